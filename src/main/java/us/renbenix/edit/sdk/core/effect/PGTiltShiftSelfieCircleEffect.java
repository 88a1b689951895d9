/*
 * Turns a detected face box into two blur-free circles and serialises them as a tilt-shift selfie
 * filter item. One circle sits over the face. The other is larger and is centred further along the
 * neck direction. setParams converts face geometry from pixels to fractions of the bitmap size for
 * one of four screen orientations and stores the results through the setters. buildResItem later
 * reads the same fields into a command string and a keyed parameter map. Call setParams, and
 * setMaxBlur or setOpacity as needed, before buildResItem, because building only captures the
 * field values current at that moment.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * 有圆形画幅效果的自拍
 * 
 */

public class PGTiltShiftSelfieCircleEffect extends PGAbsEffect {

    /**
     * Sets the effect key; every field of this class keeps its initial value (zero, false or 100)
     * until a setter or setParams runs.
     */
    public PGTiltShiftSelfieCircleEffect() {
        super();
        mEffectKey = "C360_TiltShift_Selfie_Circle";
    }

    /**
     * setParams uses this as the gradient width for both circles in every orientation, passed
     * through as is rather than divided by a bitmap size.
     */
    private static final float BLUR_RANGE_MULTIPLE_FACTOR = 0.15f;        // 标准模糊区域的渐变范围因子
    private static final float FACE_NECK_HEIGHT_MULTIPLE_FACTOR = 0.1f;    // 脸部脖子高度因子

    /**
     * Top circle values as fractions of the bitmap size, written by setParams: centre, blur-free
     * radius, gradient width and per-axis scale; setParams gives the top circle scales 1.0 and 0.7
     * and the bottom one 1.0 and 1.0.
     */
    private float mTopCircleCenterX;                                    // 上半部(脸部)圆心x
    private float mTopCircleCenterY;                                    // 上半部(脸部)圆心y
    private float mTopCircleNoBlurRange;                                // 上半部(脸部)无模糊半径
    private float mTopCircleGradientBlurRange;                            // 上半部(脸部)渐变模糊区域范围
    private float mTopCircleScaleX;                                        // 上半部(脸部)椭圆拉伸比例x
    private float mTopCircleScaleY;                                        // 上半部(脸部)椭圆拉伸比例y

    private float mBottomCircleCenterX;                                    // 下半部(颈部)圆心x
    private float mBottomCircleCenterY;                                    // 下半部(颈部)圆心y
    private float mBottomCircleNoBlurRange;                                // 下半部(颈部)无模糊半径
    private float mBottomCircleGradientBlurRange;                        // 下半部(颈部)渐变模糊区域范围
    private float mBottomCircleScaleX;                                    // 下半部(颈部)椭圆拉伸比例x
    private float mBottomCircleScaleY;                                    // 下半部(颈部)椭圆拉伸比例y

    /**
     * Changed only through setMaxBlur; setParams never writes it, so it stays 0 unless a caller
     * sets it.
     */
    private float mMaxBlur;                                                // 最大模糊度
    /**
     * Percentage; the default 100 means no EffectOpacity segment is added to the command.
     */
    private int mOpacity = 100;                                            // 不透明度

    private boolean mEnableTest = false;

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem effectItem = new PGFilterResItem();

        PGFilterCmd cmd = new PGFilterCmd();
        // The command joins the GPU command name and the effect type with '|', then lists
        // key=value pairs separated by ';', with floats in Java's string form and values separated
        // by comma-space; for example a top circle at (0.5, 0.3) with radius 0.09 and gradient
        // 0.15 gives tiltShiftCircle1Param=0.5, 0.3, 0.09, 0.15.
        String typePrefix = "Effect=CleanBokehGridCircle_SelfShots";
        cmd.cmd = "TiltShiftCircle_SelfShots|"
                + typePrefix
                + ";"
                + "tiltShiftCircle1Param"
                + "="
                + mTopCircleCenterX
                + ", "
                + mTopCircleCenterY
                + ", "
                + mTopCircleNoBlurRange
                + ", "
                + mTopCircleGradientBlurRange
                + ";"
                + "circle1Scale"
                + "="
                + mTopCircleScaleX
                + ", "
                + mTopCircleScaleY
                + ", 0"
                + ";"
                + "tiltShiftCircle2Param"
                + "="
                + mBottomCircleCenterX
                + ", "
                + mBottomCircleCenterY
                + ", "
                + mBottomCircleNoBlurRange
                + ", "
                + mBottomCircleGradientBlurRange
                + ";"
                + "circle2Scale"
                + "="
                + mBottomCircleScaleX + ", " + mBottomCircleScaleY + ", 0";
        // Opacity becomes a separate '|' segment only when it is not exactly 100, so 60 adds
        // |EffectOpacity=60 while the default adds nothing.
        if (100 != mOpacity) {
            cmd.cmd += ("|EffectOpacity=" + mOpacity);
        }
        // The same command object is stored at index 0 of both makeCmd and preCmd.
        effectItem.makeCmd.put(0, cmd);
        effectItem.preCmd.put(0, cmd);

