/* Stand-in for the consent SDK (not rebuilt here): consent asks nothing. */
package z5;

import android.app.Activity;
import android.content.Context;

/** The platform: no consent form is needed, so it is dismissed at once without an error. */
public class f_2 {
    public interface a_2 {
        void a(e_2 error);
    }

    public static c_2 a(Context context) {
        return new c_2();
    }

    public static void b(Activity activity, a_2 onDismissed) {
        onDismissed.a(null);
    }
}
