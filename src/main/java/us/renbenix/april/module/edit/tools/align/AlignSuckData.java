/*
 * Carries one snap result from AlignSuckHelper to AlignHelper: the axis, which part of the item
 * hit the line, the target position, and the two end points of the guide line to draw.
 */
package us.renbenix.april.module.edit.tools.align;

public class AlignSuckData {

    private float lineX;
    private float lineY;
    private HitType hitType;
    /**
     * True for an X-axis snap, whose guide runs vertically at the target position; false for a
     * Y-axis snap.
     */
    private boolean horizontal;
    private int targetPosition;
    private float startX;
    private float startY;

    public float getLineX() {
        return lineX;
    }

    public float getLineY() {
        return lineY;
    }

    public HitType getHitType() {
        return hitType;
    }

    public int getTargetPosition() {
        return targetPosition;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setLineX(float lineX) {
        this.lineX = lineX;
    }

    public void setLineY(float lineY) {
        this.lineY = lineY;
    }

    public void setHitType(HitType hitType) {
        this.hitType = hitType;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    /**
     * Left, CenterX and Right belong to X snaps, and Top, CenterY and Bottom to Y snaps; applySuck
     * moves by zero on a mismatch.
     */
    public enum HitType {
        Left(0),
        CenterX(1),
        Right(2),
        Top(3),
        CenterY(4),
        Bottom(5);

        int value;
        HitType(int i) {
            value = i;
        }
    }
}
