/*
 * Hosts the image replacement screen: a mask view, a toolbar with a menu, and a
 * ReplaceGalleryView, all inflated from one layout. Construction inflates the children and then
 * wires them, so the gallery's presenters exist before any setter here is called. Toolbar
 * navigation is reported as onCancel, any menu item as onConfirm, and each replacement picked in
 * the gallery is relayed as onReplace to the single outer listener. Window attach and detach drive
 * the gallery's resume, pause and presenter detach.
 */
package us.renbenix.april.module.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import util.ViewFinder;
import d2.ViewUtil;

import java.util.List;

import media.AlbumInfo;

import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.view.ReplaceGalleryView;

/**
 * 替换界面
 */
public class ReplaceLayout extends FrameLayout implements View.OnClickListener, Toolbar.OnMenuItemClickListener,
        ReplaceGalleryView.ReplaceListener {
    Toolbar toolbar;
    View maskView;
    ReplaceGalleryView galleryView;
    ReplaceListener listener;

    public ReplaceLayout(Context context) {
        this(context, null);
    }

    public ReplaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because setUp reads the three child fields that inflateViews
        // assigns.
        inflateViews();
        setUp();
    }

    private void setUp() {
        // The presenter is created here, before setOnReplaceListener runs, because
        // ReplaceGalleryView hands the listener straight to its presenter.
        galleryView.initPresenters();
        galleryView.setOnReplaceListener(this);
        toolbar.inflateMenu(R.menu.replace_menu);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
    }

    private void inflateViews() {
        inflate(getContext(), R.layout.edit_replace_layout, this);
        maskView = ViewFinder.findView(this, R.id.edit_replace_mask);
        toolbar = ViewFinder.findView(this, R.id.edit_replace_toolbar);
        galleryView = ViewFinder.findView(this, R.id.edit_replace_gallery);
    }

    @Override
    public void onReplace(Uri originalUri, Uri replaceUri, Bitmap image) {
        // With no outer listener set, the replacement is dropped.
        if (listener != null) {
            listener.onReplace(originalUri, replaceUri, image);
        }
    }

    public void refresh() {
        galleryView.refreshSelected();
    }

    public Rect getMaskGlobalRect() {
        return ViewUtil.getGlobalRect(maskView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        galleryView.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pause runs before clear, which detaches the gallery from its presenter.
        galleryView.onPause();
        galleryView.clear();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // This fires for every item of the inflated menu; returning false leaves the event
        // unconsumed.
        if (listener != null) {
            listener.onConfirm();
        }
        return false;
    }

    public void setCurrentItem(AlbumInfo imageItem) {
        galleryView.setCurrentItem(imageItem);
    }

    public void setCurrentPage(int page) {
        galleryView.setCurrentPage(page);
    }

    public void setOnReplaceListener(ReplaceListener listener) {
        this.listener = listener;
    }

    public void setShieldUris(List<Uri> shieldUris) {
        galleryView.setShieldUris(shieldUris);
    }

    public interface ReplaceListener {
        void onConfirm();
        void onReplace(Uri originalUri, Uri replaceUri, Bitmap image);
        void onCancel();
    }
}
