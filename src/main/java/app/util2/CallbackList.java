/*
 * List of distinct objects that notifies an OnEmptyListener whenever a removal leaves it empty. A
 * duplicate add is logged and ignored. removeItem notifies even when the item was absent, as long
 * as the list is empty afterwards.
 */
package app.util2;

import java.util.LinkedList;

import log.Logger;

public class CallbackList {
    public interface OnEmptyListener {
        void onEmpty();
    }

    private LinkedList items = new LinkedList();
    private OnEmptyListener listener;

    private void notifyIfEmpty() {
        if (items.isEmpty()) {
            if (listener != null)
                listener.onEmpty();
        }
    }

    public void addItem(Object item) {
        if (items.contains(item)) {
            Logger.log("Condition :add: " + item + " is contained !!!");
            return;
        }

        items.add(item);
    }

    public void removeItem(Object item) {
        if (items.contains(item))
            items.remove(item);
        notifyIfEmpty();
    }

    public void setListener(OnEmptyListener listener) {
        this.listener = listener;
    }
}
