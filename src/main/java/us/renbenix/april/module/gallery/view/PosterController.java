package us.renbenix.april.module.gallery.view;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;

import app.edit.util.AnimUtils;
import util.ViewFinder;

import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.view.widget.PosterToolbar;

import app.util2.AnimationEndListener;
import media.AlbumSet;

/**
 * Adds a poster toolbar to the base controller. Expanding it hides the album-set view and the
 * pager, collapsing it or picking an album shows them again, and its menu resets the selection.
 * Album titles are pushed to the toolbar before the base shows the album.
 */
public class PosterController extends GalleryController implements PosterToolbar.PosterToolbarListener, Toolbar.OnMenuItemClickListener {
    private PosterGalleryView posterGalleryView;
    protected PosterToolbar posterToolbar;

    public PosterController(PosterGalleryView view) {
        super(view);
        posterGalleryView = view;
    }

    private void hideToolbar() {
        // The pager is made invisible only when the hide animation ends, so it stays visible while
        // the animation runs.
        Animation animation = AnimUtils.hideAnim(context, albumSetView);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                pager.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showToolbar() {
        AnimUtils.showAnim(context, albumSetView);
        pager.setVisibility(View.VISIBLE);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        // The toolbar is found after super.findViews, so the base views already exist; subclasses
        // that override findViews use posterToolbar after calling this method.
        posterToolbar = ViewFinder.findView(view, R.id.poster_toolbar);
        posterToolbar.setOnToolbarListener(this);
        posterToolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void onExpand() {
        hideToolbar();
    }

    @Override
    protected void onAlbumItemClick(AlbumSet albumSet) {
        super.onAlbumItemClick(albumSet);
        showToolbar();
        posterToolbar.rotateTitle();
    }

    @Override
    public void onCollapse() {
        showToolbar();
    }

    @Override
    public void showAlbum(AlbumSet albumSet) {
        String title = albumSet.getTitle();
        // The title is set before the grid refreshes, including for the first album shown from
        // showAlbumSet.
        posterToolbar.setTitle(title);
        super.showAlbum(albumSet);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu item resets the selection, and returning false leaves the event unconsumed.
        posterGalleryView.resetSelection();
        return false;
    }
}
