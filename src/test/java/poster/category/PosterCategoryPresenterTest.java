/*
 * Checks which posters the category presenter offers as the number of picked photos changes. setUp
 * initialises resources, ConfigUtils and GlideLoader, then starts the install, in that order. A
 * picked photo is simulated by adding an entry to the BitmapCacheManager singleton. Attaching the
 * view again makes the presenter deliver a fresh category list to it. tearDown resets the cache so
 * picks do not carry into the next test.
 */
package poster.category;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.UriData;
import app.image.GlideLoader;
import app.navigation.PosterView;
import us.renbenix.resource.ResourceTestSupport;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import util.ConfigUtils;

/**
 * The rule the poster browser opened from the editor rests on: the categories offered keep only
 * the posters made for as many photos as are picked; with no photo picked, all of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterCategoryPresenterTest {
    private final List<String> shown = new ArrayList<>();
    /**
     * Flattens each delivery from category to group to item into distinct item guids. It clears
     * the list first, so only the latest delivery is kept.
     */
    private final PosterView view = categories -> {
        shown.clear();
        for (PGProductCategory category : categories) {
            for (PGProductCategory group : category.productCategoryList) {
                for (PGProductItem item : group.productItemList) {
                    if (!shown.contains(item.itemGuid)) shown.add(item.itemGuid);
                }
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = ResourceTestSupport.init();
        ConfigUtils.init(app);
        GlideLoader.getInstance().init(app);
        ResourceTestSupport.startInstall();
    }

    @After
    public void tearDown() {
        BitmapCacheManager.getInstance().reset();
    }

    @Test
    public void categoriesAreFilteredByThePickedPhotoCount() {
        PosterCategoryPresenter presenter = new PosterCategoryPresenter(null);
        presenter.attachView(view);
        // With nothing picked, the posters for one photo and for two photos are all offered.
        assertEquals(List.of("tp-food-plate", "tp-life-duo", "tp-life-sunny"), sorted(shown));

        pick("content://media/external/images/media/1");
        presenter.attachView(view);
        // One photo picked: the two one-photo posters stay and the duo poster drops out.
        assertEquals(List.of("tp-food-plate", "tp-life-sunny"), sorted(shown));

        pick("content://media/external/images/media/2");
        presenter.attachView(view);
        // Two distinct Uris picked: only the two-photo poster is left.
        assertEquals(List.of("tp-life-duo"), sorted(shown));
    }

    private static void pick(String uri) {
        // Each call adds a separate cache entry. The expectations depend only on how many entries
        // there are, so a tiny 4×4 bitmap is enough.
        BitmapCacheManager.getInstance().add(new UriData(Uri.parse(uri), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // A null comparator sorts Strings in natural order, so the assertions do not depend on the
        // order in which categories arrive.
        copy.sort(null);
        return copy;
    }
}
