package us.renbenix.androidsdk;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the edit SDK's GL view listener (the licensed renderer is not in this tree).
 */
public interface PGGLListener {
    void glCreated(GL10 gl);

    void glDestroyed();
}
