/*
 * Receives GlideLoader's asynchronous result: the decoded bitmap, or an error message.
 */
package app.image;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onBitmapReady(Bitmap bitmap);

    void onError(String e);
}
