/*
 * Bottom bar holding a preview button and a count-and-next control. Both start disabled and are
 * enabled only by updateEnabled with a non-empty source. Clicks are routed by view id: next always
 * reaches the listener, preview only in SELECT mode, and setPreviewMode also hides the preview
 * button in PREVIEW mode.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import util.ViewFinder;

import us.renbenix.april.appbase.widget.FractionRelativeLayout;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.model.PreviewMode;

import previewdata.PreviewSource;

public class PosterPreviewIndicator extends FractionRelativeLayout implements View.OnClickListener
{
    private PreviewMode previewMode;
    private TextView previewButton;
    private CountNextView nextView;

    private PosterIndicatorListener listener;

    public PosterPreviewIndicator(Context context)
    {
        super(context);
    }

    public PosterPreviewIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PosterPreviewIndicator(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
        // bindClicks depends on the views initViews looks up.
        bindClicks();
    }

    private void bindClicks()
    {
        previewButton.setOnClickListener(this);
        // The listener goes on the CountNextView itself, so onClick sees its poster_indicator_next
        // id.
        nextView.setOnClickListener(this);
    }

    private void initViews()
    {
        inflate(getContext(), R.layout.preview_poster_indicator, this);

        previewButton = ViewFinder.findView(this, R.id.poster_indicator_preview);
        nextView = ViewFinder.findView(this, R.id.poster_indicator_next);

        previewButton.setEnabled(false);
        nextView.setEnabled(false);
    }

    private void onNextClicked()
    {
        if (listener != null)
        {
            listener.onNextClicked();
        }
    }

    private void onPreviewClicked()
    {
        // Outside SELECT mode the click is swallowed.
        if (previewMode == PreviewMode.SELECT)
        {
            if (listener != null)
            {
                listener.onPreviewRequested();
            }
        }
    }

    public void setCountNext(int count)
    {
        // Forwards to CountNextView, which animates the badge only when the count crosses zero.
        nextView.setCount(count);
    }

    public void setOnIndicatorListener(PosterIndicatorListener listener)
    {
        this.listener = listener;
    }

    public void setPreviewMode(PreviewMode previewMode)
    {
        this.previewMode = previewMode;
        updateVisibility();
    }

    /**
     * Any mode other than these two, null included, leaves the preview button's visibility as it
     * was.
     */
    public void updateVisibility()
    {
        if (previewMode == PreviewMode.SELECT)
        {
            previewButton.setVisibility(VISIBLE);
        }
        else if (previewMode == PreviewMode.PREVIEW)
        {
            previewButton.setVisibility(INVISIBLE);
        }
    }

    public void updateEnabled(PreviewSource source)
    {
        // A null source counts as empty and disables both controls.
        boolean enabled = source != null && !source.isEmpty();
        previewButton.setEnabled(enabled);
        nextView.setEnabled(enabled);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.poster_indicator_preview)
        {
            onPreviewClicked();
        }
        else if (id == R.id.poster_indicator_next)
        {
            onNextClicked();
        }
    }

    /**
     * onPreviewRequested arrives only in SELECT mode; onNextClicked arrives for every click on the
     * next control.
     */
    public interface PosterIndicatorListener
    {
        void onNextClicked();

        void onPreviewRequested();
    }
}
