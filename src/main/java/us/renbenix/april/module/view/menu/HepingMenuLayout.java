/*
 * Poster menu that records the requested scroll positions, instead of scrolling, while in
 * WebHepingJoin navigation mode; in any other mode it behaves as PosterMenuLayout. The mode is
 * read from IntentManager on each call, so it can change between calls.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.april.module.common.intent.IntentManager;

public class HepingMenuLayout extends PosterMenuLayout {

    public HepingMenuLayout(Context context) {
        super(context);
    }

    /**
     * The last positions received while in WebHepingJoin mode; the superclass is not given them.
     */
    private int savedPosition;
    private int savedSecondPosition;

    @Override
    public void scrollAndSelectProduct(int position, int secondPosition) {
        // In WebHepingJoin mode the positions are only stored, and no scroll or selection happens.
        if (IntentManager.navigationType == IntentManager.NavigationType.WebHepingJoin) {
            this.savedPosition = position;
            this.savedSecondPosition = secondPosition;
        } else {
            super.scrollAndSelectProduct(position, secondPosition);
        }
    }

    public HepingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HepingMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