        // top circle param
        PGFilterParam topCircleParam = new PGFilterParam();
        // Each params entry repeats a command value under the same key, tagged with the GPU
        // command name; the map is keyed by param key, so a second put with the same key replaces
        // the first.
        topCircleParam.key = "tiltShiftCircle1Param";
        topCircleParam.gpu_cmd = "TiltShiftCircle_SelfShots";
        topCircleParam.value = mTopCircleCenterX + ", "
                + mTopCircleCenterY + ", "
                + mTopCircleNoBlurRange + ", "
                + mTopCircleGradientBlurRange;
        effectItem.params.put(topCircleParam.key, topCircleParam);

        // top circle scale
        PGFilterParam topCircleScaleParam = new PGFilterParam();
        topCircleScaleParam.key = "circle1Scale";
        topCircleScaleParam.gpu_cmd = "TiltShiftCircle_SelfShots";
        topCircleScaleParam.value = mTopCircleScaleX + ", "
                + mTopCircleScaleY + ", 0";
        effectItem.params.put(topCircleScaleParam.key, topCircleScaleParam);

        // bottom circle param
        PGFilterParam bottomCircleParam = new PGFilterParam();
        bottomCircleParam.key = "tiltShiftCircle2Param";
        bottomCircleParam.gpu_cmd = "TiltShiftCircle_SelfShots";
        bottomCircleParam.value = mBottomCircleCenterX + ", "
                + mBottomCircleCenterY + ", "
                + mBottomCircleNoBlurRange + ", "
                + mBottomCircleGradientBlurRange;
        effectItem.params.put(bottomCircleParam.key, bottomCircleParam);

        // bottom circle scale
        PGFilterParam bottomCircleScaleParam = new PGFilterParam();
        bottomCircleScaleParam.key = "circle2Scale";
        bottomCircleScaleParam.gpu_cmd = "TiltShiftCircle_SelfShots";
        bottomCircleScaleParam.value = mBottomCircleScaleX + ", "
                + mBottomCircleScaleY + ", 0";
        effectItem.params.put(bottomCircleScaleParam.key, bottomCircleScaleParam);

        // max blur
        PGFilterParam maxBlurParam = new PGFilterParam();
        maxBlurParam.key = "maxBlur";
        maxBlurParam.gpu_cmd = "TiltShiftCircle_SelfShots";
        // String.valueOf prints the unset default as "0.0", so maxBlur is present even when never
        // set.
        maxBlurParam.value = String.valueOf(mMaxBlur);
        effectItem.params.put(maxBlurParam.key, maxBlurParam);

        // 后面这几个参数先写死
        PGFilterParam numRingsParam = new PGFilterParam();
        // Fixed values that no field affects: numRings and numSamples serialise as "8.0" and
        // lightGain as "1.2".
        numRingsParam.key = "numRings";
        numRingsParam.gpu_cmd = "TiltShiftCircle_SelfShots";
        numRingsParam.value = String.valueOf(8.0f);
        effectItem.params.put(numRingsParam.key, numRingsParam);

        PGFilterParam numSamplesParam = new PGFilterParam();
        numSamplesParam.key = "numSamples";
        numSamplesParam.gpu_cmd = "TiltShiftCircle_SelfShots";
        numSamplesParam.value = String.valueOf(8.0f);
        effectItem.params.put(numSamplesParam.key, numSamplesParam);

        PGFilterParam lightGainParam = new PGFilterParam();
        lightGainParam.key = "lightGain";
        lightGainParam.gpu_cmd = "TiltShiftCircle_SelfShots";
        lightGainParam.value = String.valueOf(1.2f);

        effectItem.params.put(lightGainParam.key, lightGainParam);

        PGFilterParam lightBiasParam = new PGFilterParam();
        lightBiasParam.key = "lightBias";
        lightBiasParam.gpu_cmd = "TiltShiftCircle_SelfShots";
        // String.valueOf(0) uses the int overload, so lightBias serialises as "0", not "0.0".
        lightBiasParam.value = String.valueOf(0);
        effectItem.params.put(lightBiasParam.key, lightBiasParam);

