/*
 * Holds an ordered, duplicate-free list of URIs, oldest first, capped by a limit. Adding to a full
 * list evicts the head and returns it, and lowering the limit trims from the head. getUris hands
 * out a copy, or null when the list is empty. setUris replaces the contents wholesale without
 * applying the limit.
 */
package app.gallery.select;

import android.net.Uri;

import util.ListUtils;

import log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SelectLibrary {
    private int limit;
    private LinkedList<Uri> uris = new LinkedList<>();

    // Evicts the oldest entry when the limit is reached.
    private Uri getUnSelected() {
        if (isFull()) {
            return this.uris.remove(0);
        }
        return null;
    }

    public Uri add(Uri uri) {
        // A duplicate changes nothing and returns null, the same result as an add that evicted
        // nothing.
        if (this.uris.contains(uri)) {
            Logger.debug("SelectLibrary :add: url is exist !!!");
            return null;
        }
        // Eviction runs before appending: with limit 2 and [a, b], adding c removes a, leaves [b,
        // c] and returns a.
        Uri unSelected = getUnSelected();
        this.uris.add(uri);
        return unSelected;
    }

    public List<Uri> getUris() {
        int size = this.uris.size();
        // Callers get a fresh ArrayList, so changing it does not touch this list; an empty list
        // comes back as null.
        if (size > 0) {
            List<Uri> result = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                result.add(this.uris.get(i));
            }
            return result;
        }
        return null;
    }

    public void remove(Uri uri) {
        if (this.uris.contains(uri)) {
            this.uris.remove(uri);
        } else {
            Logger.debug("SelectLibrary :add: url is not exist !!!");
        }
    }

    public void setUris(List<Uri> currentUris) {
        this.uris.clear();
        this.uris.addAll(currentUris);
    }

    public void setLimit(int limit) {
        int size = size();
        // The oldest entries are trimmed first: five URIs with a new limit of 3 lose the first
        // two. A negative limit empties the list, since the iterator runs out before excess
        // reaches zero.
        if (size > limit) {
            try {
                int excess = size - limit;
                if (!ListUtils.isEmpty(this.uris)) {
                    Iterator<Uri> it = this.uris.iterator();
                    while (it.hasNext() && excess != 0) {
                        it.next();
                        it.remove();
                        excess--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.limit = limit;
    }

    public void clear() {
        this.uris.clear();
    }

    public boolean isFull() {
        // The list counts as full whenever its size is at or above the limit, including when the
        // limit is zero.
        return this.uris.size() >= this.limit;
    }

    public int size() {
        return this.uris.size();
    }
}
