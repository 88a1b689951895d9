/*
 * No-op ImageLoadCallback that ignores both the loaded bitmap and the error message.
 */
package app.image;

import android.graphics.Bitmap;

public class EmptyImageLoadCallback implements ImageLoadCallback {
    @Override
    public void onBitmapReady(Bitmap bitmap) {
    }

    @Override
    public void onError(String e) {
    }
}
