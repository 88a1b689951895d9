/*
 * Starts PosterActivity as the template browser and checks its category tabs and a card's
 * download. start() sets up resources, storage permission, config and the image loader, then
 * installs the built-in resources. It can also start the local store server and pull its tree
 * before building the activity with a process key and draining the main looper. The helpers
 * measure and lay out views at a fixed 1080 by 1920 before children or view holders are read.
 * tearDown stops the store server when a test started one.
 */
package us.renbenix.april.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.image.GlideLoader;
import permissions.PermissionList;
import storeserver.StoreServer;
import us.renbenix.april.module.poster.adapter.CategoryBannerAdapter;
import us.renbenix.resource.ResourceTestSupport;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import util.ConfigUtils;

/**
 * Jobs 2-3: the poster template browser (PosterActivity with flags in its process key) lists the
 * installed categories; a card not installed downloads from the store stand-in and then shows as
 * usable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterBrowserTest {
    /**
     * Set only when start(true) ran, which is why tearDown checks for null.
     */
    private StoreServer server;
    private PosterActivity activity;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private void start(boolean pull) throws Exception {
        Application app = ResourceTestSupport.init();
        shadowOf(app).grantPermissions(PermissionList.STORAGE);
        ConfigUtils.init(app);
        GlideLoader.getInstance().init(app);
        ResourceTestSupport.startInstall();
        if (pull) {
            server = ResourceTestSupport.startStore();
            ResourceTestSupport.pullTree();
        }
        Intent intent = new Intent().putExtra("process_key",
                PosterActivity.ProcessFlags.combineFlags(0, 0x40000000));
        activity = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
        // Drains tasks posted during setup so the tabs and pages exist before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browserListsTheInstalledCategories() throws Exception {
        start(false);
        TabLayout tabs = activity.findViewById(R.id.poster_indicator);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab has a custom view whose second child holds the label text.
            ViewGroup tab = (ViewGroup) tabs.getTabAt(i).getCustomView();
            labels.add(((TextView) tab.getChildAt(1)).getText().toString());
        }
        // Without a store pull only the installed categories appear, in this order.
        assertEquals(List.of("Recommended", "Life", "Food"), labels);
    }

    @Test
    public void downloadedCardShowsUsable() throws Exception {
        start(true);
        // The first page is the banner list of the first category (food in the store's tree).
        RecyclerView banners = page(0);
        assertTrue(banners.getAdapter() instanceof CategoryBannerAdapter);
        banners.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The list is laid out again after the tap, so the holders looked up next reflect what the
        // click produced.
        layout(banners);

        PGProductItem picnic = ((CategoryBannerAdapter) banners.getAdapter()).getProductItem(position(banners, "tp-food-picnic"));
        // The card starts at installState 0, and the wait below expects 2 once the download is
        // installed.
        assertEquals(0, picnic.installState);
        CategoryBannerAdapter.ChildViewHolder card = (CategoryBannerAdapter.ChildViewHolder)
                banners.findViewHolderForAdapterPosition(position(banners, "tp-food-picnic"));
        assertEquals(View.VISIBLE, card.downloadIcon.getVisibility());
        // Tapping the card's head starts the download and shows the wait text; the poll then waits
        // for state 2 and for the wait text to hide.
        card.headView.performClick();
        assertEquals(View.VISIBLE, card.waitText.getVisibility());
        ResourceTestSupport.waitFor(() -> picnic.installState == 2 && card.waitText.getVisibility() != View.VISIBLE);
        assertNotNull(PGPosterAPI.getInstance().getResItem("tp-food-picnic"));
        assertEquals(View.INVISIBLE, card.downloadIcon.getVisibility());

    }

    private RecyclerView page(int index) {
        ViewGroup pager = activity.findViewById(R.id.poster_rtl_view_pager);
        layout(pager);
        // Takes the pager's child at index, so this works only while that child is the wanted
        // page; PosterEditorTest picks its page by scroll offset instead.
        RecyclerView recycler = (RecyclerView) pager.getChildAt(index);
        layout(recycler);
        return recycler;
    }

    private static void layout(View view) {
        // EXACTLY 1080 by 1920 gives the view a fixed phone-sized frame, so RecyclerView binds
        // holders for the items that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static int position(RecyclerView banners, String guid) {
        CategoryBannerAdapter adapter = (CategoryBannerAdapter) banners.getAdapter();
        // Linear search by guid over the adapter's items; null items are skipped, and a guid that
        // is not listed fails the test.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PGProductItem item = adapter.getProductItem(i);
            if (item != null && guid.equals(item.itemGuid)) return i;
        }
        throw new AssertionError(guid + " not listed");
    }
}
