/*
 * Gives a sync watcher the content uris to observe and a version that moves on change.
 */
package media;

import android.net.Uri;

import java.util.List;

/**
 * What SyncManager watches: the content uris to observe, and a version that moves when the data
 * behind them has changed.
 */
public interface DataSource {
    List<Uri> getUris();

    long getVersion();
}
