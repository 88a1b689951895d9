/*
 * Runs one render on the object handed to the SDK or surface view: it checks that the input,
 * output and process pieces are all set and applies an optional background colour. Then the input
 * strategy loads the image, the process strategy applies the effect and the output strategy
 * produces the result, in that order. Each step may end the run with -1 through the render
 * callback. After the output step the input and output images are dropped, so both must be set
 * again before the next run, while strategies, params and effect info stay.
 */
package us.renbenix.edit.sdk.core.strategy;

import android.os.Bundle;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.strategy.input.IPGRenderInputStrategy;
import us.renbenix.edit.sdk.core.strategy.output.IPGRenderOutputStrategy;
import us.renbenix.edit.sdk.core.strategy.process.IPGRenderProcessStrategy;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class RendererMethodImpl<T, K, V> extends PGRendererMethod {

    public interface IRenderCallback {
        public void onRenderFinish(int errorCode, Object outputImage);
    }

    private IPGRenderInputStrategy<T> mInputStrategy;
    private IPGRenderProcessStrategy<K> mProcessStrategy;
    private IPGRenderOutputStrategy<V, V> mOutputStrategy;
    private T mInputImage;
    private Bundle mInputParams;
    private V mOutputImage;
    private Bundle mOutputParams;
    private K mProcessImageInfo;
    private IRenderCallback mRenderCallback;

    private int counter = 0;
    private int timeTotal = 0;

    /**
     * Returns a code for the first missing piece in this fixed order, or 0 when all six are set;
     * for example, an input strategy without an input image gives 2. The code is only logged.
     */
    private int isRenderInfoValid() {
        if (mInputStrategy == null) {
            return 1;
        }
        if (mInputImage == null) {
            return 2;
        }
        if (mOutputStrategy == null) {
            return 3;
        }
        if (mOutputImage == null) {
            return 4;
        }
        if (mProcessStrategy == null) {
            return 5;
        }
        if (mProcessImageInfo == null) {
            return 6;
        }
        return 0;
    }

    /**
     * Failures before the output step return without touching the stored images. With no render
     * callback set, failures are neither reported nor logged, since the log calls sit inside the
     * callback check.
     */
    @Override
    public void rendererAction() {
        V outputImage = null;

        long sysStart = System.currentTimeMillis();

        int renderInfoStatus = isRenderInfoValid();
        if (renderInfoStatus != 0) {
            if (mRenderCallback != null) {
                SdkLog.e("33333333", "render info is not valid:" + renderInfoStatus);
                mRenderCallback.onRenderFinish(-1, null);
            }
            return;
        }

        setAutoClearShaderCache(false);

        long sysEnd = System.currentTimeMillis();
        SdkLog.i("33333333", "Render info check time:" + (sysEnd - sysStart));
        setCleanColor();
        sysStart = System.currentTimeMillis();


        if (mInputParams != null) {
            // background color packed as ARGB
            int color = mInputParams.getInt("image_background", Integer.MAX_VALUE);
            // Integer.MAX_VALUE marks a missing key, so a colour equal to it cannot be requested.
            // Example: 0x80FF0000 gives red 255, green 0, blue 0 and alpha 128; the & 0xFF masks
            // undo the sign extension of >> on negative values.
            if (Integer.MAX_VALUE != color) {
                setBackground((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, (color >> 24) & 0xFF);
            }
        }

        sysStart = System.currentTimeMillis();
        if (!mInputStrategy.setInputImage(this, mInputImage, mInputParams)) {
            if (mRenderCallback != null) {
                SdkLog.e("33333333", "setInputImage failed");
                mRenderCallback.onRenderFinish(-1, null);
            }
            return;
        }
        sysEnd = System.currentTimeMillis();
        SdkLog.i("33333333", "Set input image time:" + (sysEnd - sysStart));
        sysStart = System.currentTimeMillis();
        if (!mProcessStrategy.processImage(this, mProcessImageInfo, mInputParams)) {
            if (mRenderCallback != null) {
                SdkLog.e("33333333", "processImage failed");
                mRenderCallback.onRenderFinish(-1, null);
            }
            return;
        }
        sysEnd = System.currentTimeMillis();
        SdkLog.i("33333333", "Process image time:" + (sysEnd - sysStart));
        sysStart = System.currentTimeMillis();
        // A null output (the write or show failed) is passed on with code -1.
        outputImage = mOutputStrategy.getOutputImage(this, mOutputImage, mOutputParams);
        sysEnd = System.currentTimeMillis();
        SdkLog.i("33333333", "Get output image time:" + (sysEnd - sysStart));
        // Runs whether or not an output was produced, so the image references are dropped even
        // when the result code is -1.
        clearImage(0);
        mInputImage = null;
        mOutputImage = null;
        if (mRenderCallback != null) {
            mRenderCallback.onRenderFinish(outputImage == null ? -1 : 0, outputImage);
        }
    }

    public void setInputImage(T image) {
        this.mInputImage = image;
    }

    public void setOutputImage(V image) {
        this.mOutputImage = image;
    }

    /**
     * Params set here stay after a run and are reused by later runs that only call
     * setInputImage(T).
     */
    public void setInputImage(T image, Bundle params) {
        this.mInputImage = image;
        this.mInputParams = params;
    }

    public void setOutputImage(V image, Bundle params) {
        this.mOutputImage = image;
        this.mOutputParams = params;
    }

    public T getInputImage() {
        return mInputImage;
    }

    public Bundle getInputParams() {
        return mInputParams;
    }

    public IPGRenderInputStrategy getInputStrategy() {
        return this.mInputStrategy;
    }
    public void setInputStrategy(IPGRenderInputStrategy<T> strategy) {
        this.mInputStrategy = strategy;
    }
    public void setOutputStrategy(IPGRenderOutputStrategy<V, V> strategy) {
        this.mOutputStrategy = strategy;
    }
    public void setProcessImageInfo(K info) {
        this.mProcessImageInfo = info;
    }
    public void setProcessStrategy(IPGRenderProcessStrategy<K> processor) {
        this.mProcessStrategy = processor;
    }
    public void setRenderCallback(IRenderCallback renderCallback) {
        this.mRenderCallback = renderCallback;
    }

}
