/*
 * Supplies a data cache, an Android Context and a Looper to the components that share this
 * environment.
 */
package app.gallery.select;

import android.content.Context;
import android.os.Looper;

import cache.DataCache;

public interface Environment2 {
    DataCache getCache();

    Context getContext();

    Looper getLooper();
}
