/*
 * Holds one static layout type shared by every caller in the process. It starts at
 * LayoutType.defaultTemplate() and is not stored anywhere, so it is lost when the process ends.
 */
package previewdata;

import us.renbenix.april.module.layout.data.LayoutDataMaker;

/**
 * The layout ratio the collage preview shows: the one picked last in the indicator, kept for the
 * rest of the app's run; the recommended layouts until one is picked.
 */
public class LayoutConfig {
    private static LayoutDataMaker.LayoutType layoutType = LayoutDataMaker.LayoutType.defaultTemplate();

    public static LayoutDataMaker.LayoutType getLayoutType() {
        return layoutType;
    }

    public static void setLayoutType(LayoutDataMaker.LayoutType type) {
        // Takes null as given; getLayoutType then returns null.
        layoutType = type;
    }
}
