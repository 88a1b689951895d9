/*
 * Checks that ShapeMark, loading an SVG from the test classpath with a maximum size of 200,
 * reports a 200 by 100 size once update has run.
 */
package app.watermark;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShapeMarkTest {

    @Test
    public void svgShapeTakesItsSizeFromTheDocument() {
        ShapeMark mark = new ShapeMark();
        mark.setSvgPath("/app/watermark/shape.svg");
        mark.setMaxSize(200);
        // Width and height are read only after update, which computes them from the SVG and the
        // max size.
        mark.update();
        assertEquals(200f, mark.getWidth(), 0.01f);
        assertEquals(100f, mark.getHeight(), 0.01f);
    }
}
