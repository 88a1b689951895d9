package us.renbenix.androidsdk;

import android.content.Context;

/**
 * Stand-in for the edit SDK's shader store (the licensed renderer is not in this tree): the
 * stand-in renderer compiles no shaders, so there is no shader file (null).
 */
public class PGShaderHolder {

    public static byte[] getShaderFile(Context context) {
        return null;
    }
}
