/*
 * Five quality levels, numbered 0 to 4. Each level maps to a scale factor from 0.7 to 0.9 in steps
 * of 0.05, which is applied to a width and height, and to string resources for labels. get turns a
 * stored number back into a level.
 */
package us.renbenix.april.module.share;

import us.renbenix.april.module.R;

public enum Quality {

    LOW(0),
    MEDIUM_LOW(1),
    MEDIUM(2),
    MEDIUM_HIGH(3),
    HIGH(4);

    /**
     * Matches the case labels used by every switch below.
     */
    int value;

    Quality(int value) {
        this.value = value;
    }

    /**
     * Any number outside 0 to 4 falls back to HIGH; for example, get(7) returns HIGH.
     */
    public static Quality get(int value) {
        switch (value) {
            case 0:
                return LOW;
            case 1:
                return MEDIUM_LOW;
            case 2:
                return MEDIUM;
            case 3:
                return MEDIUM_HIGH;
            case 4:
                return HIGH;
        }
        return HIGH;
    }

    /**
     * The int cast truncates toward zero: 1081 at 0.7 gives about 756.7, which becomes 756.
     */
    public int measureSize(int origin, float scale) {
        return (int) (origin * (scale));
    }

    /**
     * Uses the same factors as getQualityRealSize. For example, MEDIUM on 1000x2000 gives {800,
     * 1600}.
     */
    public int[] getQualityPreviewSize(int width, int height) {
        switch (value) {
            case 0:
                return new int[] { measureSize(width, 0.7f), measureSize(height, 0.7f) };
            case 1:
                return new int[] { measureSize(width, 0.75f), measureSize(height, 0.75f) };
            case 2:
                return new int[] { measureSize(width, 0.8f), measureSize(height, 0.8f) };
            case 3:
                return new int[] { measureSize(width, 0.85f), measureSize(height, 0.85f) };
            case 4:
                return new int[] { measureSize(width, 0.9f), measureSize(height, 0.9f) };
        }

        // Reached only if value were outside 0 to 4, which none of the five constants has.
        return new int[] { measureSize(width, 0.9f), measureSize(height, 0.9f) };
    }

    public int[] getQualityRealSize(int width, int height) {
        switch (value) {
            case 0:
                return new int[] { measureSize(width, 0.7f), measureSize(height, 0.7f) };
            case 1:
                return new int[] { measureSize(width, 0.75f), measureSize(height, 0.75f) };
            case 2:
                return new int[] { measureSize(width, 0.8f), measureSize(height, 0.8f) };
            case 3:
                return new int[] { measureSize(width, 0.85f), measureSize(height, 0.85f) };
            case 4:
                return new int[] { measureSize(width, 0.9f), measureSize(height, 0.9f) };
        }

        return new int[] { measureSize(width, 0.9f), measureSize(height, 0.9f) };
    }

    /**
     * Returns a string resource id for every level.
     */
    public int getDescribe() {
        switch (value) {
            case 0:
                return R.string.share_quality_low;
            case 1:
                return R.string.share_quality_medium_low;
            case 2:
                return R.string.share_quality_medium;
            case 3:
                return R.string.share_quality_medium_high;
            case 4:
                return R.string.share_quality_high;
        }
        return R.string.share_quality_high;
    }

    /**
     * Only LOW, MEDIUM and HIGH get a label. The intermediate levels return -1, which callers must
     * check before resolving it as a string resource.
     */
    public int getBarDescribe() {
        switch (value) {
            case 0:
                return R.string.share_quality_low;
            case 1:
                return -1;
            case 2:
                return R.string.share_quality_medium;
            case 3:
                return -1;
            case 4:
                return R.string.share_quality_high;
        }
        return -1;
    }

    public int getValue() {
        return value;
    }
}
