/*
 * Records arc and line segments in shape coordinates and replays them onto an Android Path held in
 * screen coordinates. Each segment draw maps the path back through the inverse of the screen
 * matrix, appends itself, then maps the whole path forward again, so segment numbers never need
 * converting. lastX and lastY follow the end of the pen, and moveTo resets the pen and drops all
 * recorded segments.
 */
package pgsdk.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 形状路径构建器
 */
public class ShapeBuilder {

	public static abstract class PathSegment {

		protected final Matrix matrix = new Matrix();

		public abstract void draw(Matrix screenMatrix, Path path);
	}

	/**
	 * 画弧
	 */
	public static class ArcSegment extends PathSegment {

		/**
		 * One rect shared by all arc segments and refilled on each draw.
		 */
		private static final RectF BOUNDS = new RectF();
		public float left;
		public float top;
		public float right;
		public float bottom;
		public float startAngle;
		public float sweepAngle;

		public ArcSegment(float left, float top, float right, float bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		@Override
		public void draw(Matrix screenMatrix, Path path) {
			Matrix matrix = this.matrix;
			screenMatrix.invert(matrix);
			path.transform(matrix);
			BOUNDS.set(left, top, right, bottom);
			// With forceMoveTo false, the arc is joined to the current point by a line when the
			// two differ.
			path.arcTo(BOUNDS, startAngle, sweepAngle, false);
			path.transform(screenMatrix);
		}
	}

	/**
	 * 画线
	 */
	public static class LineSegment extends PathSegment {

		private float x;
		private float y;

		@Override
		public void draw(Matrix screenMatrix, Path path) {
			Matrix matrix = this.matrix;
			screenMatrix.invert(matrix);
			path.transform(matrix);
			path.lineTo(x, y);
			path.transform(screenMatrix);
		}
	}

	private final List<PathSegment> segments = new ArrayList<>();
	public float originX;
	public float originY;
	public float lastX;
	public float lastY;

	public ShapeBuilder() {
		moveTo(0, 0);
	}

	public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {

		ArcSegment segment = new ArcSegment(left, top, right, bottom);
		segment.startAngle = startAngle;
		segment.sweepAngle = sweepAngle;
		segments.add(segment);

		// The end point comes from the ellipse inscribed in the bounds. Example: bounds 0,0,10,10
		// with start 0 and sweep 90 give center 5,5, radii 5, and last point 5,10.
		float radiusX = (right-left)/2f;
		float radiusY = (bottom-top)/2f;

		float centerX = (left+right)*0.5f;
		float centerY = (top + bottom)*0.5f;

		double finishAngle = startAngle+sweepAngle;
		lastX = centerX+radiusX*(float)Math.cos(Math.toRadians(finishAngle));
		lastY = centerY+radiusY*(float)Math.sin(Math.toRadians(finishAngle));
	}

	public void applyTo(Matrix matrix, Path path) {
		for (int i=0, size=segments.size(); i<size; ++i) {
			PathSegment segment = segments.get(i);
			segment.draw(matrix, path);
		}
	}

	public void lineTo(float x, float y) {
		LineSegment segment = new LineSegment();
		segment.x = x;
		segment.y = y;
		segments.add(segment);
		lastX = x;
		lastY = y;
	}

	public void moveTo(float x, float y) {
		originX = lastX = x;
		originY = lastY = y;
		segments.clear();
	}
}
