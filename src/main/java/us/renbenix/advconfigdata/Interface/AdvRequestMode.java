/*
 * Maps a request mode number to its constant by checking, in order, each constant's mode value.
 */
package us.renbenix.advconfigdata.Interface;

public enum AdvRequestMode {

    MODE_QA(0),
    MODE_DEV(1),
    MODE_PRE(2),
    MODE_OFFICE(3);
    public int mode;

    AdvRequestMode(int mode) {
        this.mode = mode;
    }

    public static AdvRequestMode modeOf(int mode) {
        if (mode == MODE_QA.mode) {
            return MODE_QA;
        } else if (mode == MODE_DEV.mode) {
            return MODE_DEV;
        } else if (mode == MODE_PRE.mode) {
            return MODE_PRE;
        } else {
            return MODE_OFFICE;
        }
    }
}
