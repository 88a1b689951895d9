/*
 * Collects face-beauty settings and face landmark data in public fields and turns them into one
 * PGFilterResItem for the "CPUSkinSoften" command. Callers set the fields directly, including
 * mFaceArea and the three point lists, and then call buildResItem. That method reads every field
 * at call time and writes each one as a string-valued PGFilterParam under its PARAM_KEY constant.
 * Every param names "CPUSkinSoften" as its gpu_cmd, the same command placed at index 0 of both
 * preCmd and makeCmd. Nothing is cached, so changing a field after a build does not change an item
 * already returned.
 */
package us.renbenix.edit.sdk.core.effect.face;

import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;

import us.renbenix.androidsdk.PGFaceMakeUp;
import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceAutoBeautyEffect extends PGAbsEffect {

    /**
     * Keys under which buildResItem stores each value in resItem.params; the map is keyed by these
     * strings, so each key holds exactly one param in the result.
     */
    public static final String PARAM_KEY_IS_INIT = "isInit";
    public static final String PARAM_KEY_SAVE_MIDDLE_RESULT = "saveMiddleResult";
    public static final String PARAM_KEY_IS_DESTROY = "isDestroy";

    public static final String PARAM_KEY_BIG_EYE_STRENGTH = "bigEyeStrength";

    public static final String PARAM_KEY_EYE_BAG_STRENGTH = "eyeBagStrength";

    public static final String PARAM_KEY_SPARK_EYE_STRENGTH = "sparkEyeStrength";

    public static final String PARAM_KEY_IS_AUTO_CLEAN_ACNE = "isAutoCleanAcne";
    public static final String PARAM_KEY_LIGHT_STRENGTH = "lightStrength";
    public static final String PARAM_KEY_FLW_STRENGTH = "flwStrength";
    public static final String PARAM_KEY_FACE_UP_STRENGTH = "faceUpStrength";
    public static final String PARAM_KEY_FACE_DOWN_STRENGTH = "faceDownStrength";

    public static final String PARAM_KEY_SOFTEN_STRENGTH_LEVEL = "SoftenStrength";

    public static final String PARAM_KEY_OPTIONS = "options";

    public static final String PARAM_KEY_PICTURE_WIDTH = "PictureWidth";

    public static final String PARAM_KEY_PICTURE_HEIGHT = "PictureHeight";

    public static final String PARAM_KEY_FACE_AREA = "faceArea";

    public static final String PARAM_KEY_FACE_LEFT_EYE_POINTS = "faceLeftEyePoints";

    public static final String PARAM_KEY_FACE_RIGHT_EYE_POINTS = "faceRightEyePoints";

    public static final String PARAM_KEY_FACE_MOUTH_POINTS = "faceMouthPoints";


    /**
     * isInit and isDestroy default to true and are sent as "1" or "0"; saveMiddleResult is sent as
     * its plain decimal int.
     */
    public boolean isInit = true;
    public int saveMiddleResult;

    public boolean isDestroy = true;

    /**
     * Float fields are written with Java's float-to-string form, so 1.5f becomes "1.5" and 2f
     * becomes "2.0"; int fields such as eyeBagStrength are written as plain decimals.
     */
    public float bigEyeStrength;

    public int eyeBagStrength;

    public int sparkEyeStrength;

    /**
     * Sent as "1" when true and "0" when false.
     */
    public boolean autoCleanAcne;

    public float lightStrength;
    public int flwStrength;
    public float faceUpStrength;
    public float faceDownStrength;
    public int mSoftenStrength;
    public int mOptions;
    public int mPictureWidth;
    public int mPictureHeight;
    /**
     * Must be non-null before buildResItem is called, because its four edges are read directly
     * with no null check.
     */
    public Rect mFaceArea;
    /**
     * The three landmark lists may be null; buildResItem then sends an empty string for that key
     * instead of failing.
     */
    public List<PGFaceMakeUp.PGMakeUpPoint> mLeftEyePointList;
    public List<PGFaceMakeUp.PGMakeUpPoint> mRightEyePointList;
    public List<PGFaceMakeUp.PGMakeUpPoint> mMouthPointList;
    public PGFaceAutoBeautyEffect() {
        super();
        // The effect key is set here, while buildResItem uses "CPUSkinSoften" as the resource item
        // key.
        mEffectKey = "C360_Face_Auto_Beauty";
    }

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem resItem = new PGFilterResItem();

        // The item key, the pre-command and the make command all use the same "CPUSkinSoften"
        // name, and each command goes in at index 0 of its map.
        resItem.key = "CPUSkinSoften";
        PGFilterCmd preCmd = new PGFilterCmd();
        preCmd.cmd = "CPUSkinSoften";
        resItem.preCmd.put(0, preCmd);

        PGFilterCmd makeFilterCmd = new PGFilterCmd();
        makeFilterCmd.cmd = "CPUSkinSoften";
        resItem.makeCmd.put(0, makeFilterCmd);

        //memory lifecycle
        PGFilterParam param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_SAVE_MIDDLE_RESULT;
        param.value = "" + saveMiddleResult;
        resItem.params.put(param.key, param);

        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_IS_INIT;
        param.value = isInit ? "1" : "0";
        resItem.params.put(param.key, param);

        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_IS_DESTROY;
        param.value = isDestroy ? "1" : "0";
        resItem.params.put(param.key, param);


        //bigEye
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_BIG_EYE_STRENGTH;
        param.value = "" + bigEyeStrength;
        resItem.params.put(param.key, param);

        //eye bag
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_EYE_BAG_STRENGTH;
        param.value = "" + eyeBagStrength;
        resItem.params.put(param.key, param);


        // spark eye
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_SPARK_EYE_STRENGTH;
        param.value = "" + sparkEyeStrength;
        resItem.params.put(param.key, param);

        //autoCleanAcne
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_IS_AUTO_CLEAN_ACNE;
        param.value = autoCleanAcne ? "1" : "0";
        resItem.params.put(param.key, param);

        //lightStrength
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_LIGHT_STRENGTH;
        param.value = "" + lightStrength;
        resItem.params.put(param.key, param);

        //flwStrength
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_FLW_STRENGTH;
        param.value = "" + flwStrength;
        resItem.params.put(param.key, param);

        //faceUpStrength
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_FACE_UP_STRENGTH;
        param.value = "" + faceUpStrength;
        resItem.params.put(param.key, param);
        //faceDownStrength
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_FACE_DOWN_STRENGTH;
        param.value = "" + faceDownStrength;
        resItem.params.put(param.key, param);


        //SoftenStrength
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_SOFTEN_STRENGTH_LEVEL;
        param.value = "" + mSoftenStrength;
        resItem.params.put(param.key, param);


        //options
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_OPTIONS;
        param.value = "" + mOptions;
        resItem.params.put(param.key, param);

        //PictureWidth
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_PICTURE_WIDTH;
        param.value = "" + mPictureWidth;
        resItem.params.put(param.key, param);

        //PictureHeight
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_PICTURE_HEIGHT;
        param.value = "" + mPictureHeight;
        resItem.params.put(param.key, param);

        //faceArea
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_FACE_AREA;
        // Edges are joined with a comma plus a space, so a Rect of (10, 20, 110, 140) becomes "10,
        // 20, 110, 140".
        param.value = mFaceArea.left + ", " + mFaceArea.top + ", "
                + mFaceArea.right + ", "  + mFaceArea.bottom;
        resItem.params.put(param.key, param);

        //faceLeftEyePoints
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_FACE_LEFT_EYE_POINTS;
        // Each point's toString is appended followed by a comma, and then the final comma is
        // removed; two points p and q give "p,q" with no space, unlike the face area format.
        if (null != mLeftEyePointList) {
            StringBuilder stringBuilder = new StringBuilder();
            Iterator<PGFaceMakeUp.PGMakeUpPoint> iter = mLeftEyePointList.iterator();
            while (iter.hasNext()) {
                PGFaceMakeUp.PGMakeUpPoint makeUpPoint = iter.next();
                stringBuilder.append(makeUpPoint.toString());
                stringBuilder.append(",");
            }
            // Guards the empty list: with no points nothing was appended, and deleteCharAt(-1)
            // would throw, so the value stays the empty string.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            param.value = stringBuilder.toString();
        } else {
            // A null list sends an empty string, the same value an empty list produces.
            param.value = "";
        }
        resItem.params.put(param.key, param);

        //faceRightEyePoints
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_FACE_RIGHT_EYE_POINTS;
        // Uses the same join as the left eye: comma-separated toString values, or an empty string
        // for a null or empty list.
        if (null != mRightEyePointList) {
            StringBuilder stringBuilder = new StringBuilder();
            Iterator<PGFaceMakeUp.PGMakeUpPoint> iter = mRightEyePointList.iterator();
            while (iter.hasNext()) {
                PGFaceMakeUp.PGMakeUpPoint makeUpPoint = iter.next();
                stringBuilder.append(makeUpPoint.toString());
                stringBuilder.append(",");
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            param.value = stringBuilder.toString();
        } else {
            param.value = "";
        }
        resItem.params.put(param.key, param);


        resItem.params.put(param.key, param);
        //faceMouthPoints
        param = new PGFilterParam();
        param.gpu_cmd = "CPUSkinSoften";
        param.key = PARAM_KEY_FACE_MOUTH_POINTS;
        // Mouth points use the same comma join, and the mouth param is the last one added before
        // the item is returned.
        if (null != mMouthPointList) {
            StringBuilder stringBuilder = new StringBuilder();
            Iterator<PGFaceMakeUp.PGMakeUpPoint> iter = mMouthPointList.iterator();
            while (iter.hasNext()) {
                PGFaceMakeUp.PGMakeUpPoint makeUpPoint = iter.next();
                stringBuilder.append(makeUpPoint.toString());
                stringBuilder.append(",");
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            param.value = stringBuilder.toString();
        } else {
            param.value = "";
        }
        resItem.params.put(param.key, param);
        // Each call returns a new item with freshly built params; nothing is stored back on the
        // effect.
        return resItem;
    }
}
