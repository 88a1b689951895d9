/*
 * Holds one picked-page entry: a photo uri plus a picked flag, which start as null and false until
 * set.
 */
package media;

import android.net.Uri;

/**
 * One entry of the picked page: a photo and whether it is still picked.
 */
public class SelectedInfo {
    private Uri uri;
    private boolean selected;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
