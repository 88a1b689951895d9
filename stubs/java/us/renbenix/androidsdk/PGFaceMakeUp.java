package us.renbenix.androidsdk;

/**
 * Stand-in for the edit SDK's native face make-up part (the licensed renderer is not in this
 * tree): only its point type, which the face effects use.
 */
public class PGFaceMakeUp {

    /**
     * A face landmark in image pixels; toString gives "x,y".
     */
    public static class PGMakeUpPoint {
        private int mX;
        private int mY;

        public void setXY(int x, int y) {
            mX = x;
            mY = y;
        }

        @Override
        public String toString() {
            return mX + "," + mY;
        }
    }
}
