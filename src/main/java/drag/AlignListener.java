/*
 * Drag lifecycle for alignable items: onDragStart once, then onDrag for each move with pixel
 * deltas, then onDragEnd.
 */
package drag;

import us.renbenix.april.module.edit.tools.align.AlignLine;

/**
 * A drag of an alignable item (frame, poster icon, watermark): it starts on an item, moves by a
 * delta in pixels, and ends.
 */
public interface AlignListener {
    void onDragStart(AlignLine item);

    void onDrag(float dx, float dy);

    void onDragEnd();
}
