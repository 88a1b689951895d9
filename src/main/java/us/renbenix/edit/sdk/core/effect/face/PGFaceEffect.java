/*
 * Holds the state for a combined face edit: landmark point lists, the face rectangle, an acne
 * point, nose texture paths, per-feature strengths, lifecycle flags and optional pupil parameters.
 * All of it is set and read through plain accessors, and none of them transforms or validates
 * values. Only nosePointList starts filled, with six default points added by the constructor. The
 * eye and mouth lists, faceArea, acnePoint, the texture paths and pupilParams start null, the
 * strengths start at zero, and isInit and isDestroy start true.
 */
package us.renbenix.edit.sdk.core.effect.face;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.androidsdk.PGFaceMakeUp;
import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceEffect extends PGAbsEffect {

    /**
     * The eye and mouth lists start null and are stored by reference, so a caller that later edits
     * its own list changes what the getters return.
     */
    private List<PGFaceMakeUp.PGMakeUpPoint> leftEyePointList;

    private List<PGFaceMakeUp.PGMakeUpPoint> rightEyePointList;

    private List<PGFaceMakeUp.PGMakeUpPoint> mouthPointList;

    /**
     * Created in the field initializer so the constructor can add its default points to it;
     * setNoseShadowPointList may replace it, including with null.
     */
    private List<PGFaceMakeUp.PGMakeUpPoint> nosePointList = new ArrayList<>();

    /**
     * The acne point type is nested in PGFaceCleanAcneEffect and is held here only by reference.
     */
    private PGFaceCleanAcneEffect.PGFaceAcnePoint acnePoint;

    private String noseShadowTexturePath;
    private String noseLightTexturePath;

    private Rect faceArea;

    private float bigEyeStrength = 0.f;
    private int eyeBagStrength = 0;

    private int thinFaceUpStrength = 0;
    private int thinFaceDownStrength = 0;

    private int sparkingEyeStrength = 0;

    private int skinSoftenStrength = 0;
    private float noseShadowStrength = 0f;
    private float noseLightStrength = 0f;


    /**
     * Both flags default to true, and only setIsInit and setIsDestroy change them.
     */
    private boolean isInit = true;
    private boolean isDestroy = true;

    public float getBigEyeStrength() {
        return bigEyeStrength;
    }

    public void setBigEyeStrength(float bigEyeStrength) {
        this.bigEyeStrength = bigEyeStrength;
    }

    public int getEyeBagStrength() {
        return eyeBagStrength;
    }

    public void setEyeBagStrength(int eyeBagStrength) {
        this.eyeBagStrength = eyeBagStrength;
    }

    public int getThinFaceUpStrength() {
        return thinFaceUpStrength;
    }

    public void setThinFaceUpStrength(int thinFaceUpStrength) {
        this.thinFaceUpStrength = thinFaceUpStrength;
    }

    public int getThinFaceDownStrength() {
        return thinFaceDownStrength;
    }

    public void setThinFaceDownStrength(int thinFaceDownStrength) {
        this.thinFaceDownStrength = thinFaceDownStrength;
    }

    public int getSparkingEyeStrength() {
        return sparkingEyeStrength;
    }

    public void setSparkingEyeStrength(int sparkingEyeStrength) {
        this.sparkingEyeStrength = sparkingEyeStrength;
    }

    public int getSkinSoftenStrength() {
        return skinSoftenStrength;
    }

    public void setSkinSoftenStrength(int skinSoftenStrength) {
        this.skinSoftenStrength = skinSoftenStrength;
    }

    public float getNoseShadowStrength() {
        return noseShadowStrength;
    }

    public void setNoseShadowStrength(float noseShadowStrength) {
        this.noseShadowStrength = noseShadowStrength;
    }

    public float getNoseLightStrength() {
        return noseLightStrength;
    }

    public void setNoseLightStrength(float noseLightStrength) {
        this.noseLightStrength = noseLightStrength;
    }

    /**
     * These key strings equal the same-named constants in PGFaceAutoBeautyEffect;
     * PARAM_KEY_ACNE_POINT appears only in this class.
     */
    public static final String PARAM_KEY_IS_INIT = "isInit";
    public static final String PARAM_KEY_SAVE_MIDDLE_RESULT = "saveMiddleResult";
    public static final String PARAM_KEY_IS_DESTROY = "isDestroy";

    public static final String PARAM_KEY_BIG_EYE_STRENGTH = "bigEyeStrength";

    public static final String PARAM_KEY_EYE_BAG_STRENGTH = "eyeBagStrength";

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

    public static final String PARAM_KEY_ACNE_POINT = "acnePoint";

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void setIsDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
    }

    /**
     * Adds six default nose points built from fixed coordinates, using x values of 146, 208 and
     * 270 and y values of 208 and 292. The four points with x 146 or 270 come first, in row order,
     * followed by the two with x 208, so any reader that indexes the list sees that order.
     */
    public PGFaceEffect() {
        super();

        // A new PGMakeUpPoint is created for each entry, so the six list items are distinct
        // objects rather than one point changed six times.
        PGFaceMakeUp.PGMakeUpPoint point = new PGFaceMakeUp.PGMakeUpPoint();
        point.setXY(146, 208);
        nosePointList.add(point);
        point = new PGFaceMakeUp.PGMakeUpPoint();
        point.setXY(270, 208);
        nosePointList.add(point);
        point = new PGFaceMakeUp.PGMakeUpPoint();
        point.setXY(146, 292);
        nosePointList.add(point);
        point = new PGFaceMakeUp.PGMakeUpPoint();
        point.setXY(270, 292);
        nosePointList.add(point);
        point = new PGFaceMakeUp.PGMakeUpPoint();
        point.setXY(208, 208);
        nosePointList.add(point);
        point = new PGFaceMakeUp.PGMakeUpPoint();
        point.setXY(208, 292);
        nosePointList.add(point);

    }

    public Rect getFaceArea() {
        return faceArea;
    }

    public void setFaceArea(Rect faceArea) {
        this.faceArea = faceArea;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getLeftEyePointList() {
        return leftEyePointList;
    }

    public void setLeftEyePointList(List<PGFaceMakeUp.PGMakeUpPoint> leftEyePointList) {
        this.leftEyePointList = leftEyePointList;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getRightEyePointList() {
        return rightEyePointList;
    }

    public void setRightEyePointList(List<PGFaceMakeUp.PGMakeUpPoint> rightEyePointList) {
        this.rightEyePointList = rightEyePointList;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getMouthPointList() {
        return mouthPointList;
    }

    /**
     * Returns the live list, so adding to or clearing the result changes this effect's nose
     * points.
     */
    public List<PGFaceMakeUp.PGMakeUpPoint> getNosePointList() {
        return nosePointList;
    }

    public void setMouthPointList(List<PGFaceMakeUp.PGMakeUpPoint> mouthPointList) {
        this.mouthPointList = mouthPointList;
    }

    public PGFaceCleanAcneEffect.PGFaceAcnePoint getAcnePoint() {
        return acnePoint;
    }

    public void setAcnePoint(PGFaceCleanAcneEffect.PGFaceAcnePoint acnePoint) {
        this.acnePoint = acnePoint;
    }

    public String getNoseShadowTexturePath() {
        return noseShadowTexturePath;
    }

    public void setNoseShadowTexturePath(String noseShadowTexturePath) {
        this.noseShadowTexturePath = noseShadowTexturePath;
    }

    public String getNoseLightTexturePath() {
        return noseLightTexturePath;
    }

    public void setNoseLightTexturePath(String noseLightTexturePath) {
        this.noseLightTexturePath = noseLightTexturePath;
    }

    /**
     * Replaces the whole nose list and drops the constructor's defaults; despite the different
     * name, it sets the same field that getNosePointList returns.
     */
    public void setNoseShadowPointList(List<PGFaceMakeUp.PGMakeUpPoint> nosePointList) {
        this.nosePointList = nosePointList;
    }

    //for pupil

    public static class PupilParams {
        /**
         * Plain public fields that hold Java defaults (null paths, false, zeros) until the caller
         * fills them in.
         */
        public String materialImagePath;
        public String maskImagePath;
        public boolean rotateChange;
        public int initialOpacity;
        public int blendType;
        public int innerRadius;
        public int outRadius;
        public int strength;
    }

    /**
     * Null until setPupilParams is called; the object is stored by reference, so later edits to it
     * show through getPupilParams.
     */
    private PupilParams pupilParams;

    public void setPupilParams(PupilParams params) {
        pupilParams = params;
    }

    public PupilParams getPupilParams() {
        return pupilParams;
    }

    @Override
    public PGFilterResItem buildResItem() {
        return  null;
    }
}
