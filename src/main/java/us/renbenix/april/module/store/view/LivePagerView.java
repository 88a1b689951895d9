/*
 * Pager of live cards that, on its first tab refresh with a LiveAssist, jumps to the page whose
 * group title equals the live card's title.
 */
package us.renbenix.april.module.store.view;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.april.module.store.adapter.LivePagerAdapter;
import us.renbenix.april.module.store.adapter.PosterPagerAdapter;
import us.renbenix.april.module.store.model.LiveAssist;
import us.renbenix.april.module.store.model.LiveCardInfo;
import us.renbenix.april.module.store.model.PosterGroup;
import log.Logger;

public class LivePagerView extends PosterPagerView {

    public LivePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PosterPagerAdapter createAdapter() {
        return new LivePagerAdapter(getContext());
    }

    @Override
    protected void applyInitAssist() {
        if (!initialized && null != storeAssist && storeAssist instanceof LiveAssist) {
            // Marked done before the null check, so a missing card is not retried on later
            // refreshes.
            initialized = true;
            LiveCardInfo card = ((LiveAssist) storeAssist).getLiveCardInfo();
            if (null == card) {
                Logger.warn("PosterPagerView :checkInitAssist: card is null:");
                return;
            }

            String specifyGroup = card.getTitle();
            int count = pagerAdapter.getCount();
            // The first matching title wins; e.g. groups A, B, C and card title B select page 1,
            // and no match leaves the current page.
            for (int i = 0; i < count; i++) {
                PosterGroup group = pagerAdapter.getPosterGroup(i);
                if (specifyGroup.equals(group.getTitle())) {
                    setCurrentItem(i);
                    break;
                }
            }
        }
    }
}
