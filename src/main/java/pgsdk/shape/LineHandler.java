/*
 * Appends a line to the absolute point (length, 0) in shape coordinates.
 */
package pgsdk.shape;

public class LineHandler {

	public void handle(float length, float stretch, ShapeBuilder builder) {
		builder.lineTo(length, 0);
	}
}
