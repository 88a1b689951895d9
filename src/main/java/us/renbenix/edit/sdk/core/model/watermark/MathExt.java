/*
 * Plane geometry helpers over float coordinates.
 */
package us.renbenix.edit.sdk.core.model.watermark;

public class MathExt {

    /**
     * Angle in degrees of the vector from (x1, y1) to (x2, y2), in -180..180, measured from the x
     * axis towards y.
     */
    public static float calculate_degree(float x1, float y1, float x2, float y2) {
        // atan2 takes y first: from (0,0) to (0,1) gives 90, and to (-1,0) gives 180.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * From (0,0) to (3,4) the distance is 5.
     */
    public static float calculate_distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
