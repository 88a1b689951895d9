/*
 * A plain mutable value. The no-argument constructor leaves all four coordinates at 0, and no
 * method puts the corners in order, so X_1 may be greater than X_2.
 */
package us.renbenix.androidsdk;

import java.io.Serializable;

/**
 * A rectangle in fractions of the image (0..1): (X_1, Y_1) is one corner, (X_2, Y_2) the other.
 * Passed to the renderer in a Bundle, hence Serializable.
 */
public class PGRect implements Serializable {

    /**
     * A fixed id keeps serialized instances readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private float mX1;
    private float mY1;
    private float mX2;
    private float mY2;

    public PGRect() {
    }

    public PGRect(float x1, float y1, float x2, float y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    public float getX_1() {
        return mX1;
    }

    public void setX_1(float x1) {
        mX1 = x1;
    }

    public float getY_1() {
        return mY1;
    }

    public void setY_1(float y1) {
        mY1 = y1;
    }

    public float getX_2() {
        return mX2;
    }

    public void setX_2(float x2) {
        mX2 = x2;
    }

    public float getY_2() {
        return mY2;
    }

    public void setY_2(float y2) {
        mY2 = y2;
    }
}
