/*
 * Turns one whiteness level into a PGFilterResItem for the "SkinWhitening" command. The command
 * goes in at index 0 of both preCmd and makeCmd, with a single "whiteLevel" param bound to the
 * same command.
 */
package us.renbenix.edit.sdk.core.effect.face;

import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGSkinColorEffect extends PGAbsEffect {

    private static final String PARAM_KEY_WHITE_LEVEL = "whiteLevel";

    private float mWhiteLevel = 0.0f;

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem resItem = new PGFilterResItem();

        PGFilterCmd preCmd = new PGFilterCmd();
        preCmd.cmd = "SkinWhitening";
        resItem.preCmd.put(0, preCmd);

        PGFilterCmd makeCmd = new PGFilterCmd();
        makeCmd.cmd = "SkinWhitening";
        resItem.makeCmd.put(0, makeCmd);

        PGFilterParam param = new PGFilterParam();
        param.gpu_cmd = "SkinWhitening";
        param.key = PARAM_KEY_WHITE_LEVEL;
        // Written with Java float formatting, so the default 0.0f is sent as "0.0" and 0.25f as
        // "0.25"; the value is read at call time, so setWhiteLevel must be called before
        // buildResItem.
        param.value = "" + mWhiteLevel;
        resItem.params.put(param.key, param);
        return resItem;
    }

    public float getWhiteLevel() {
        return mWhiteLevel;
    }

    public void setWhiteLevel(float whiteLevel) {
        this.mWhiteLevel = whiteLevel;
    }

}
