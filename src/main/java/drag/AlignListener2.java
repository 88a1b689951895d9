/*
 * Callbacks from the snapping helper back to the dragged item; each move or release names a single
 * axis through isX, which is true for horizontal.
 */
package drag;

import us.renbenix.april.module.edit.tools.align.AlignSuckData;

/**
 * What the snapping helper tells the dragged item: move freely by a delta, snap onto a guide, or
 * leave a guide with a jump of the given pixels on one axis.
 */
public interface AlignListener2 {
    void onMove(float pixel, boolean isX);

    void onSuck(AlignSuckData data);

    void onRelease(boolean isX, float pixel);
}
