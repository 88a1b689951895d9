/*
 * Installs the built-in resources from a clean start and reads each kind back through its API
 * singleton: filters, fonts, metro blocks and posters. The install mask is checked before and
 * after, showing that a second start has nothing to do. The poster test walks categories, groups,
 * items and tags, and checks that a poster's effects and fonts resolve to installed filters and
 * fonts.
 */
package us.renbenix.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pgsdk.install.InstallFlags;

import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.filter.model.PGFilterTexture;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.metro.model.PGMetroResItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.model.PGPosterEffect;
import us.renbenix.resource.poster.model.PGPosterFont;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.tag.PGPosterTag;

/**
 * Jobs 1, 2 and 5: the types set up (InstallManager.init), the built-in packages and databases
 * installed from assets (startInstall), and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuiltInResourcesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ResourceTestSupport.init();
        // 31 is binary 11111, so on a clean start all five mask bits are pending.
        assertEquals(31, InstallFlags.computeInstallMask(app));
        ResourceTestSupport.startInstall();
    }

    @Test
    public void secondStartHasNothingLeftToInstall() {
        // startInstall makes tasks for the bits of this mask, and none when all is installed.
        assertEquals(0, InstallFlags.computeInstallMask(app));
        assertTrue(InstallFlags.isAllInstalled(app));
        // The layout database ends up in the app's database directory.
        assertTrue(app.getDatabasePath("pg_layout.db").isFile());
    }

    @Test
    public void filtersFontsAndMetroBlocksAreReadable() {
        List<PGFilterResItem> filters = PGFilterAPI.getInstance().getAllResItem();
        // Three filters are installed. Foodie has one make and one pre command, a default opacity
        // of "100", and its texture and product icon exist as files.
        assertEquals(3, filters.size());
        PGFilterResItem filter = PGFilterAPI.getInstance().getResItemByKey("April_Foodie_D01");
        assertTrue(filter.makeCmd.size() == 1 && filter.preCmd.size() == 1);
        assertEquals("100", filter.params.get("opacity").value);
        PGFilterTexture texture = filter.textures.valueAt(0);
        assertTrue(texture.enableRotation);
        assertTrue(new File(texture.dir, texture.name).isFile());
        assertTrue(new File(PGFilterAPI.getInstance().getProductIcon(filter.guid).uri).isFile());

        // Two fonts are installed, and one loads as a Typeface by its key.
        assertEquals(2, PGFontAPI.getInstance().getAllResItem().size());
        assertNotNull(PGFontAPI.getInstance().getTypeface("fo-dejavu-mono"));

        List<PGMetroResItem> blocks = PGMetroAPI.getInstance().getAllResItem();
        // Three metro blocks are installed; the first holds two items and has an icon file on
        // disk.
        assertEquals(3, blocks.size());
        assertEquals(2, blocks.get(0).items.size());
        assertTrue(new File(PGMetroAPI.getInstance().getMetroIcon(blocks.get(0).icon)).isFile());
    }

    @Test
    public void postersComeWithCategoriesTagsAndIcons() {
        PGPosterAPI api = PGPosterAPI.getInstance();
        List<String> keys = new ArrayList<>();
        // Categories come back in the order recommend, life, food. The filtered list drops
        // recommend and leaves 2.
        for (PGProductCategory category : api.getAllCategory()) {
            keys.add(api.getCategoryTag(category.pid).jsonKey);
        }
        assertEquals(List.of("recommend", "life", "food"), keys);
        assertEquals(2, api.getAllCategoryAndFilterRecommend().size());

        // The recommend category holds one group, whose tag is marked hot.
        PGProductCategory recommend = api.getRecommendCategory(true);
        assertEquals(1, recommend.productCategoryList.size());
        assertTrue(api.getGroupTag(recommend.productCategoryList.get(0).pid).hot);

        PGProductCategory life = api.getAllCategoryAndFilterRecommend().get(0);
        PGProductCategory all = life.productCategoryList.get(0);
        assertEquals("all", api.getGroupTag(all.pid).name);
        // The second item of life's "all" group has installState 2, and its poster tag allows up
        // to 2 photos.
        PGProductItem duo = all.productItemList.get(1);
        assertEquals(2, duo.installState);
        PGPosterTag tag = api.getPosterTag(duo.pid);
        assertEquals(2, tag.maxCount);
        assertTrue(new File(api.getProductIcon(tag.icon).uri).isFile());
        assertEquals(0, api.getProductCategoryIndex(duo, -1));

        // Asking for 2 photos leaves one category, whose first item is tp-life-duo.
        List<PGProductCategory> twoPhotos = api.getAllCategory(2);
        assertEquals(1, twoPhotos.size());
        assertEquals("tp-life-duo", twoPhotos.get(0).productCategoryList.get(0).productItemList.get(0).itemGuid);

        // Each effect and font that the sunny poster names must be found among the installed
        // filters and fonts.
        PGPosterResItem sunny = api.getResItem("tp-life-sunny");
        assertEquals(2, sunny.datas.get(0).items.size());
        for (PGPosterEffect effect : sunny.effects) {
            assertNotNull(PGFilterAPI.getInstance().getResItem(effect.guid));
        }
        for (PGPosterFont font : sunny.fonts) {
            assertNotNull(PGFontAPI.getInstance().getResItem(font.guid));
        }
        assertFalse(api.getAllCategory().get(0).productCategoryList.isEmpty());
    }
}
