/* Stand-in for the consent SDK (not rebuilt here): consent asks nothing. */
package z5;

import android.app.Activity;

/** The consent information: an update succeeds at once. */
public class c_2 {
    public interface b_2 {
        void a();
    }

    public interface a_2 {
        void a(e_2 error);
    }

    public void a(Activity activity, d_2 params, b_2 onSuccess, a_2 onFailure) {
        onSuccess.a();
    }
}
