/*
 * Render method that takes input and output as PGEditImage wrappers, passes only the effect to the
 * process strategy and reports to an IPGEditCallback. The input strategy, input image, process
 * strategy, output strategy and output image must all be set before rendererAction, since it uses
 * them without null checks. Steps run input, process, output; on failure the callback gets -1 with
 * the output wrapper's image where one exists.
 */
package us.renbenix.edit.sdk.core.strategy;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.IPGEditCallback;
import us.renbenix.edit.sdk.core.image.PGEditImage;
import us.renbenix.edit.sdk.core.strategy.input.IPGRenderInputStrategyV2;
import us.renbenix.edit.sdk.core.strategy.output.IPGRenderOutputStrategyV2;
import us.renbenix.edit.sdk.core.strategy.process.IPGRenderProcessStrategyV2;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class RendererMethodImplV2<T, K, V> extends PGRendererMethod {
	private IPGRenderInputStrategyV2<T> mInputStrategy;
	private IPGRenderProcessStrategyV2<K> mProcessStrategy;
	private IPGRenderOutputStrategyV2<V> mOutputStrategy;
	private K mEffect;
	private PGEditImage<T> mInputImage;
	private PGEditImage<V> mOutputImage;
	
	private IPGEditCallback mCallback = null;


	@Override
	public void rendererAction() {
		// Failures here and in the process step still hand back the caller's own output object
		// together with the error code.
		if (!mInputStrategy.setInputImage(this, mInputImage.getImage(), mInputImage.getParams())) {
			SdkLog.w("", "Set input image failed!");
			if (mCallback != null) {
				if (mOutputImage != null) {
					mCallback.onEditFinish(-1, mOutputImage.getImage());
				} else {
					mCallback.onEditFinish(-1, null);
				}
			} 
			return;
		}
		if (!mProcessStrategy.processImage(this, mEffect)) {
			SdkLog.w("", "Process image failed!");
			if (mCallback != null) {
				if (mOutputImage != null) {
					mCallback.onEditFinish(-1, mOutputImage.getImage());
				} else {
					mCallback.onEditFinish(-1, null);
				}
			}
			return;
		}
		// A failed output is reported with -1. Nothing is cleared afterwards, so the same setup can be
		// rendered again.
		if (mOutputStrategy.getOutputImage(this, mOutputImage.getImage(), mOutputImage.getParams()) == null) {
			SdkLog.w("", "Get output image failed!");
			if (mCallback != null) {
				mCallback.onEditFinish(-1, mOutputImage.getImage());
			}
			return;
		}
		// Success returns the output object the caller supplied; the value returned by the output
		// strategy is only checked for null.
		if (mCallback != null) {
			if (mOutputImage != null) {
				mCallback.onEditFinish(0, mOutputImage.getImage());
			} else {
				mCallback.onEditFinish(0, null);
			}
		}
	}
	
	public void setCallback(IPGEditCallback callback) {
		mCallback = callback;
	}
	
	public void setEffect(K effect) {
		mEffect = effect;
	}

	public void setInputImage(PGEditImage<T> image) {
		mInputImage = image;
	}
	
	public void setInputStrategy(IPGRenderInputStrategyV2<T> strategy) {
		mInputStrategy = strategy;
	}

	public void setOutputImage(PGEditImage<V> image) {
		mOutputImage = image;
	}
	
	public void setOutputStrategy(IPGRenderOutputStrategyV2<V> strategy) {
		mOutputStrategy = strategy;
	}
	
	public void setProcessStrategy(IPGRenderProcessStrategyV2<K> strategy) {
		mProcessStrategy = strategy;
	}
}
