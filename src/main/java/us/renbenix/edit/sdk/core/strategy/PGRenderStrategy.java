/*
 * Drives OpenGL ES render passes through one reused RendererMethodImpl. The input and output
 * setters pick a strategy for each data object through the factories and store both the object and
 * its strategy on the render method. processImage or renderImage then adds a process strategy for
 * the effect description, registers this object as the render callback and passes the render
 * method to the SDK or to a surface view. When the render method reports back, onRenderFinish
 * forwards the code and output and then clears both callbacks, so setRenderStrategyCallback must
 * be called again before each run that needs a result.
 */
package us.renbenix.edit.sdk.core.strategy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.androidsdk.PGImageSDK;
import us.renbenix.edit.sdk.core.exception.UnsupportDataFormatException;
import us.renbenix.edit.sdk.core.strategy.input.IPGRenderInputStrategy;
import us.renbenix.edit.sdk.core.strategy.input.PGRenderInputStrategyFactory;
import us.renbenix.edit.sdk.core.strategy.output.IPGRenderOutputStrategy;
import us.renbenix.edit.sdk.core.strategy.output.PGRenderOutputStrategyFactory;
import us.renbenix.edit.sdk.core.strategy.process.IPGRenderProcessStrategy;
import us.renbenix.edit.sdk.core.strategy.process.PGRenderProcessStrategyFactory;
import us.renbenix.edit.sdk.core.utils.SdkLog;

/**
 * 封装OPENGLES绘制流程的接口
 *
 * @param <T> 输入数据类型
 * @param <K> 效果描述对象类型
 * @param <V> 输出数据类型
 */

public class PGRenderStrategy<T, K, V> implements RendererMethodImpl.IRenderCallback {

    private final RendererMethodImpl<T, K, V> mRenderMethod = new RendererMethodImpl<T, K, V>();
    private IPGRenderStrategyCallback mRenderStrategyCallback;
    private IPGRenderInputStrategy<T> mRenderInputStrategy;
    private IPGRenderProcessStrategy<K> mRenderProcessStrategy;
    private IPGRenderOutputStrategy<V, V> mRenderOutputStrategy;

    public interface IPGRenderStrategyCallback {
        public void onRenderStrategyFinish(int errorCode, Object outputImage);
    }

    public void setRenderStrategyCallback(IPGRenderStrategyCallback callback) {
        mRenderStrategyCallback = callback;
    }

    /**
     * Receives the result of RendererMethodImpl.rendererAction. The strategy callback serves one
     * result only: it is cleared here, and so is the render method's link back to this object,
     * which processImage or renderImage sets again.
     */
    @Override
    public void onRenderFinish(int errorCode, Object outputImage) {
        if (mRenderStrategyCallback != null) {
            mRenderStrategyCallback.onRenderStrategyFinish(errorCode, outputImage);
        }
        mRenderStrategyCallback = null;
        if(mRenderMethod != null) {
            mRenderMethod.setRenderCallback(null);
        }
    }

    /**
     * Renders the effect without a surface view: the process factory gets false and colour
     * clearing is off. With a null sdk the strategy callback gets -1 and null at once and, unlike
     * after onRenderFinish, stays registered.
     */
    public void processImage(PGImageSDK sdk, K imageInfo) {
        mRenderProcessStrategy = PGRenderProcessStrategyFactory.create(imageInfo, false);
        mRenderMethod.setProcessImageInfo(imageInfo);
        mRenderMethod.setProcessStrategy(mRenderProcessStrategy);
        mRenderMethod.setRenderCallback(this);
        mRenderMethod.toggleNeedCleanColor(false);
        if (sdk != null) {
            sdk.renderAction(mRenderMethod);
        } else {
            if (mRenderStrategyCallback != null) {
                mRenderStrategyCallback.onRenderStrategyFinish(-1, null);
            }
        }
    }

