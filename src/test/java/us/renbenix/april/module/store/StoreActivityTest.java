/*
 * A Robolectric test of the store screen. setUp initialises resources and config, installs the
 * built-in resources, starts a StoreServer that tearDown stops, pulls the tree, and clears the
 * cache. The test launches StoreActivity with a bundle that names a tab position, then checks the
 * tab titles and the pager index. It switches to the first tab, finds the food page's list by
 * laying out each pager page, taps a card that is not yet downloaded, and polls until the resource
 * is registered and the card reads Installed.
 */
package us.renbenix.april.module.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import storeserver.StoreServer;
import us.renbenix.april.module.R;
import us.renbenix.april.module.StoreActivity;
import us.renbenix.april.module.common.cache.CacheManager;
import us.renbenix.april.module.store.view.PosterPagerView;
import us.renbenix.resource.ResourceTestSupport;
import us.renbenix.resource.poster.PGPosterAPI;
import util.ConfigUtils;

/**
 * Job 6: the store screen started by its intent lists the poster categories as tabs, opens on the
 * tab its bundle names, and a tap on a card not yet downloaded installs it from the store
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreActivityTest {
    /**
     * The server started in setUp is kept here so that tearDown can stop it after each test.
     */
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        Application app = ResourceTestSupport.init();
        ConfigUtils.init(app);
        ResourceTestSupport.startInstall();
        server = ResourceTestSupport.startStore();
        ResourceTestSupport.pullTree();
        // The cache is cleared last, so nothing cached by an earlier test survives into this one.
        CacheManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storeListsCategoriesAndInstallsATappedCard() {
        Bundle bundle = new Bundle();
        // The position goes into a bundle, and the bundle goes into the intent under
        // "key_store_bundle". The pager should then open on index 1.
        bundle.putInt("key_store_position", 1);
        Intent intent = new Intent().putExtra("key_store_bundle", bundle);
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        // Idling the main looper lets the work posted during setup finish before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.cpv_tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals(List.of("Food", "Life", "Recommended"), titles);
        PosterPagerView pager = activity.findViewById(R.id.store_pager);
        assertEquals(1, pager.getCurrentItem());

        // The food page: plate (built in) and picnic (store only, not downloaded).
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = foodCards(activity);
        assertEquals(2, cards.getAdapter().getItemCount());
        // The card is found by its name, not by an assumed position, so the order within the page
        // does not matter.
        int picnic = position(cards, "food_picnic");
        assertEquals("Download", stateText(cards, picnic));

        cards.findViewHolderForAdapterPosition(picnic).itemView.performClick();
        // The page is looked up again on every poll, so the state text is read from the holders as
        // they are after the install.
        ResourceTestSupport.waitFor(() -> PGPosterAPI.getInstance().getResItem("tp-food-picnic") != null
                && "Installed".equals(stateText(foodCards(activity), picnic)));
    }

    /** The laid-out card page of the pager that shows the food templates. */
    private static RecyclerView foodCards(StoreActivity activity) {
        ViewGroup pager = activity.findViewById(R.id.cpv_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView recycler = pager.getChildAt(i).findViewById(R.id.card_recycler);
            // findViewHolderForAdapterPosition finds only holders that have been laid out, so each
            // page's list is first measured and laid out at 1080x1920.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 1920);
            if (position(recycler, "food_picnic") >= 0) return recycler;
        }
        // This point is reached only if no page lists the picnic card.
        throw new AssertionError("no food page");
    }

    /**
     * The result is -1 when no bound holder has the name, which includes holders that are not laid
     * out.
     */
    private static int position(RecyclerView cards, String name) {
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(i);
            if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.store_card_name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static String stateText(RecyclerView cards, int position) {
        RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(position);
        // A missing holder gives null instead of throwing, so a wait condition using it fails and
        // polls again.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.store_card_state)).getText().toString();
    }
}
