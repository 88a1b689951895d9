/*
 * Supplies one PosterCardView page for each PosterGroup in the current source, plus each group's
 * title for its tab. The card listener and store assist are copied into a card only when
 * createView builds it, so they should be set before pages are created. updateSource swaps the
 * groups and then calls resetPageViews on the base class.
 */
package us.renbenix.april.module.store.adapter;

import android.content.Context;
import android.view.View;

import us.renbenix.april.appbase.common.BasePagerAdapter;
import util.ListUtils;
import us.renbenix.april.module.store.model.PosterGroup;
import us.renbenix.april.module.store.model.PosterGroupSource;
import us.renbenix.april.module.store.model.StoreAssist;
import us.renbenix.april.module.store.view.PosterCardView;
import log.Logger;

public class PosterPagerAdapter extends BasePagerAdapter {

    private Context context;
    private PosterGroupSource groupSource;
    private OnCardListener cardListener;
    private StoreAssist storeAssist;

    public PosterPagerAdapter(Context context) {
        this.context = context;
    }

    public void setCardListener(OnCardListener cardListener) {
        this.cardListener = cardListener;
    }

    public void setStoreAssist(StoreAssist storeAssist) {
        this.storeAssist = storeAssist;
    }

    public void recycleCard(int position) {
        PosterCardView cardView = (PosterCardView) getPageView(position);
        if (null != cardView) {
            cardView.clear();
        }
    }

    public void refreshCard(int position) {
        PosterCardView cardView = (PosterCardView) getPageView(position);
        if (null != cardView) {
            cardView.refresh();
        }
    }

    /**
     * Hook for subclasses to change the card type; createView calls it for every page.
     */
    protected PosterCardView createCardView(Context context) {
        return new PosterCardView(context);
    }

    @Override
    public View createView(final int position) {
        PosterCardView cardView = createCardView(context);
        PosterGroup group = getPosterGroup(position);
        // With no group for the position, the card is still returned, but unconfigured and not
        // refreshed.
        if (null == group) {
            Logger.warn("PosterPagerAdapter :: PosterGroup is null !!!!");
        } else {
            cardView.setSource(group);
            cardView.setStoreAssist(storeAssist);
            cardView.setOnCardListener(cardListener);
            cardView.refresh();
        }

        return cardView;
    }

    void setGroupSource(PosterGroupSource source) {
        this.groupSource = source;
    }


    @Override
    public int getCount() {
        // 0 when there is no source or its group list is empty.
        return null == groupSource || ListUtils.isEmpty(groupSource.getGroups()) ? 0 : groupSource.getGroups().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PosterGroup group = getPosterGroup(position);
        return null == group ? "unknown" : group.getTitle();
    }

    public PosterGroup getPosterGroup(int position) {
        // Out of range gives null; e.g. with 3 groups, position 3 returns null and getPageTitle
        // shows "unknown".
        return position < getCount() ? groupSource.getGroups().get(position) : null;
    }

    public void updateSource(PosterGroupSource source) {
        setGroupSource(source);
        resetPageViews();
    }
}
