/*
 * Package-private Runnable whose run method returns at once without doing anything.
 */
package us.renbenix.webview;

class WebViewTask implements Runnable {
    @Override
    public void run() {
    }
}
