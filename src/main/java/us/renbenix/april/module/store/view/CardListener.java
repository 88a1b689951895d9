/*
 * Forwards adapter card taps to the PosterCardView's cardListener field, which is read again on
 * each tap, so a listener set or cleared on the page after this object is made still takes effect.
 */
package us.renbenix.april.module.store.view;

import android.view.View;

import us.renbenix.april.module.store.adapter.CardItem;
import us.renbenix.april.module.store.adapter.OnCardListener;

/**
 * The listener a card page gives its adapter: passes each tap on to the listener set on the
 * page, if any.
 */
public class CardListener implements OnCardListener {
    private final PosterCardView cardView;

    public CardListener(PosterCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onCardClick(View view, CardItem item) {
        if (cardView.cardListener != null) {
            cardView.cardListener.onCardClick(view, item);
        }
    }
}