        PGFilterParam enableTestParam = new PGFilterParam();
        enableTestParam.key = "enableTest";
        enableTestParam.gpu_cmd = "TiltShiftCircle_SelfShots";
        enableTestParam.value = mEnableTest ? "1.0" : "0";
        effectItem.params.put(enableTestParam.key, enableTestParam);

        return effectItem;
    }

    /**
     * Derives both circles from a face box in pixels and the bitmap size, branching on
     * screenOrientation 0, 90, 180 or 270. Only the twelve circle fields are written; max blur,
     * opacity and the test flag keep their values. A zero bitmap dimension makes the float
     * divisions yield infinity or NaN instead of throwing.
     */
    public void setParams(int faceWidth, int faceHeight, float faceCenterX, float faceCenterY, int bitmapWidth,
                          int bitmapHeight, int screenOrientation, boolean isBackOriented) {
        // These use int arithmetic, so each division truncates: faceWidth 200 and faceHeight 200
        // give halfFaceHeight 100, blurRangeNoBlur 10, neckHeight 200 + 700/8 (87) + 100/5 (20) =
        // 307 and noBlurWidth 180.
        final int halfFaceHeight = faceHeight / 2;
        final int blurRangeNoBlur = faceWidth / 20;
        final int neckHeight = faceHeight + halfFaceHeight * 7 / 8 + halfFaceHeight / 5;// 人脸和脖子的高度
        final int noBlurWidth = faceWidth - blurRangeNoBlur * 2;// 去掉两侧边缘后的无模糊宽度
        switch (screenOrientation) {
            case 0: // 屏幕方向为0度
                // At 0 degrees the centre X is divided by bitmapHeight, and the centre Y and the
                // radius by bitmapWidth; faceCenterX 360 with bitmapHeight 720 gives 0.5, and a
                // radius of 180 / 2 / 1000 gives 0.09 for bitmapWidth 1000.
                float topCircleCenterX = faceCenterX / bitmapHeight;
                float topCircleCenterY = faceCenterY / bitmapWidth;
                float topCircleNoBlurRadius = noBlurWidth / 2.0f / bitmapWidth;
                float topBlurRangeGradient = BLUR_RANGE_MULTIPLE_FACTOR;
                // neckHeight / 2 is int division before the float add: faceCenterY 500 and
                // neckHeight 307 put the neck start at 653, and the bottom centre 2.5 neck heights
                // further at 1420.5, which is 1.4205 after dividing by 1000, so the value can
                // exceed 1.
                float neckStartY = faceCenterY + neckHeight / 2;
                float neckCenterY = neckHeight * 2.5f + neckStartY;// 第二个圆圆心位置
                float bottomCircleCenterX = faceCenterX / bitmapHeight;
                float bottomCircleCenterY = neckCenterY / bitmapWidth;// 第二个圆圆心y
                // neckCenterY - neckStartY is always 2.5 * neckHeight, so the radius is 767.5 +
                // halfFaceHeight / 4 (int, 25) = 792.5, or 0.7925; the bottom circle reaches 25
                // pixels past the neck start toward the face.
                float bottomCircleNoBlurRadius = Math.abs(neckCenterY - neckStartY + halfFaceHeight / 4)
                        / bitmapWidth;
                float bottomBlurRangeGradient = BLUR_RANGE_MULTIPLE_FACTOR;
                setTopCircleCenterX(topCircleCenterX);
                setTopCircleCenterY(topCircleCenterY);
                setTopCircleNoBlurRange(topCircleNoBlurRadius);
                setTopCircleGradientBlurRange(topBlurRangeGradient);
                setTopCircleScaleX(1.0f);
                setTopCircleScaleY(0.7f);
                setBottomCircleCenterX(bottomCircleCenterX);
                setBottomCircleCenterY(bottomCircleCenterY);
                setBottomCircleNoBlurRange(bottomCircleNoBlurRadius);
                setBottomCircleGradientBlurRange(bottomBlurRangeGradient);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);
                break;
            case 90:// 屏幕方向为90度
                // At 90 degrees the axes swap: the X fraction is 1 - faceCenterY / bitmapWidth,
                // the Y fraction comes from faceCenterX, the radius is divided by bitmapHeight,
                // and the neck runs toward larger faceCenterX.
                topCircleCenterX = 1 - faceCenterY / bitmapWidth;
                topCircleCenterY = faceCenterX / bitmapHeight;
                topCircleNoBlurRadius = noBlurWidth / 2.0f / bitmapHeight;
                topBlurRangeGradient = BLUR_RANGE_MULTIPLE_FACTOR;
                float neckStartX = faceCenterX + neckHeight / 2;
                float neckCenterX = neckHeight * 2.5f + neckStartX;// 第二个圆圆心位置
                bottomCircleCenterX = 1 - faceCenterY / bitmapWidth;
                bottomCircleCenterY = neckCenterX / bitmapHeight;// 第二个圆圆心y
                bottomCircleNoBlurRadius = Math.abs(neckCenterX - neckStartX + halfFaceHeight / 4)
                        / bitmapHeight;
                bottomBlurRangeGradient = BLUR_RANGE_MULTIPLE_FACTOR;
                setTopCircleCenterX(topCircleCenterX);
                setTopCircleCenterY(topCircleCenterY);
                setTopCircleNoBlurRange(topCircleNoBlurRadius);
                setTopCircleGradientBlurRange(topBlurRangeGradient);
                setTopCircleScaleX(1.0f);
                setTopCircleScaleY(0.7f);
                setBottomCircleCenterX(bottomCircleCenterX);
                setBottomCircleCenterY(bottomCircleCenterY);
                setBottomCircleNoBlurRange(bottomCircleNoBlurRadius);
                setBottomCircleGradientBlurRange(bottomBlurRangeGradient);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);
                break;
            case 180:// 屏幕方向为180度
                // At 180 degrees both fractions are flipped with 1 - value, and the neck is laid
                // out toward smaller faceCenterY, so after the flip the bottom centre becomes 1 -
                // (start - 2.5 * neckHeight) / bitmapWidth.
                topCircleCenterX = 1 - faceCenterX / bitmapHeight;
                topCircleCenterY = 1 - faceCenterY / bitmapWidth;
                topCircleNoBlurRadius = noBlurWidth / 2.0f / bitmapWidth;
                topBlurRangeGradient = BLUR_RANGE_MULTIPLE_FACTOR;
                float neckStartY180 = faceCenterY - neckHeight / 2;
                float neckCenterY180 = neckStartY180 - neckHeight * 2.5f;// 第二个圆圆心位置
                bottomCircleCenterX = 1 - faceCenterX / bitmapHeight;
                bottomCircleCenterY = 1 - neckCenterY180 / bitmapWidth;// 第二个圆圆心y
                // The quarter offset is subtracted here, but the distance is now -2.5 *
                // neckHeight, so the absolute value matches the 0-degree radius: |-767.5 - 25| =
                // 792.5.
                bottomCircleNoBlurRadius = Math.abs(neckCenterY180 - neckStartY180 - halfFaceHeight / 4)
                        / bitmapWidth;
                bottomBlurRangeGradient = BLUR_RANGE_MULTIPLE_FACTOR;
                setTopCircleCenterX(topCircleCenterX);
                setTopCircleCenterY(topCircleCenterY);
                setTopCircleNoBlurRange(topCircleNoBlurRadius);
                setTopCircleGradientBlurRange(topBlurRangeGradient);
                setTopCircleScaleX(1.0f);
                setTopCircleScaleY(0.7f);
                setBottomCircleCenterX(bottomCircleCenterX);
                setBottomCircleCenterY(bottomCircleCenterY);
                setBottomCircleNoBlurRange(bottomCircleNoBlurRadius);
                setBottomCircleGradientBlurRange(bottomBlurRangeGradient);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);
                break;
            case 270:// 屏幕方向为270度
                // At 270 degrees the face X is mirrored against bitmapHeight in pixels before it
                // is divided, while faceCenterY goes unflipped into the X fraction, the opposite
                // of the 90-degree branch.
                float flippedFaceCenterX = bitmapHeight - faceCenterX;
                topCircleCenterX = faceCenterY / bitmapWidth;
                topCircleCenterY = flippedFaceCenterX / bitmapHeight;
                topCircleNoBlurRadius = noBlurWidth / 2.0f / bitmapHeight;
                topBlurRangeGradient = BLUR_RANGE_MULTIPLE_FACTOR;

                // The neck extends from the mirrored X, so the bottom circle follows the 90-degree
                // formulas with flippedFaceCenterX in place of faceCenterX.
                float neckStartX270 = flippedFaceCenterX + neckHeight / 2;
                float neckCenterX270 = neckHeight * 2.5f + neckStartX270;// 第二个圆圆心位置
                bottomCircleCenterX = faceCenterY / bitmapWidth;
                bottomCircleCenterY = neckCenterX270 / bitmapHeight;// 第二个圆圆心y
                bottomCircleNoBlurRadius = Math.abs(neckCenterX270 - neckStartX270 + halfFaceHeight / 4)
                        / bitmapHeight;
                bottomBlurRangeGradient = BLUR_RANGE_MULTIPLE_FACTOR;
                setTopCircleCenterX(topCircleCenterX);
                setTopCircleCenterY(topCircleCenterY);
                setTopCircleNoBlurRange(topCircleNoBlurRadius);
                setTopCircleGradientBlurRange(topBlurRangeGradient);
                setTopCircleScaleX(1.0f);
                setTopCircleScaleY(0.7f);
                setBottomCircleCenterX(bottomCircleCenterX);
                setBottomCircleCenterY(bottomCircleCenterY);
                setBottomCircleNoBlurRange(bottomCircleNoBlurRadius);
                setBottomCircleGradientBlurRange(bottomBlurRangeGradient);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);

                break;

            // Other orientations leave all circle fields as they were, which is all zeros on a new
            // instance.
            default:
                break;
        }
    }

    /**
     * These getters and the setters below only read or write the matching field, with no checks or
     * clamping; values from setParams can be read back or overridden here before buildResItem.
     */
    public float getBottomCircleCenterX() {
        return mBottomCircleCenterX;
    }

    public float getBottomCircleCenterY() {
        return mBottomCircleCenterY;
    }

    public float getBottomCircleGradientBlurRange() {
        return mBottomCircleGradientBlurRange;
    }

    public float getBottomCircleNoBlurRange() {
        return mBottomCircleNoBlurRange;
    }

    public float getBottomCircleScaleX() {
        return mBottomCircleScaleX;
    }

    public float getBottomCircleScaleY() {
        return mBottomCircleScaleY;
    }

    public float getMaxBlur() {
        return mMaxBlur;
    }

    public int getOpacity() {
        return mOpacity;
    }

    public float getTopCircleCenterX() {
        return mTopCircleCenterX;
    }

    public float getTopCircleCenterY() {
        return mTopCircleCenterY;
    }

    public float getTopCircleGradientBlurRange() {
        return mTopCircleGradientBlurRange;
    }

    public float getTopCircleNoBlurRange() {
        return mTopCircleNoBlurRange;
    }

    public float getTopCircleScaleX() {
        return mTopCircleScaleX;
    }

    public float getTopCircleScaleY() {
        return mTopCircleScaleY;
    }

    public boolean isEnableTest() {
        return mEnableTest;
    }

    public void setBottomCircleCenterX(float bottomCircleCenterX) {
        mBottomCircleCenterX = bottomCircleCenterX;
    }

    public void setBottomCircleCenterY(float bottomCircleCenterY) {
        mBottomCircleCenterY = bottomCircleCenterY;
    }

    public void setBottomCircleGradientBlurRange(float bottomCircleGradientBlurRange) {
        mBottomCircleGradientBlurRange = bottomCircleGradientBlurRange;
    }

    public void setBottomCircleNoBlurRange(float bottomCircleNoBlurRange) {
        mBottomCircleNoBlurRange = bottomCircleNoBlurRange;
    }

    public void setBottomCircleScaleX(float bottomCircleScaleX) {
        mBottomCircleScaleX = bottomCircleScaleX;
    }

    public void setBottomCircleScaleY(float bottomCircleScaleY) {
        mBottomCircleScaleY = bottomCircleScaleY;
    }

    public void setEnableTest(boolean enableTest) {
        mEnableTest = enableTest;
    }

    /**
     * The only way mMaxBlur changes; buildResItem publishes it as the maxBlur param.
     */
    public void setMaxBlur(float maxBlur) {
        mMaxBlur = maxBlur;
    }

    /**
     * No range check is made; only exactly 100 omits the opacity segment.
     */
    public void setOpacity(int percent) {
        mOpacity = percent;
    }

    public void setTopCircleCenterX(float topCircleCenterX) {
        mTopCircleCenterX = topCircleCenterX;
    }

    public void setTopCircleCenterY(float topCircleCenterY) {
        mTopCircleCenterY = topCircleCenterY;
    }

    public void setTopCircleGradientBlurRange(float topCircleGradientBlurRange) {
        mTopCircleGradientBlurRange = topCircleGradientBlurRange;
    }

    public void setTopCircleNoBlurRange(float topCircleNoBlurRange) {
        mTopCircleNoBlurRange = topCircleNoBlurRange;
    }

    public void setTopCircleScaleX(float topCircleScaleX) {
        mTopCircleScaleX = topCircleScaleX;
    }

    public void setTopCircleScaleY(float topCircleScaleY) {
        mTopCircleScaleY = topCircleScaleY;
    }

}
