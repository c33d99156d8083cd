package b6;

import android.graphics.Bitmap;

/**
 * Cache of bitmaps keyed by string; size() reports the current count.
 */
public interface a_2 {
    int a();
    void b(String key, Bitmap bitmap);
    Bitmap c(String key);
    int size();
}
