package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.april.module.common.intent.IntentManager;

/**
 * Poster menu whose scroll-and-select behaviour depends on the navigation type.
 */
public class HepingMenuLayout extends PosterMenuLayout {

    public HepingMenuLayout(Context context) {
        super(context);
    }

    private int savedWidth;
    private int savedHeight;

    @Override
    public void scrollAndSelectProduct(int width, int height) {
        // In WebHepingJoin mode the size is only stored, and no scroll or selection happens.
        if (IntentManager.navigationType == IntentManager.NavigationType.WebHepingJoin) {
            this.savedWidth = width;
            this.savedHeight = height;
        } else {
            super.scrollAndSelectProduct(width, height);
        }
    }

    public HepingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HepingMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
