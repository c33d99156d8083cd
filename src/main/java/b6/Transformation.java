package b6;

import android.graphics.Bitmap;

/**
 * Transforms a source bitmap; key() returns the key that names the transform.
 */
public interface Transformation {
    Bitmap transform(Bitmap source);
    String key();
}
