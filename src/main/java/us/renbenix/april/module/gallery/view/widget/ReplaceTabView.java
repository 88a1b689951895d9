/*
 * Two-tab switcher between an album tab and an album-set tab, inflated from a layout in the
 * constructor. setCurrentTab keeps the selected flag on the tab that matches the current TabState.
 * Clicks go through it before telling the ReplaceTabListener which tab was chosen.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import util.ViewFinder;

import us.renbenix.april.appbase.widget.FractionRelativeLayout;
import us.renbenix.april.module.R;

public class ReplaceTabView extends FractionRelativeLayout implements View.OnClickListener {

    private TextView albumTab;
    private TextView albumSetTab;

    private TabState state;
    private ReplaceTabListener listener;

    public ReplaceTabView(Context context) {
        this(context, null);
    }

    public ReplaceTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabs();
        bindClicks();
    }

    public void setOnReplaceTabListener(ReplaceTabListener listener) {
        this.listener = listener;
    }

    public void setTabAlbum(String value) {
        albumTab.setText(value);
    }

    public void setCurrentTab(TabState state) {
        // Deselects the previous tab only when there was one and it differs. On the first call the
        // state is still null, so nothing is cleared.
        if (this.state != null && state != this.state) {
            getTabView(this.state).setSelected(false);
        }
        // Choosing the current tab again changes nothing here.
        if (state != this.state) {
            getTabView(state).setSelected(true);
            this.state = state;
        }
    }

    private View getTabView(TabState state) {
        if (state == TabState.ALBUM) {
            return albumTab;
        } else if (state == TabState.ALBUM_SET) {
            return albumSetTab;
        }
        return null;
    }

    private void bindClicks() {
        albumTab.setOnClickListener(this);
        albumSetTab.setOnClickListener(this);
    }

    private void initTabs() {
        // The layout must be inflated into this view before the tabs can be looked up, and
        // bindClicks runs only after this.
        inflate(getContext(), R.layout.replace_tab_view, this);
        albumTab = ViewFinder.findView(this, R.id.gallery_tab_album);
        albumSetTab = ViewFinder.findView(this, R.id.gallery_tab_albumset);
    }

    private void selectAlbumTab() {
        setCurrentTab(TabState.ALBUM);
        // The listener hears every click, even one on the tab already selected, although
        // setCurrentTab then did nothing.
        if (listener != null) {
            listener.onTabChanged(TabState.ALBUM);
        }
    }

    private void selectAlbumSetTab() {
        setCurrentTab(TabState.ALBUM_SET);
        if (listener != null) {
            listener.onTabChanged(TabState.ALBUM_SET);
        }
    }



    /**
     * backgroundColor is a color value applied directly. foregroundColorId is a resource id,
     * resolved to one ColorStateList that both tab labels share.
     */
    public void setTabTintColor(int backgroundColor, int foregroundColorId) {
        ColorStateList colors = ViewFinder.instance().colorStateList(foregroundColorId);
        albumTab.setTextColor(colors);
        albumSetTab.setTextColor(colors);
        setBackgroundColor(backgroundColor);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gallery_tab_album) {
            selectAlbumTab();
        } else if (id == R.id.gallery_tab_albumset) {
            selectAlbumSetTab();
        }
    }

    public interface ReplaceTabListener {
        void onTabChanged(TabState state);
    }

    public enum TabState {
        ALBUM,
        ALBUM_SET
    }
}
