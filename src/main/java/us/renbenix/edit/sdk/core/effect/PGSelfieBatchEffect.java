/*
 * Collects the settings of a combined selfie filter (vignette, face whitening, two tilt-shift blur
 * circles and a few flags) and turns them into one filter resource item run by the single GPU
 * command "SelfShotsAll". Values live in three sub-effect objects created in the constructor plus
 * four local fields, and most getters and setters only forward to those sub-effects. setParams
 * converts pixel measurements into the normalized positions and radii of both circles for one of
 * four orientations, and writes them through the same setters. buildResItem then reads the current
 * state and renders every value as a string parameter, so it reflects only what was set before it
 * is called.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGSelfieBatchEffect extends PGAbsEffect {

    /**
     * Gradient blur range given to both circles in every orientation, written unchanged by
     * setParams.
     */
    private static final float BLUR_RANGE_MULTIPLE_FACTOR = 0.15f;

    /**
     * Holds the vignette range and strengths; this class only reads and writes its values, and
     * buildResItem sends them only when mEnableVignette is true.
     */
    private PGVignetteEffect mVignetteEffect;

    /**
     * Holds the skin and white levels that buildResItem turns into the Curve0 and whiteLevel
     * parameters.
     */
    private PGFaceWhiteningEffect mFaceWhiteningEffect;

    /**
     * Holds both circles' centers, ranges, scales and the max blur; setParams and the delegating
     * setters write here and buildResItem reads from here.
     */
    private PGTiltShiftSelfieCircleEffect mTiltShiftCircleEffect;

    /**
     * False by default, so enableCircle is sent as "0" until turned on, while the circle
     * parameters themselves are sent either way.
     */
    private boolean mEnableTiltShift;

    /**
     * False by default, which makes all four vignette parameters "0" regardless of the values
     * stored in mVignetteEffect.
     */
    private boolean mEnableVignette;

    private boolean mEnableTest;

    /**
     * Four-value skin reference, null until set; while null, buildResItem sends "0, 0, 0, 0".
     */
    private double[] mSkinBenchmark;

    /**
     * Creates the sub-effects eagerly so every delegating getter and setter works right after
     * construction.
     */
    public PGSelfieBatchEffect() {
        mEffectKey = "C360_Selfie_Batch";
        mVignetteEffect = new PGVignetteEffect();
        mFaceWhiteningEffect = new PGFaceWhiteningEffect();
        mTiltShiftCircleEffect = new PGTiltShiftSelfieCircleEffect();
    }

    /**
     * All inputs are pixels of a selfieWidth by selfieHeight image: slope is used as a vertical
     * coordinate, centerX as the horizontal one, and orientation selects one of four layouts.
     * Every result is divided by width or height, so the circles end up in normalized units, and
     * nothing is stored unless orientation matches a case.
     */
    public void setParams(int lineWidth, int lineHeight, float slope, float centerX, int selfieWidth, int selfieHeight, int orientation, boolean flip) {
        float topCircleCenterX, topCircleCenterY;
        float topCircleNoBlurRange, topCircleGradientBlurRange;
        float topCircleScaleX, topCircleScaleY;

        float bottomCircleCenterX, bottomCircleCenterY;
        float bottomCircleNoBlurRange, bottomCircleGradientBlurRange;
        float bottomCircleScaleX, bottomCircleScaleY;

        // Integer half of lineHeight, rounded down, so 41 gives 20; later uses also divide it by 4
        // in integer arithmetic, so 20 / 4 is 5.
        int noBlurRange = lineHeight / 2;
        int shrunkNoBlurRange = noBlurRange * 7 / 8;
        float height = selfieHeight;
        //修正坐标（C360坐标系从左下角开始）
        float y = height - slope;
        float width = selfieWidth;
        // A mirrored image moves the center to the other side before any layout is computed: width
        // 1000 and centerX 300 give 700.
        if (flip) {
            centerX = width - centerX;
        }
        // Any orientation other than 0, 90, 180 or 270 returns at once, leaving the circles as
        // they were.
        switch (orientation) {
            case 0: {
                // The top circle sits on the line center; its no-blur radius is half of lineWidth
                // relative to width, and scaleX 0.7 narrows it horizontally.
                topCircleCenterX = centerX / width;
                topCircleCenterY = y / height;
                topCircleNoBlurRange = lineWidth / 2f / width;
                topCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;

                topCircleScaleX = 0.7f;
                topCircleScaleY = 1f;

                float bottomCenter;
                float bottomDistance;
                // Flipped images place the second circle to the left of the line's right edge:
                // lineHeight 40, centerX 700 and width 1000 give bottomCenter 700 + 20 - 100 = 620
                // and bottomDistance |620 - 680 - 5| = 65, mirroring the unflipped example (center
                // 0.62, range 0.065).
                if (flip) {
                    bottomCenter = centerX + noBlurRange - lineHeight * 2.5f;
                    bottomDistance = Math.abs(bottomCenter - (centerX - noBlurRange) - noBlurRange / 4);
                } else {
                    // lineHeight 40, centerX 300, width 1000: edge 280, bottomCenter 380,
                    // bottomDistance |60 + 5| = 65. That gives center X 0.38 and no-blur range
                    // 0.065.
                    float edge = centerX - noBlurRange;
                    bottomCenter = edge + lineHeight * 2.5f;
                    bottomDistance = Math.abs(bottomCenter - (centerX + noBlurRange) + noBlurRange / 4);
                }
                bottomCircleCenterX = bottomCenter / width;
                // Both circles share the same vertical center in this orientation; only X differs.
                bottomCircleCenterY = y / height;
                bottomCircleNoBlurRange = bottomDistance / width;
                bottomCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                bottomCircleScaleX = 1f;
                bottomCircleScaleY = 1f;
                break;
            }
            case 90: {
                // Rotated layouts stack the circles vertically, and this offset is computed in
                // integers: lineWidth 70 gives 35 * 10 / 7 = 50, so y 600 gives topY 550.
                float topY = y - lineWidth / 2 * 10 / 7;
                // The second circle goes 2.5 lineWidths, scaled by 10/7 in float, below topY:
                // lineWidth 70 gives 250, so bottomY is 300, and height 1000 gives a normalized
                // center of 0.3.
                float bottomY = topY - lineWidth * 2.5f * 10f / 7f;

                topCircleCenterX = centerX / width;
                // The top circle still uses y itself, not topY; topY only positions the second
                // circle and sets its range.
                topCircleCenterY = y / height;
                topCircleNoBlurRange = lineWidth / 2f / width;
                topCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;

                topCircleScaleX = 1f;
                // The 0.7 squash moves to Y here, where orientations 0 and 180 apply it to X.
                topCircleScaleY = 0.7f;

                bottomCircleCenterX = centerX / width;
                bottomCircleCenterY = bottomY / height;
                // The range is the gap between the two Y values widened by the integer term
                // noBlurRange / 4 * 10 / 7, then divided by width: lineHeight 40 gives 5 * 10 / 7
                // = 7, so |300 - 550 - 7| = 257, and width 1000 gives 0.257.
                bottomCircleNoBlurRange = Math.abs(bottomY - topY - noBlurRange / 4 * 10 / 7) / width;
                bottomCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                bottomCircleScaleX = 1f;
                bottomCircleScaleY = 1f;
                break;
            }
            case 180: {
                topCircleCenterX = centerX / width;
                topCircleCenterY = y / height;
                topCircleNoBlurRange = lineWidth / 2f / width;
                topCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;

                topCircleScaleX = 0.7f;
                topCircleScaleY = 1f;

                float bottomCenter;
                float bottomDistance;
                // Orientation 180 swaps the flip branches of orientation 0, so the unflipped case
                // places the circle to the left: lineHeight 40 and centerX 300 give bottomCenter
                // 220 and bottomDistance |220 - 280 - 5| = 65.
                if (flip) {
                    bottomCenter = centerX - noBlurRange + lineHeight * 2.5f;
                    bottomDistance = Math.abs(bottomCenter - (centerX + noBlurRange) + noBlurRange / 4);
                } else {
                    bottomCenter = centerX + noBlurRange - lineHeight * 2.5f;
                    bottomDistance = Math.abs(bottomCenter - (centerX - noBlurRange) - noBlurRange / 4);
                }
                bottomCircleCenterX = bottomCenter / width;
                bottomCircleCenterY = y / height;
                bottomCircleNoBlurRange = bottomDistance / width;
                bottomCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                bottomCircleScaleX = 1f;
                bottomCircleScaleY = 1f;
                break;
            }
            case 270: {
                // Mirror of orientation 90, with the circles moving toward larger Y: lineWidth 70
                // and y 400 give topY 450 and bottomY 700.
                float topY = y + lineWidth / 2 * 10 / 7;
                float bottomY = lineWidth * 2.5f * 10f / 7f + topY;

                topCircleCenterX = centerX / width;
                topCircleCenterY = y / height;
                topCircleNoBlurRange = lineWidth / 2f / width;
                topCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;

                topCircleScaleX = 1f;
                topCircleScaleY = 0.7f;

                bottomCircleCenterX = centerX / width;
                bottomCircleCenterY = bottomY / height;
                // The integer term is added rather than subtracted because bottomY lies above
                // topY, giving |250 + 7| = 257 for the same inputs.
                bottomCircleNoBlurRange = Math.abs(bottomY - topY + noBlurRange / 4 * 10 / 7) / width;
                bottomCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                bottomCircleScaleX = 1f;
                bottomCircleScaleY = 1f;
                break;
            }
            default:
                return;
        }

        // Writes all twelve values through the public setters into mTiltShiftCircleEffect,
        // replacing earlier values whether they came from direct setter calls or a previous
        // setParams.
        setTopCircleCenterX(topCircleCenterX);
        setTopCircleCenterY(topCircleCenterY);
        setTopCircleNoBlurRange(topCircleNoBlurRange);
        setTopCircleGradientBlurRange(topCircleGradientBlurRange);
        setTopCircleScaleX(topCircleScaleX);
        setTopCircleScaleY(topCircleScaleY);

        setBottomCircleCenterX(bottomCircleCenterX);
        setBottomCircleCenterY(bottomCircleCenterY);
        setBottomCircleNoBlurRange(bottomCircleNoBlurRange);
        setBottomCircleGradientBlurRange(bottomCircleGradientBlurRange);
        setBottomCircleScaleX(bottomCircleScaleX);
        setBottomCircleScaleY(bottomCircleScaleY);
    }

    @Override
    public PGFilterResItem buildResItem() {
        // A new item is built on each call, so it reflects the state at call time and later setter
        // calls do not alter an item already returned.
        PGFilterResItem resItem = new PGFilterResItem();
        PGFilterCmd cmd = new PGFilterCmd();
        // The one command object is registered under key 0 in both makeCmd and preCmd, so both
        // entries refer to the same PGFilterCmd instance.
        cmd.cmd = "SelfShotsAll";
        resItem.makeCmd.put(0, cmd);
        resItem.preCmd.put(0, cmd);

        PGFilterParam vignetteRangeParam = new PGFilterParam();
        vignetteRangeParam.key = "vignetteRange";
        vignetteRangeParam.gpu_cmd = "SelfShotsAll";
        // When vignette is off each vignette parameter is sent as "0", but the values in
        // mVignetteEffect are kept and are sent again once it is turned back on.
        if (mEnableVignette) {
            vignetteRangeParam.value = String.valueOf(mVignetteEffect.getRange());
        } else {
            vignetteRangeParam.value = "0";
        }
        resItem.params.put(vignetteRangeParam.key, vignetteRangeParam);

        PGFilterParam vignetteStrongParam = new PGFilterParam();
        vignetteStrongParam.key = "vignetteStrong";
        vignetteStrongParam.gpu_cmd = "SelfShotsAll";
        if (mEnableVignette) {
            vignetteStrongParam.value = String.valueOf(mVignetteEffect.getVignetteStrong());
        } else {
            vignetteStrongParam.value = "0";
        }
        resItem.params.put(vignetteStrongParam.key, vignetteStrongParam);

        PGFilterParam centerStrongParam = new PGFilterParam();
        centerStrongParam.key = "centerStrong";
        centerStrongParam.gpu_cmd = "SelfShotsAll";
        if (mEnableVignette) {
            centerStrongParam.value = String.valueOf(mVignetteEffect.getCenterStrong());
        } else {
            centerStrongParam.value = "0";
        }
        resItem.params.put(centerStrongParam.key, centerStrongParam);

        PGFilterParam vignetteScaleParam = new PGFilterParam();
        vignetteScaleParam.key = "vignetteScale";
        vignetteScaleParam.gpu_cmd = "SelfShotsAll";
        if (mEnableVignette) {
            vignetteScaleParam.value = String.valueOf(mVignetteEffect.getVignetteScale());
        } else {
            vignetteScaleParam.value = "0";
        }
        resItem.params.put(vignetteScaleParam.key, vignetteScaleParam);

        PGFilterParam tiltShiftCircleParam = new PGFilterParam();
        tiltShiftCircleParam.key = "tiltShiftCircle1Param";
        tiltShiftCircleParam.gpu_cmd = "SelfShotsAll";
        // Four comma-separated floats for the top circle: center 0.3, 0.6, range 0.035 and
        // gradient 0.15 give "0.3, 0.6, 0.035, 0.15".
        tiltShiftCircleParam.value = mTiltShiftCircleEffect.getTopCircleCenterX()
                + ", " + mTiltShiftCircleEffect.getTopCircleCenterY()
                + ", " + mTiltShiftCircleEffect.getTopCircleNoBlurRange()
                + ", " + mTiltShiftCircleEffect.getTopCircleGradientBlurRange();
        resItem.params.put(tiltShiftCircleParam.key, tiltShiftCircleParam);

        PGFilterParam circleScaleParam = new PGFilterParam();
        circleScaleParam.key = "circle1Scale";
        circleScaleParam.gpu_cmd = "SelfShotsAll";
        // Scale pair with a fixed third value, for example "0.7, 1.0, 0".
        circleScaleParam.value = mTiltShiftCircleEffect.getTopCircleScaleX() + ", " + mTiltShiftCircleEffect.getTopCircleScaleY() + ", 0";
        resItem.params.put(circleScaleParam.key, circleScaleParam);

        PGFilterParam tiltShiftCircle2Param = new PGFilterParam();
        tiltShiftCircle2Param.key = "tiltShiftCircle2Param";
        tiltShiftCircle2Param.gpu_cmd = "SelfShotsAll";
        tiltShiftCircle2Param.value = mTiltShiftCircleEffect.getBottomCircleCenterX()
                + ", " + mTiltShiftCircleEffect.getBottomCircleCenterY()
                + ", " + mTiltShiftCircleEffect.getBottomCircleNoBlurRange()
                + ", " + mTiltShiftCircleEffect.getBottomCircleGradientBlurRange();
        resItem.params.put(tiltShiftCircle2Param.key, tiltShiftCircle2Param);

        PGFilterParam circle2ScaleParam = new PGFilterParam();
        circle2ScaleParam.key = "circle2Scale";
        circle2ScaleParam.gpu_cmd = "SelfShotsAll";
        // Same layout as circle1Scale, with the int 0 appended as "0", for example "1.0, 1.0, 0".
        circle2ScaleParam.value = mTiltShiftCircleEffect.getBottomCircleScaleX() + ", "
                + mTiltShiftCircleEffect.getBottomCircleScaleY() + ", " + 0;
        resItem.params.put(circle2ScaleParam.key, circle2ScaleParam);

        PGFilterParam maxBlurParam = new PGFilterParam();
        maxBlurParam.key = "maxBlur";
        maxBlurParam.gpu_cmd = "SelfShotsAll";
        // Sent regardless of mEnableTiltShift.
        maxBlurParam.value = String.valueOf(mTiltShiftCircleEffect.getMaxBlur());
        resItem.params.put(maxBlurParam.key, maxBlurParam);

        PGFilterParam curveParam = new PGFilterParam();
        curveParam.key = "Curve0";
        curveParam.gpu_cmd = "SelfShotsAll";
        // Curve with the point 10 mapped to 0 and 127 mapped to the skin level, so skin level 150
        // yields "<A>10=0, 127=150</A>".
        curveParam.value = "<A>" + 10 + "=" + "0," + " 127=" + mFaceWhiteningEffect.getSkinLevel() + "</A>";
        resItem.params.put(curveParam.key, curveParam);

        PGFilterParam whiteParam = new PGFilterParam();
        whiteParam.key = "whiteLevel";
        whiteParam.gpu_cmd = "SelfShotsAll";
        whiteParam.value = String.valueOf(mFaceWhiteningEffect.getWhiteLevel());
        resItem.params.put(whiteParam.key, whiteParam);

        PGFilterParam enableSoftSkinParam = new PGFilterParam();
        enableSoftSkinParam.key = "enableSkinSoft";
        enableSoftSkinParam.gpu_cmd = "SelfShotsAll";
        // Skin softening is always on in the output; no field controls it.
        enableSoftSkinParam.value = "1.0";
        resItem.params.put(enableSoftSkinParam.key, enableSoftSkinParam);

        PGFilterParam enableCircleParam = new PGFilterParam();
        enableCircleParam.key = "enableCircle";
        enableCircleParam.gpu_cmd = "SelfShotsAll";
        // Only this flag reflects mEnableTiltShift; the circle parameters above are sent either
        // way.
        if (mEnableTiltShift) {
            enableCircleParam.value = "1.0";
        } else {
            enableCircleParam.value = "0";
        }
        resItem.params.put(enableCircleParam.key, enableCircleParam);

        PGFilterParam enableTestParam = new PGFilterParam();
        enableTestParam.key = "enableTest";
        enableTestParam.gpu_cmd = "SelfShotsAll";
        if (mEnableTest) {
            enableTestParam.value = "1.0";
        } else {
            enableTestParam.value = "0";
        }
        resItem.params.put(enableTestParam.key, enableTestParam);

        PGFilterParam guassFrameParam = new PGFilterParam();
        guassFrameParam.key = "guassFrame";
        guassFrameParam.gpu_cmd = "SelfShotsAll";
        // Fixed configuration string, identical on every call.
        guassFrameParam.value = "<PyramidLevel>2</PyramidLevel><StandLength>400</StandLength><StandAmount>25</StandAmount>";
        resItem.params.put(guassFrameParam.key, guassFrameParam);

        PGFilterParam skinBenchmarkParam = new PGFilterParam();
        skinBenchmarkParam.key = "skinBenchmark";
        skinBenchmarkParam.gpu_cmd = "SelfShotsAll";
        // A non-null array must hold at least four values or indexing throws
        // ArrayIndexOutOfBoundsException; values past the fourth are ignored.
        if(mSkinBenchmark != null){
            StringBuilder skinBenchmarkValue = new StringBuilder();
            skinBenchmarkValue.append(mSkinBenchmark[0]).append(", ")
                              .append(mSkinBenchmark[1]).append(", ")
                              .append(mSkinBenchmark[2]).append(", ")
                              .append(mSkinBenchmark[3]);
            // The builder's text is used as is, for example "0.5, 0.4, 0.3, 1.0".
            skinBenchmarkParam.value = String.valueOf(skinBenchmarkValue);
        } else {
            skinBenchmarkParam.value = "0, 0, 0, 0";
        }
        resItem.params.put(skinBenchmarkParam.key, skinBenchmarkParam);
        return resItem;
    }

    /**
     * The circle getters read from mTiltShiftCircleEffect, so they return whatever setParams or a
     * direct setter wrote last.
     */
    public float getBottomCircleCenterX() {
        return mTiltShiftCircleEffect.getBottomCircleCenterX();
    }

    public float getBottomCircleCenterY() {
        return mTiltShiftCircleEffect.getBottomCircleCenterY();
    }

    public float getBottomCircleGradientBlurRange() {
        return mTiltShiftCircleEffect.getBottomCircleGradientBlurRange();
    }

    public float getBottomCircleNoBlurRange() {
        return mTiltShiftCircleEffect.getBottomCircleNoBlurRange();
    }

    public float getBottomCircleScaleX() {
        return mTiltShiftCircleEffect.getBottomCircleScaleX();
    }

    public float getBottomCircleScaleY() {
        return mTiltShiftCircleEffect.getBottomCircleScaleY();
    }

    /**
     * Vignette getters report the stored values even while mEnableVignette is false, unlike the
     * parameters buildResItem emits.
     */
    public float getCenterStrong() {
        return mVignetteEffect.getCenterStrong();
    }

    public float getMaxBlur() {
        return mTiltShiftCircleEffect.getMaxBlur();
    }

    public float getRange() {
        return mVignetteEffect.getRange();
    }

    /**
     * Returns the stored array itself, so changes made to it show up in the next buildResItem.
     */
    public double[] getSkinBenchmark() {
        return mSkinBenchmark;
    }

    public int getSkinLevel() {
        return mFaceWhiteningEffect.getSkinLevel();
    }

    public float getStrongLevel() {
        return mFaceWhiteningEffect.getStrongLevel();
    }

    public float getTopCircleCenterX() {
        return mTiltShiftCircleEffect.getTopCircleCenterX();
    }

    public float getTopCircleCenterY() {
        return mTiltShiftCircleEffect.getTopCircleCenterY();
    }

    public float getTopCircleGradientBlurRange() {
        return mTiltShiftCircleEffect.getTopCircleGradientBlurRange();
    }

    public float getTopCircleNoBlurRange() {
        return mTiltShiftCircleEffect.getTopCircleNoBlurRange();
    }

    public float getTopCircleScaleX() {
        return mTiltShiftCircleEffect.getTopCircleScaleX();
    }

    public float getTopCircleScaleY() {
        return mTiltShiftCircleEffect.getTopCircleScaleY();
    }

    public float getVignetteScale() {
        return mVignetteEffect.getVignetteScale();
    }

    public float getVignetteStrong() {
        return mVignetteEffect.getVignetteStrong();
    }

    public float getWhiteLevel() {
        return mFaceWhiteningEffect.getWhiteLevel();
    }

    public boolean isEnableTest() {
        return mEnableTest;
    }

    public boolean isEnableTiltShift() {
        return mEnableTiltShift;
    }

    public boolean isEnableVignette() {
        return mEnableVignette;
    }

    /**
     * Circle setters forward to mTiltShiftCircleEffect; a later setParams call with a matching
     * orientation overwrites them.
     */
    public void setBottomCircleCenterX(float bottomCircleCenterX) {
        mTiltShiftCircleEffect.setBottomCircleCenterX(bottomCircleCenterX);
    }

    public void setBottomCircleCenterY(float bottomCircleCenterY) {
        mTiltShiftCircleEffect.setBottomCircleCenterY(bottomCircleCenterY);
    }

    public void setBottomCircleGradientBlurRange(float bottomCircleGradientBlurRange) {
        mTiltShiftCircleEffect.setBottomCircleGradientBlurRange(bottomCircleGradientBlurRange);
    }

    public void setBottomCircleNoBlurRange(float bottomCircleNoBlurRange) {
        mTiltShiftCircleEffect.setBottomCircleNoBlurRange(bottomCircleNoBlurRange);
    }

    public void setBottomCircleScaleX(float bottomCircleScaleX) {
        mTiltShiftCircleEffect.setBottomCircleScaleX(bottomCircleScaleX);
    }

    public void setBottomCircleScaleY(float bottomCircleScaleY) {
        mTiltShiftCircleEffect.setBottomCircleScaleY(bottomCircleScaleY);
    }

    public void setCenterStrong(float centerStrong) {
        mVignetteEffect.setCenterStrong(centerStrong);
    }

    public void setEnableTest(boolean enableTest) {
        mEnableTest = enableTest;
    }

    /**
     * Controls only the enableCircle parameter; the circle values are kept and sent either way.
     */
    public void setEnableTiltShift(boolean enableTiltShift) {
        mEnableTiltShift = enableTiltShift;
    }

    /**
     * Switches the four vignette parameters between the stored values and "0".
     */
    public void setEnableVignette(boolean enableVignette) {
        mEnableVignette = enableVignette;
    }

    public void setMaxBlur(float maxBlur) {
        mTiltShiftCircleEffect.setMaxBlur(maxBlur);
    }

    public void setRange(float range) {
        mVignetteEffect.setRange(range);
    }

    /**
     * Keeps the caller's array reference; null switches the output back to "0, 0, 0, 0".
     */
    public void setSkinBenchmark(double[] skinBenchmark) {
        mSkinBenchmark = skinBenchmark;
    }

    /**
     * Becomes the value mapped from 127 in the Curve0 parameter.
     */
    public void setSkinLevel(int skinLevel) {
        mFaceWhiteningEffect.setSkinLevel(skinLevel);
    }

    public void setStrongLevel(float strongLevel) {
        mFaceWhiteningEffect.setStrongLevel(strongLevel);
    }

    public void setTopCircleCenterX(float topCircleCenterX) {
        mTiltShiftCircleEffect.setTopCircleCenterX(topCircleCenterX);
    }

    public void setTopCircleCenterY(float topCircleCenterY) {
        mTiltShiftCircleEffect.setTopCircleCenterY(topCircleCenterY);
    }

    public void setTopCircleGradientBlurRange(float topCircleGradientBlurRange) {
        mTiltShiftCircleEffect.setTopCircleGradientBlurRange(topCircleGradientBlurRange);
    }

    public void setTopCircleNoBlurRange(float topCircleNoBlurRange) {
        mTiltShiftCircleEffect.setTopCircleNoBlurRange(topCircleNoBlurRange);
    }

    public void setTopCircleScaleX(float topCircleScaleX) {
        mTiltShiftCircleEffect.setTopCircleScaleX(topCircleScaleX);
    }

    public void setTopCircleScaleY(float topCircleScaleY) {
        mTiltShiftCircleEffect.setTopCircleScaleY(topCircleScaleY);
    }

    public void setVignetteScale(float vignetteScale) {
        mVignetteEffect.setVignetteScale(vignetteScale);
    }

    public void setVignetteStrong(float vignetteStrong) {
        mVignetteEffect.setVignetteStrong(vignetteStrong);
    }

    public void setWhiteLevel(float whiteLevel) {
        mFaceWhiteningEffect.setWhiteLevel(whiteLevel);
    }
}
