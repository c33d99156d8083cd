/*
 * Declares a string-keyed bitmap store that reports its capacity and current size.
 */
package b6;

import android.graphics.Bitmap;

public interface Cache {
    int maxSize();
    void set(String key, Bitmap bitmap);
    Bitmap get(String key);
    int size();
}
