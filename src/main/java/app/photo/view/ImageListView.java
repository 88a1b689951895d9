/*
 * View contract for showing image uris, the state of an album set and a list of album options.
 */
package app.photo.view;

import android.net.Uri;

import java.util.List;

import mvp.BaseView;
import media.AlbumList;
import media.AlbumSet;

public interface ImageListView extends BaseView {
    void showImages(List<Uri> uris);
    void showState(AlbumSet set);
    void showOptions(AlbumList options);

}