    /**
     * Same sequence as processImage, but drawing through the surface view: the factory gets true
     * and colour clearing is turned on.
     */
    public void renderImage(PGGLSurfaceView surfaceView, K imageInfo) {
        mRenderProcessStrategy = PGRenderProcessStrategyFactory.create(imageInfo, true);
        mRenderMethod.setProcessImageInfo(imageInfo);
        mRenderMethod.setProcessStrategy(mRenderProcessStrategy);
        mRenderMethod.setRenderCallback(this);
        mRenderMethod.toggleNeedCleanColor(true);
        if (surfaceView != null) {
            surfaceView.renderAction(mRenderMethod);
        } else {
            if (mRenderStrategyCallback != null) {
                mRenderStrategyCallback.onRenderStrategyFinish(-1, null);
            }
        }
    }

    /**
     * 设置图像输入策略。必须调用，不可缺省。
     *
     * @param inputImage 输入图像数据
     * @throws UnsupportDataFormatException 不支持的数据
     * @see us.renbenix.edit.sdk.core.strategy.input.PGRenderInputStrategyFactory
     */
    public void setInputImage(T inputImage) throws UnsupportDataFormatException {
        // The factory runs first, so if it throws for unsupported data, the image and strategy on
        // the render method stay unchanged.
        mRenderInputStrategy = PGRenderInputStrategyFactory.create(inputImage);
        mRenderMethod.setInputImage(inputImage);
        mRenderMethod.setInputStrategy(mRenderInputStrategy);
    }

    /**
     * 设置图像输出策略。必须调用，不可缺省
     *
     * @param outputImage 输出图像数据
     * @throws UnsupportDataFormatException 不支持的数据
     * @see us.renbenix.edit.sdk.core.strategy.output.PGRenderOutputStrategyFactory
     */
    public void setOutputImage(V outputImage) throws UnsupportDataFormatException {
        // Only the image is replaced on the render method, so output params from an earlier
        // two-argument call are kept there.
        mRenderOutputStrategy = PGRenderOutputStrategyFactory.create(outputImage, null);
        mRenderMethod.setOutputImage(outputImage);
        mRenderMethod.setOutputStrategy(mRenderOutputStrategy);
    }
    /**
     * 设置图像输入策略。必须调用，不可缺省。
     *
     * @param inputImage  输入图像数据
     * @param inputParams 输入图像数据参数
     * @throws UnsupportDataFormatException 不支持的数据
     * @see us.renbenix.edit.sdk.core.strategy.input.PGRenderInputStrategyFactory
     */
    public void setInputImage(T inputImage, Bundle inputParams) throws UnsupportDataFormatException {
        // The input factory sees only the image; the params go to the render method, which reads
        // the background colour from them and passes them to the input and process strategies.
        mRenderInputStrategy = PGRenderInputStrategyFactory.create(inputImage);
        mRenderMethod.setInputImage(inputImage, inputParams);
        mRenderMethod.setInputStrategy(mRenderInputStrategy);
    }

    /**
     * 设置图像输出策略。必须调用，不可缺省
     *
     * @param outputImage  输出图像数据
     * @param outputParams 输出图像数据参数
     * @throws UnsupportDataFormatException 不支持的数据
     * @see us.renbenix.edit.sdk.core.strategy.output.PGRenderOutputStrategyFactory
     */
    public void setOutputImage(V outputImage, Bundle outputParams) throws UnsupportDataFormatException {
        mRenderOutputStrategy = PGRenderOutputStrategyFactory.create(outputImage, outputParams);
        mRenderMethod.setOutputImage(outputImage, outputParams);
        mRenderMethod.setOutputStrategy(mRenderOutputStrategy);
    }

    public void setCleanColor() {
        mRenderMethod.setCleanColor();
    }

    /**
     * Fetches a JPEG preview for the given sizes, crop offset and rotation degree and decodes it;
     * BitmapFactory returns null when the bytes cannot be decoded.
     */
    public Bitmap getLiveFrame(int width, int height, int frameWidth, int frameHeight, int cropX, int cropY, int degree) {

        SdkLog.i("", "Start get maked image preview jpeg!");
        byte[] makedImagePreviewJpeg = mRenderMethod.getMakedImagePreviewJpeg(width, height, frameWidth, frameHeight, cropX, cropY,degree);
        SdkLog.i("", "Start decode byte array!");
        Bitmap bitmap = BitmapFactory.decodeByteArray(makedImagePreviewJpeg, 0, makedImagePreviewJpeg.length);
        SdkLog.i("", "End decode byte array!");
        return bitmap;
    }
}
