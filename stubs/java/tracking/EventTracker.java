package tracking;

/**
 * Stand-in for the usage statistics SDK (an outside service): the collage preview reports that it
 * was left. Nothing is sent; the count is kept so a run can be inspected.
 */
public class EventTracker {
    private static int count;

    public static void track() {
        count++;
    }

    public static int getCount() {
        return count;
    }

    /**
     * The poster browser reports a pick of a template.
     */
    public static void onPosterItemClick() {
        count++;
    }
}
