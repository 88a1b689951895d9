/*
 * A single static helper; its TYPE_MASK must match PreviewSource.TYPE_MASK.
 */
package previewdata;

/**
 * Puts a change type (the top three bits, see previewdata.PreviewSource) on a position.
 */
public final class PreviewIndexUtil {
    private static final int TYPE_MASK = 0xE0000000;

    private PreviewIndexUtil() {
    }

    public static int normalize(int position, int changeType) {
        // Example: normalize(3, CHANGE_INSERT) gives 0x20000003; bits 29 to 31 of position are
        // dropped.
        return (position & ~TYPE_MASK) | (changeType & TYPE_MASK);
    }
}
