/*
 * Controller for the replace gallery. A tab view with album and album-set tabs drives the pager,
 * page changes drive the tab back, and picking an album returns to the album page. It also marks
 * shielded uris in the grid and scrolls to the item being replaced.
 */
package us.renbenix.april.module.gallery.view;

import android.net.Uri;

import util.ConfigUtils;
import util.ViewFinder;

import java.util.List;

import media.AlbumInfo;
import media.AlbumSet;

import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.view.widget.ReplaceTabView;

public class ReplaceController extends GalleryController implements ReplaceTabView.ReplaceTabListener {
    protected ReplaceTabView tabView;

    public ReplaceController(BaseGalleryView galleryView) {
        super(galleryView);
        // The tab view is looked up in the constructor, before init, so the gallery view must
        // already have inflated its layout; ReplaceGalleryView does this in its constructor.
        tabView = ViewFinder.findView(galleryView, R.id.preview_toolbar);
        tabView.setOnReplaceTabListener(this);
        // 默认选中
        tabView.setCurrentTab(ReplaceTabView.TabState.ALBUM);
    }

    @Override
    public void onTabChanged(ReplaceTabView.TabState state) {
        boolean isLeftTab = state == ReplaceTabView.TabState.ALBUM;
        // ALBUM selects page 0 and ALBUM_SET selects page 1, regardless of layout direction.
        selectPage(isLeftTab ? 0 : 1);
    }

    @Override
    protected void onAlbumItemClick(AlbumSet albumSet) {
        super.onAlbumItemClick(albumSet);
        pager.setCurrentItem(0);
        tabView.setCurrentTab(ReplaceTabView.TabState.ALBUM);
    }

    @Override
    void onPageChanged(int pos) {
        boolean isRtl = ConfigUtils.isRtl();
        ReplaceTabView.TabState selectedState;
        if (isRtl) {
            // The mapping is mirrored in right-to-left layouts: page 1 is the album tab and page 0
            // the album set.
            selectedState = pos == 1 ? ReplaceTabView.TabState.ALBUM : ReplaceTabView.TabState.ALBUM_SET;
        } else {
            selectedState = pos == 0 ? ReplaceTabView.TabState.ALBUM : ReplaceTabView.TabState.ALBUM_SET;
        }
        tabView.setCurrentTab(selectedState);
    }

    @Override
    public void showAlbum(AlbumSet albumSet) {
        String title = albumSet.getTitle();
        tabView.setTabAlbum(title);
        super.showAlbum(albumSet);
    }

    public void setShieldSources(List<Uri> shieldUris) {
        albumView.setShieldSource(shieldUris);
        albumView.refresh();
    }

    public void addShieldUri(AlbumInfo item) {
        albumView.scrollToItem(item);
    }
}
