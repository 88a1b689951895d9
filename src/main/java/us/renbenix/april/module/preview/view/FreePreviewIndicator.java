/*
 * Header strip that switches between a title and a horizontally scrolling row of template choices.
 * At construction it marks the row entry matching the configured layout type as selected and
 * centres it after the first layout pass. A click on another entry moves the selection, shows a
 * toast with the type's value when that is not empty and reports the type to the listener; a click
 * on the already selected entry does nothing. setIndicatorState swaps which of the title and the
 * row is visible, with or without animation.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import app.edit.util.AnimUtils;
import util.ViewFinder;

import us.renbenix.april.appbase.widget.AdsorbHorizontalScrollView;
import us.renbenix.april.appbase.widget.FractionRelativeLayout;
import us.renbenix.april.module.R;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

import previewdata.LayoutConfig;

import log.Logger;

import ui.ToastUtils;

public class FreePreviewIndicator extends FractionRelativeLayout implements AdsorbHorizontalScrollView.OnAdsorbClickListener
{
    TextView titleView;
    AdsorbHorizontalScrollView templateContainer;
    /**
     * Null until the first setIndicatorState, so the call in setupSelection always passes the
     * same-state check.
     */
    IndicatorState indicatorState;
    /**
     * The currently selected template entry; onAdsorbClick compares each click against it.
     */
    View selectedView;

    /**
     * Last toast shown, kept so a new selection cancels it instead of stacking messages.
     */
    Toast toast;
    OnIndicatorListener listener;

    public FreePreviewIndicator(Context context)
    {
        super(context);
    }

    public FreePreviewIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FreePreviewIndicator(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initViews();
        // initViews must run first, since setupSelection uses the views it looks up.
        setupSelection();
    }

    private void setupSelection()
    {
        // Without animation, so the title simply appears at start.
        setIndicatorState(IndicatorState.TITLE, false);
        selectedView.setSelected(true);
        templateContainer.setOnAdsorbClickListener(this);
    }

    private void initViews()
    {
        inflate(getContext(), R.layout.preview_free_indicator, this);

        titleView = ViewFinder.findView(this, R.id.preview_indicator_title);
        templateContainer = ViewFinder.findView(this, R.id.preview_indicator_container);

        // Picks the entry for the configured type; a type with no matching branch leaves
        // selectedView null.
        if (LayoutConfig.getLayoutType() == LayoutDataMaker.LayoutType.TEMPLATE_RECOMMENDED)
        {
            selectedView = ViewFinder.findView(this, R.id.preview_indicator_recommended);
        }
        else if (LayoutConfig.getLayoutType() == LayoutDataMaker.LayoutType.TEMPLATE_1_1)
        {
            selectedView = ViewFinder.findView(this, R.id.preview_indicator_1_1);
        }
        else if (LayoutConfig.getLayoutType() == LayoutDataMaker.LayoutType.TEMPLATE_4_3)
        {
            selectedView = ViewFinder.findView(this, R.id.preview_indicator_4_3);
        }
        else if (LayoutConfig.getLayoutType() == LayoutDataMaker.LayoutType.TEMPLATE_3_4)
        {
            selectedView = ViewFinder.findView(this, R.id.preview_indicator_3_4);
        }
        else if (LayoutConfig.getLayoutType() == LayoutDataMaker.LayoutType.TEMPLATE_16_9)
        {
            selectedView = ViewFinder.findView(this, R.id.preview_indicator_16_9);
        }
        else if (LayoutConfig.getLayoutType() == LayoutDataMaker.LayoutType.TEMPLATE_9_16)
        {
            selectedView = ViewFinder.findView(this, R.id.preview_indicator_9_16);
        }

        // Child positions are only known after layout, so centring waits for the first global
        // layout, and the listener removes itself so it runs once; later selections are not
        // re-centred here.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (selectedView != null)
                {
                    templateContainer.scrollChildToCenter(selectedView);
                }

                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void notifyLayoutSelected(LayoutDataMaker.LayoutType type)
    {
        // An empty value shows no toast, but the listener is still notified.
        if (!TextUtils.isEmpty(type.getValue()))
        {
            if (toast != null)
            {
                toast.cancel();
            }

            toast = ToastUtils.makeText(getContext(), type.getValue(), Toast.LENGTH_SHORT);
            toast.show();
        }

        if (listener != null)
        {
            listener.onTemplateChanged(type);
        }
    }

    /**
     * Maps an entry id back to its layout type; an id outside the six listed notifies nothing.
     */
    private void dispatchLayoutType(View view)
    {
        int id = view.getId();
        if (id == R.id.preview_indicator_recommended)
        {
            notifyLayoutSelected(LayoutDataMaker.LayoutType.TEMPLATE_RECOMMENDED);
        }
        else if (id == R.id.preview_indicator_1_1)
        {
            notifyLayoutSelected(LayoutDataMaker.LayoutType.TEMPLATE_1_1);
        }
        else if (id == R.id.preview_indicator_4_3)
        {
            notifyLayoutSelected(LayoutDataMaker.LayoutType.TEMPLATE_4_3);
        }
        else if (id == R.id.preview_indicator_3_4)
        {
            notifyLayoutSelected(LayoutDataMaker.LayoutType.TEMPLATE_3_4);
        }
        else if (id == R.id.preview_indicator_16_9)
        {
            notifyLayoutSelected(LayoutDataMaker.LayoutType.TEMPLATE_16_9);
        }
        else if (id == R.id.preview_indicator_9_16)
        {
            notifyLayoutSelected(LayoutDataMaker.LayoutType.TEMPLATE_9_16);
        }
    }

    @Override
    public void onAdsorbClick(View view)
    {
        // Re-clicking the selected entry is ignored, so neither the toast nor the listener fires
        // for it.
        if (selectedView == null || !selectedView.equals(view))
        {
            selectTemplateView(view);
            dispatchLayoutType(view);
        }
    }

    public void setIndicatorState(IndicatorState state)
    {
        setIndicatorState(state, true);
    }

    public void setIndicatorState(IndicatorState state, boolean animate)
    {
        // A repeated state only logs a warning and changes no visibility.
        if (indicatorState == state)
        {
            Logger.warn("FreePreviewIndicator :setIndicatorState: state is sample");
        }
        else
        {
            View visibleView = state == IndicatorState.TITLE ? titleView : templateContainer;
            View goneView = state == IndicatorState.TITLE ? templateContainer : titleView;

            if (animate)
            {
                AnimUtils.showView(getContext(), visibleView);
                AnimUtils.hideView(getContext(), goneView);
            }
            else
            {
                visibleView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden view occupying its layout space.
                goneView.setVisibility(View.INVISIBLE);
            }

            indicatorState = state;
        }
    }

    /**
     * Selects the new view before clearing the old one, then stores it for the next comparison in
     * onAdsorbClick.
     */
    private void selectTemplateView(View view)
    {
        view.setSelected(true);
        selectedView.setSelected(false);
        selectedView = view;
    }

    public void setOnIndicatorListener(OnIndicatorListener listener)
    {
        this.listener = listener;
    }

    public enum IndicatorState
    {
        TITLE, TEMPLATE
    }

    /**
     * Receives the layout type after the selection has moved and any toast is shown.
     */
    public interface OnIndicatorListener
    {
        void onTemplateChanged(LayoutDataMaker.LayoutType layoutType);
    }
}
