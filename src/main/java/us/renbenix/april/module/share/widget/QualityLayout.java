/*
 * Lets the user pick a share-image quality on a five-step slider, previews each step, and stores
 * the final choice. Construction inflates the layout, finds the toolbar and slider, and starts the
 * slider at the index of the quality read from AgreementStore. Each slider change rescales the
 * source bitmap into the preview view, so setQualityBitmap and setPreviewView must be called
 * before the slider can move. Tapping the toolbar navigation applies the current slider index: the
 * quality is saved to AgreementStore and then passed to the OnQualityListener, if one is set.
 */
package us.renbenix.april.module.share.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import util.ViewFinder;

import agreement.AgreementStore;

import us.renbenix.april.module.R;
import us.renbenix.april.module.share.Quality;

/**
 * Quality Layout: set the quality of the share image.
 */
public class QualityLayout extends FrameLayout implements View.OnClickListener, FontSliderBar.OnValueChangeListener {

    private Bitmap sourceBitmap;

    public Toolbar toolbar;
    public FontSliderBar qualitySlider;
    private ImageView previewView;

    public interface OnQualityListener {
        void onQualitySelected(Quality quality);
    }

    private OnQualityListener qualityListener;

    public QualityLayout(Context context) {
        this(context, null);
    }

    public QualityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.share_quality, this);

        setupViews();
    }

    private void setupViews() {
        toolbar = ViewFinder.findView(this, R.id.share_quality_toolbar);
        toolbar.setNavigationOnClickListener(this);

        // The stored quality's value doubles as the slider index, so it has to fall within the
        // five ticks configured below.
        int currentIndex = AgreementStore.getQuality(getContext()).getValue();

        qualitySlider = (FontSliderBar) findViewById(R.id.share_quality_bar);
        qualitySlider.withTickCount(5)
                .withTickHeight(ViewFinder.getInstance().getDimensionPixelSize(R.dimen.share_quality_tick_height))
                .withBarWeight(ViewFinder.getInstance().getDimensionPixelSize(R.dimen.share_quality_bar_weight))
                .withBarColor(ViewFinder.getInstance().getColor(R.color.share_quality_bar_color))
                .withTextColor(ViewFinder.getInstance().getColor(R.color.share_quality_text_color))
                .withTextPadding(ViewFinder.getInstance().getDimensionPixelSize(R.dimen.share_quality_text_padding))
                .withTextSize(ViewFinder.getInstance().getDimensionPixelSize(R.dimen.share_quality_text_size))
                .withThumbRadius(ViewFinder.getInstance().getDimensionPixelSize(R.dimen.share_quality_thumb_radius))
                .withThumbNormalDrawable(ViewFinder.getInstance().getDrawable(R.drawable.keyboard_seekbar_thumb))
                .withThumbPressedDrawable(ViewFinder.getInstance().getDrawable(R.drawable.keyboard_seekbar_thumb))
                .withThumbIndex(currentIndex).withAnimation(true).withListener(this).apply();
    }

    @Override
    public void onValueChanged(FontSliderBar bar, int value) {
        // The slider index is turned back into a Quality, which works out the preview size from
        // the source dimensions; targetSize holds the width first and the height second.
        Quality quality = Quality.get(value);

        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        int[] targetSize = quality.getQualityPreviewSize(sourceWidth, sourceHeight);

        // Scaling runs on every value change and creates a new bitmap each time; passing false
        // skips filtering.
        Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, targetSize[0], targetSize[1], false);
        previewView.setImageBitmap(bitmap);
    }

    public void setQualityBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void applyQuality() {
        // Reads the thumb position at the moment of the call, so the saved quality is the step the
        // user last left the slider on.
        Quality quality = Quality.get(qualitySlider.getCurrentIndex());

        // Saving before the callback means a listener that reads AgreementStore already sees the
        // new quality.
        AgreementStore.saveQuality(getContext(), quality);

        if (qualityListener != null) {
            qualityListener.onQualitySelected(quality);
        }
    }

    @Override
    public void onClick(View v) {
        applyQuality();
    }

    public void setOnQualityListener(OnQualityListener qualityListener) {
        this.qualityListener = qualityListener;
    }

    public void setPreviewView(ImageView previewView) {
        this.previewView = previewView;
    }
}
