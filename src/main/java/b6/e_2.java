package b6;

import android.graphics.Bitmap;

/**
 * Transforms a source bitmap; b() returns the key that names the transform.
 */
public interface e_2 {
    Bitmap a(Bitmap source);
    String b();
}
