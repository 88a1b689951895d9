/*
 * A Robolectric test that writes two PNGs into a temporary folder, 1000x500 and 500x1000. It
 * passes their file URIs with 480 and 800 to makeSplicingDataList and checks the preview and
 * splice sizes for stacked and side-by-side splicing.
 */
package us.renbenix.april.module.splicing.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Splice sizes: stacked vertically every photo gets the same width, side by side the same height;
 * each keeps its aspect ratio, at screen size for the preview and at least 720 px for the splice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpicingDataMakerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void verticalAndHorizontalSizesKeepEachPhotosRatio() throws Exception {
        // The list follows the order of the array, so wide comes first and tall second.
        List<SplicingData> list = SpicingDataMaker.makeSplicingDataList(
                new String[]{photo("wide.png", 1000, 500), photo("tall.png", 500, 1000)}, 480, 800);

        SplicingData wide = list.get(0);
        SplicingData tall = list.get(1);
        // vertical: width 480 on screen, 720 in the splice
        assertEquals(480, wide.getPreWidth());
        assertEquals(240, wide.getPreHeight());
        // At width 720, the 1:2 tall photo gets a height of 720 * 2 = 1440.
        assertEquals(720, tall.getSplicingWidth());
        assertEquals(1440, tall.getSplicingHeight());
        // horizontal: height 800 on screen and in the splice
        assertEquals(1600, wide.getHorizontalPreWidth());
        assertEquals(800, wide.getHorizontalPreHeight());
        assertEquals(1600, wide.getHorizontalSplicingWidth());
        assertEquals(800, wide.getHorizontalSplicingHeight());
        assertEquals(400, tall.getHorizontalSplicingWidth());
        assertEquals(800, tall.getHorizontalSplicingHeight());
    }

    private String photo(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        // Only the image's dimensions matter to these assertions, so its pixels keep their default
        // value.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        // The absolute path is turned into a file URI string.
        return "file://" + file.getAbsolutePath();
    }
}
