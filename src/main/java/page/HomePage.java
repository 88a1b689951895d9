/*
 * Runs the poster home screen: it builds the gallery and preview views around a
 * PosterPreviewController and mirrors the bitmap cache's uri list into the preview. It watches the
 * cache as an Observer, moves cache events to the main thread, and refreshPhotos then compares the
 * cache with the last shown list to report a single insert, a single removal or a full change. The
 * observer is added in onCreateView and removed in onExit, and the gallery follows the screen's
 * attach and suspend calls.
 */
package page;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.base.args.Args;
import app.base.args.BaseScreen;
import app.bitmapcache.BitmapCacheManager;
import app.navigation.PosterPreviewFragment;
import previewdata.PreviewIndexUtil;
import previewdata.PreviewSource;
import util.ViewFinder;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.view.PosterGalleryView;
import us.renbenix.april.module.preview.view.PosterPreviewController;
import us.renbenix.april.module.preview.view.PosterPreviewView;

/**
 * The poster home: the gallery to pick photos, the strip of picked photos with their delete
 * buttons and the pager that previews them; Next leads on to the poster template browser. The
 * picked photos are those of the bitmap cache, which this screen watches.
 */
public class HomePage extends BaseScreen implements Observer {
    // the most photos a poster takes
    public static final int LIMIT_SIZE = 9;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Uri> shownUris = new ArrayList<>();
    private boolean shown;
    private PosterPreviewController controller;
    private PosterGalleryView galleryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Args args) {
        View view = inflater.inflate(R.layout.poster_home_layout, parent, false);
        // The controller must exist and be bound before refreshPhotos below, which sends it the
        // data.
        controller = new PosterPreviewController(this);
        controller.bindViews(view, args);

        galleryView = ViewFinder.findView(view, R.id.poster_gallery);
        galleryView.initPresenters();
        galleryView.setLimitSize(LIMIT_SIZE);
        galleryView.refreshSelected();
        PosterPreviewView previewView = ViewFinder.findView(view, R.id.poster_preview);
        previewView.setLimitSize(LIMIT_SIZE);

        // Registering before the first refresh means no cache change between the two is missed.
        BitmapCacheManager.getInstance().addObserver(this);
        refreshPhotos();
        return view;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        galleryView.onResume();
    }

    @Override
    public void onSuspend() {
        super.onSuspend();
        galleryView.onPause();
    }

    @Override
    public void onExit() {
        super.onExit();
        BitmapCacheManager.getInstance().deleteObserver(this);
        galleryView.clear();
    }

    @Override
    public boolean onBackPressed() {
        return controller.handleBack();
    }

    /**
     * The gallery's back button: leaves the poster home.
     */
    public void goBack() {
        if (getManager() != null) getManager().back();
    }

    public void finishPreview() {
        goBack();
    }

    /**
     * Next: the poster templates, from which a pick opens the editor on the picked photos.
     */
    public void openTemplates() {
        if (getManager() != null) getManager().push(new PosterPreviewFragment(), null);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Cache events can come from loader threads.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the refresh once the screen has no controller or no manager.
                if (controller != null && getManager() != null) refreshPhotos();
            }
        });
    }

    /**
     * Shows the cache's photos, telling the strip which one was added or removed since the last
     * time when that is all that changed.
     */
    private void refreshPhotos() {
        List<Uri> uris = BitmapCacheManager.getInstance().getUris();
        if (uris == null) uris = new ArrayList<>();
        int position = 0;
        int changed = 0;
        int type = PreviewSource.CHANGE_ALL;
        // One uri appended at the end: shown [a,b] and cache [a,b,c] give an insert at index 2.
        if (uris.size() == shownUris.size() + 1 && uris.subList(0, shownUris.size()).equals(shownUris)) {
            changed = uris.size() - 1;
            position = changed;
            type = PreviewSource.CHANGE_INSERT;
        } else if (uris.size() == shownUris.size() - 1) {
            changed = 0;
            while (changed < uris.size() && uris.get(changed).equals(shownUris.get(changed))) changed++;
            List<Uri> rest = new ArrayList<>(shownUris);
            rest.remove(changed);
            if (rest.equals(uris)) {
                // Shown [a,b,c] with cache [a,c] gives changed 1 and position 1; with cache [a,b]
                // it gives changed 2, clamped to position 1, the new last item. A removal that
                // isn't a single deletion stays a full change.
                position = Math.max(0, Math.min(changed, uris.size() - 1));
                type = PreviewSource.CHANGE_REMOVE;
            }
        } else if (shown && uris.equals(shownUris)) {
            // Equal lists after a first display need no update; the shown flag makes the very
            // first call always push data, even for an empty cache.
            return;
        }
        shown = true;
        shownUris.clear();
        shownUris.addAll(uris);
        controller.updateData(new PreviewSource(PreviewIndexUtil.normalize(position, type), changed));
        controller.updateCount(uris.size());
    }
}
