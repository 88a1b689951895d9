package us.renbenix.androidsdk;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the edit SDK's GL view (the licensed renderer is not in this tree): a plain view
 * that makes no GL context, so its listener is never called and it shows nothing. renderAction runs
 * the method off the main thread, like PGImageSDK.
 */
public class PGGLSurfaceView extends View {

    private final PGImageSDK mRenderer;

    public PGGLSurfaceView(Activity activity) {
        super(activity);
        mRenderer = new PGImageSDK(activity, null, null);
    }

    public void setKey(String key) {
    }

    public void setListener(PGGLListener listener) {
    }

    public void renderAction(PGRendererMethod method) {
        mRenderer.renderAction(method);
    }
}
