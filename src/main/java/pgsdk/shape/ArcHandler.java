/*
 * Arc handler whose handle leaves the given builder unchanged.
 */
package pgsdk.shape;

public class ArcHandler {
	public void handle(float angle, float stretch, ShapeBuilder builder) {
	}
}
