/*
 * Hosts a preview list: a horizontal MultiRecyclerView fed by a PreviewAdapter, an indicator bound
 * to it, and an empty view shown when the adapter has no items. All touch input is routed by hand.
 * A CaptureDetector classifies each event, and dispatchTouchEvent sends it to the recycler or to a
 * ZoomController instead of using normal child dispatch. The children are inflated in the
 * constructor, removed on detach and rebuilt on the next attach. The adapter, zoom controller and
 * detector are created once in the constructor and kept across re-attach.
 */
package us.renbenix.april.module.preview.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import util.ViewFinder;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.adapter.OnItemClickListener;
import us.renbenix.april.module.preview.adapter.PreviewAdapter;
import us.renbenix.april.module.preview.model.PreviewData;
import us.renbenix.april.module.preview.view.widget.MultiRecyclerView.RecyclerType;
import us.renbenix.april.module.preview.view.widget.PreviewConstant.CaptureType;

public class PreviewView extends FrameLayout {

    private PreviewIndicator indicator;
    private MultiRecyclerView recyclerView;
    private View emptyView;

    private ZoomController zoomController;
    private CaptureDetector captureDetector;

    /**
     * Built with a reference to this view and handed to the adapter as its listener in
     * initRecyclerView.
     */
    private OnItemClickListener adapterListener = new PreviewAdapterListener(this);
    private PreviewAdapter adapter;
    private OnItemClickListener itemClickListener;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initRecyclerView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after every layout pass, once the recycler and indicator have their final bounds.
        indicator.updateRecyclerType();
    }

    public void setPreviewSource(final PreviewData previewData) {
        adapter.setPreviewData(previewData);
        updateEmptyVisibility();
    }

    private void updateEmptyVisibility() {
        if (adapter.getItemCount() > 0) {
            // Shows the recycler only when the adapter has at least one item; with zero items the
            // empty view takes its place.
            emptyView.setVisibility(INVISIBLE);
            recyclerView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(INVISIBLE);
        }
    }

    public MultiRecyclerView getMultiRecyclerView() {
        return recyclerView;
    }

    /**
     * zoom in/out listener
     */
    public void setOnZoomListener(OnZoomListener listener) {
        zoomController.setOnZoomListener(listener);
    }

    public void setEmptyVisibility(int visibility) {
        emptyView.setVisibility(visibility);
    }

    /**
     * click listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a zoom is in progress every event is consumed and dropped, so neither the recycler
        // nor the detector sees it.
        if (zoomController.isZooming()) {
            return true;
        }

        captureDetector.detect(ev);
        CaptureType captureType = captureDetector.getCaptureType();
        CaptureType prevCaptureType = captureDetector.getPreviousCaptureType();

        if (captureType == CaptureType.CAPTURE_NONE) {
            recyclerView.dispatchTouchEvent(ev);
        }

        if (captureType == CaptureType.CAPTURE_SCALE) {
            if (prevCaptureType == CaptureType.CAPTURE_NONE) {
                // On the first event of a scale capture that follows no capture, the event is
                // rewritten in place to ACTION_DOWN so the zoom controller starts a fresh gesture.
                ev.setAction(MotionEvent.ACTION_DOWN);
            }
            zoomController.dispatchTouch(ev, CaptureType.CAPTURE_SCALE);
        }

        if (captureType == CaptureType.CAPTURE_SCROLL) {
            recyclerView.dispatchTouchEvent(ev);
        }

        if (captureType == CaptureType.CAPTURE_CANCEL) {
            // A cancel goes to whichever target held the previous capture, so the zoom controller
            // or the recycler can end its own gesture.
            if (prevCaptureType == CaptureType.CAPTURE_SCALE) {
                zoomController.dispatchTouch(ev, CaptureType.CAPTURE_SCALE);
            } else {
                recyclerView.dispatchTouchEvent(ev);
            }
        }

        // Always true, and super is never called, so the children only receive what is forwarded
        // above.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The children are inflated again in onAttachedToWindow when the view is re-attached.
        removeAllViews();

        setOnZoomListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already inflated the children, so this branch runs only after
        // onDetachedFromWindow has removed them.
        if (getChildCount() == 0) {
            // Detaches the shared adapter from the old recycler before the field is replaced by
            // the newly inflated one.
            recyclerView.setAdapter(null);
            initViews();
            MultiLayoutManager layoutManager = new MultiLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setSmoothScrollbarEnabled(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setRecyclerType(RecyclerType.TYPE_NORMAL);
            indicator.setupWithMultiRecyclerView(recyclerView);
            updateEmptyVisibility();
        }
    }

    private void initViews() {
        // Inflates into this view and refreshes the three fields; it must run before anything
        // touches recyclerView or indicator.
        inflate(getContext(), R.layout.preview_recycler_view, this);
        indicator = ViewFinder.findView(this, R.id.preview_multi_indicator);
        recyclerView = ViewFinder.findView(this, R.id.preview_multi_recycler);
        emptyView = ViewFinder.findView(this, R.id.preview_empty);
    }

    private void initRecyclerView() {
        zoomController = new ZoomController(this);
        captureDetector = new CaptureDetector();

        //init recycler view
        MultiLayoutManager layoutManager = new MultiLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSmoothScrollbarEnabled(false);

        adapter = new PreviewAdapter(getContext());
        adapter.setAdapterListener(adapterListener);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setRecyclerType(RecyclerType.TYPE_NORMAL);
        //bind recycler view
        indicator.setupWithMultiRecyclerView(recyclerView);
    }

}
