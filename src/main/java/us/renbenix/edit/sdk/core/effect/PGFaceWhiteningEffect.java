/*
 * Describes a skin-smoothing and whitening effect as a filter resource item. buildResItem() turns
 * the three levels held by the setters into parameters of a single Portrait_Skin_Full command,
 * which serves as both the make and the pre command.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceWhiteningEffect extends PGAbsEffect {

    private static final String PARAM_KEY_SKIN_LEVEL = "skinLevel";
    private static final String PARAM_KEY_STRONG_LEVEL = "strongLevel";
    private static final String PARAM_KEY_WHITE_LEVEL = "whiteLevel";

    /**
     * 美肤程度
     */
    private int mSkinLevel;
    
    /**
     * 强光程度
     */
    private float mStrongLevel = 0.7f;
    
    /**
     * 美白程度
     */
    private float mWhiteLevel;
    
    public PGFaceWhiteningEffect() {
        mEffectKey = "C360_Face_Whitening";
    }

    @Override
    public PGFilterResItem buildResItem() {
     // 构造filter->cmd
        PGFilterResItem resItem = new PGFilterResItem();
        PGFilterCmd cmd = new PGFilterCmd();
        cmd.cmd = "Portrait_Skin_Full";
        resItem.makeCmd.put(0, cmd);
        resItem.preCmd.put(0, cmd);
        // Each key gets its own new param object, aimed at the Portrait_Skin_Full command and
        // stored in the params map under that key.
        PGFilterParam param = new PGFilterParam();
        // 美肤bar
        param.key = "Curve0";
        param.gpu_cmd = "Portrait_Skin_Full";
        // The skin level is wrapped in a curve string; e.g. level 50 gives "<A>127=50</A>", and
        // the default 0 gives "<A>127=0</A>".
        param.value = "<A>127=" + mSkinLevel + "</A>";
        resItem.params.put(param.key, param);

        // 强光
        param = new PGFilterParam();
        param.key = "Strong";
        param.gpu_cmd = "Portrait_Skin_Full";
        // Unless setStrongLevel() is called, this sends "0.7".
        param.value = String.valueOf(mStrongLevel);
        resItem.params.put(param.key, param);

        // 美白indicator
        param = new PGFilterParam();
        param.key = PARAM_KEY_WHITE_LEVEL;
        param.gpu_cmd = "Portrait_Skin_Full";
        // The white level is lowered by 0.1 before conversion, so 0.5 is sent as about 0.4 and the
        // default 0 as "-0.1".
        param.value = String.valueOf(mWhiteLevel - 0.1f);
        resItem.params.put(param.key, param);
        return resItem;
    }

    public int getSkinLevel() {
        return mSkinLevel;
    }

    public float getStrongLevel() {
        return mStrongLevel;
    }

    public float getWhiteLevel() {
        return mWhiteLevel;
    }

    public void setSkinLevel(int mSkinLevel) {
        this.mSkinLevel = mSkinLevel;
    }

    public void setStrongLevel(float mStrongLevel) {
        this.mStrongLevel = mStrongLevel;
    }

    public void setWhiteLevel(float mWhiteLevel) {
        this.mWhiteLevel = mWhiteLevel;
    }
    
}
