/*
 * Receives the outcome of one edit request as a status code plus a result.
 */
package us.renbenix.edit.sdk.core;

/**
 * Result of an edit request (preview, make, faceBeauty). code 0 is success and result is the
 * output (a Bitmap for a bitmap preview, the output path for make); any other code is a failure.
 */
public interface IPGEditCallback {
    /**
     * Check code first; the type of result depends on which request finished.
     */
    void onEditFinish(int code, Object result);
}
