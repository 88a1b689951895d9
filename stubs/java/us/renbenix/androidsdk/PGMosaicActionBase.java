package us.renbenix.androidsdk;

/**
 * Stand-in for the base of the edit SDK's mosaic actions (the licensed renderer is not in this
 * tree): an action that MosaicRenderThread runs on its thread.
 */
abstract class PGMosaicActionBase {
    static String LOG_TAG = "PGMosaicAction";

    public abstract void run();
}
