/*
 * Callback that fills one View with the data of one item.
 */
package app.util2;

import android.view.View;

public interface ItemBinder<ITEM> {
    void bind(View view, ITEM item);
}
