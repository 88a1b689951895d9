/*
 * Adds replacement images to a bounded SelectLibrary and reports which URI each addition pushed
 * out. replaceImage relies on SelectLibrary.add evicting its oldest entry when the selection is
 * full. Only then is the listener told the evicted URI, the new URI and the bitmap. The other
 * methods pass straight through to the shared selection.
 */
package app.gallery.select;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

import us.renbenix.april.module.gallery.view.ReplaceGalleryView;

public class GalleryReplacer {
    private ReplaceGalleryView.ReplaceListener listener;
    private SelectLibrary selection;

    public GalleryReplacer(SelectLibrary selection) {
        this.selection = selection;
    }

    public void replaceImage(Uri uri, Bitmap bitmap) {
        // Null means either the URI was already selected or there was room, so nothing was
        // evicted. For example, with limit 2 and [a, b], adding c evicts a and fires onReplace(a,
        // c, bitmap).
        Uri unSelected = this.selection.add(uri);
        if (unSelected != null) {
            // Without a listener the eviction still happens; it just goes unreported.
            ReplaceGalleryView.ReplaceListener replaceListener = this.listener;
            if (replaceListener != null) {
                replaceListener.onReplace(unSelected, uri, bitmap);
            }
        }
    }

    public void clear() {
        this.selection.clear();
    }

    public List<Uri> getUris() {
        return this.selection.getUris();
    }

    public void setLimit(int limit) {
        this.selection.setLimit(limit);
    }

    public void setListener(ReplaceGalleryView.ReplaceListener listener) {
        this.listener = listener;
    }
}
