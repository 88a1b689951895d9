/*
 * A single callback, given the tapped view and the card bound at that position.
 */
package us.renbenix.april.module.store.adapter;

import android.view.View;

/**
 * Hears a tap on a store card.
 */
public interface OnCardListener {
    void onCardClick(View view, CardItem item);
}
