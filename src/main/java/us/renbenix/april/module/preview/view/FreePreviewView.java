/*
 * Preview area with two horizontal recyclers, a live one and a summary one, fed the same
 * JigsawDataSource, plus a button that toggles which recycler is shown. The button's selected flag
 * is the mode: selected shows the summary, unselected the live list. An item click reported with a
 * view and position scrolls the live list to that item and flips the mode; live clicks and long
 * presses are passed on to the outside listener. setPreviewSource sets both adapters and then
 * shows either the content or an empty image.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.edit.util.AnimUtils;
import util.ViewFinder;

import us.renbenix.april.module.R;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import preview.adapter.PreviewLiveAdapter;
import preview.adapter.PreviewSummaryAdapter;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

import previewdata.JigsawDataSource;

import log.Logger;

public class FreePreviewView extends RelativeLayout implements
        View.OnClickListener,
        PreviewLiveAdapter.PreviewLiveListener,
        PreviewSummaryAdapter.PreviewSummaryListener
{
    private DampRecyclerView liveRecycler;
    private DampRecyclerView summaryRecycler;
    private ImageView emptyImage;
    private ViewGroup container;
    private View templateFab;
    private PreviewLiveAdapter liveAdapter;
    private PreviewSummaryAdapter summaryAdapter;
    /**
     * Outside receiver for live item clicks and long presses; while null they are dropped.
     */
    private PreviewLiveAdapter.PreviewLiveListener itemClickListener;

    public FreePreviewView(Context context)
    {
        this(context, null);
    }

    public FreePreviewView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
        // initViews must run first, since setupRecyclers wires the views it finds.
        setupRecyclers();
    }

    private void toggleSummary()
    {
        // Flips the selected flag before switchRecyclerVisibility reads it to choose which
        // recycler to show.
        boolean selected = templateFab.isSelected();
        templateFab.setSelected(!selected);
        switchRecyclerVisibility();
    }

    private void setupRecyclers()
    {
        templateFab.setOnClickListener(this);

        LinearLayoutManager liveManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        liveAdapter = new PreviewLiveAdapter(getContext());
        liveAdapter.setListener(this);
        liveRecycler.setHasFixedSize(true);
        liveRecycler.setLayoutManager(liveManager);
        liveRecycler.setAdapter(liveAdapter);

        LinearLayoutManager summaryManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        summaryAdapter = new PreviewSummaryAdapter(getContext());
        summaryAdapter.setListener(this);
        summaryRecycler.setHasFixedSize(true);
        summaryRecycler.setLayoutManager(summaryManager);
        summaryRecycler.setAdapter(summaryAdapter);
    }

    private void initViews()
    {
        inflate(getContext(), R.layout.preview_free_view, this);

        emptyImage = ViewFinder.findView(this, R.id.preview_empty);
        container = ViewFinder.findView(this, R.id.preview_container);
        templateFab = ViewFinder.findView(this, R.id.preview_template_fab);
        liveRecycler = ViewFinder.findView(this, R.id.preview_recycler_live);
        summaryRecycler = ViewFinder.findView(this, R.id.preview_recycler_summary);
    }

    /**
     * Places the item so its centre sits at the screen centre: with a 1080 px screen and a 400 px
     * item the offset is 540 - 200 = 340. Position 0 stays at the start edge instead.
     */
    private void scrollLiveToIndex(int position)
    {
        int screenWidth = ViewFinder.getInstance().getScreenWidth();
        int childWidth = liveAdapter.getItemWidth(position);

        int offset = position == 0 ? 0 : (screenWidth / 2 - childWidth / 2);

        RecyclerView.LayoutManager layoutManager = liveRecycler.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager)
        {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        }
    }

    private void updateEmptyState()
    {
        // Emptiness is judged from the live adapter's count.
        int count = liveAdapter.getItemCount();
        if (count > 0)
        {
            emptyImage.setVisibility(INVISIBLE);
            container.setVisibility(VISIBLE);
        }
        else
        {
            emptyImage.setVisibility(VISIBLE);
            container.setVisibility(INVISIBLE);

            // Returns to live mode without animation and restores full alpha, since an earlier
            // fade may have left the live list at zero.
            templateFab.setSelected(false);
            liveRecycler.setVisibility(VISIBLE);
            liveRecycler.setAlpha(1f);
            summaryRecycler.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        toggleSummary();
    }

    @Override
    public void onItemClick(View view, int position)
    {
        scrollLiveToIndex(position);
        toggleSummary();
    }

    @Override
    public void onItemLongPress(PreviewLiveAdapter adapter, View view, int position)
    {
        if (itemClickListener != null)
        {
            itemClickListener.onItemLongPress(adapter, view, position);
        }
    }

    @Override
    public void onItemClick(PreviewLiveAdapter adapter, View clipView, View holder, int position)
    {
        if (itemClickListener != null)
        {
            itemClickListener.onItemClick(adapter, clipView, holder, position);
        }
    }

    /**
     * Refreshes both adapters but does not recompute the empty state; only setPreviewSource does
     * that.
     */
    public void notifyDataChanged()
    {
        liveAdapter.notifyDataSetChanged();
        summaryAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(PreviewLiveAdapter.PreviewLiveListener listener)
    {
        this.itemClickListener = listener;
    }

    /**
     * Fades the chosen view from 0 to 1 and the other from 1 to 0 over 300 ms, while switching
     * their visibility at once.
     */
    public void switchRecyclerVisibility()
    {
        View visibleView = templateFab.isSelected() ? summaryRecycler : liveRecycler;
        View goneView = templateFab.isSelected() ? liveRecycler : summaryRecycler;

        AnimUtils.animateAlpha(visibleView, 0, 1, 300, null);
        AnimUtils.animateAlpha(goneView, 1, 0, 300, null);

        visibleView.setVisibility(VISIBLE);
        goneView.setVisibility(INVISIBLE);
    }

    public void resetScroll()
    {
        liveRecycler.scrollToPosition(0);
        summaryRecycler.scrollToPosition(0);
    }

    /**
     * Out-of-range indices, negative ones included, are ignored.
     */
    public void scrollToIndex(int index)
    {
        if (index >= 0 && index < liveAdapter.getItemCount())
        {
            scrollLiveToIndex(index);
        }
    }

    /**
     * For the recommended layout type the live list goes to the source's selected index; any other
     * type returns both lists to the start. A missing source only logs.
     */
    public void scrollToTemplate()
    {
        JigsawDataSource source = summaryAdapter.getSource();
        if (source == null)
        {
            Logger.warn("FreePreviewView :scrollToTemplate: previewData is null");
        }
        else if (source.getLayoutType() == LayoutDataMaker.LayoutType.TEMPLATE_RECOMMENDED)
        {
            scrollToIndex(source.getSelectedIndex());
        }
        else
        {
            resetScroll();
        }
    }

    /**
     * Both adapters must hold the source before updateEmptyState reads the live count.
     */
    public void setPreviewSource(JigsawDataSource source)
    {
        liveAdapter.setSource(source);
        summaryAdapter.setSource(source);
        updateEmptyState();
    }
}
