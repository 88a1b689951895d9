/*
 * Holds one instance, created by ConfigUtils.init, that answers screen, density and resource
 * questions from the application Context; static methods handle view lookups, rect math and a
 * remembered scroll offset. Most getters exist under several names that all end in
 * getDimensionPixelSize, dpToPx or getInstance. The scroll offset is shared static state:
 * setScrollOffset writes it and offsetByScroll and convertRect read it, so it applies to whichever
 * caller set it last.
 */
package util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * View lookups, screen and resource values, and rect helpers, shared by the whole app. The
 * instance reads the application Context that ConfigUtils.init hands over at start; classes
 * that read it in static initialisers must load after that.
 */
public class ViewFinder {
    /**
     * Fixed cap returned by getMaxStickerCount; it doesn't vary with the device.
     */
    private static final int MAX_STICKER_COUNT = 10;

    /**
     * Null until init, and replaced on every later init.
     */
    private static ViewFinder instance;
    /**
     * Last values passed to setScrollOffset, 0 until then; they are not synchronised, so one
     * thread should read and write them.
     */
    private static int scrollX;
    private static int scrollY;

    private final Context context;
    /**
     * One Random per instance, so randomInRange draws from a single sequence.
     */
    private final Random random = new Random();

    private ViewFinder(Context context) {
        this.context = context;
    }

    /**
     * Package-private, so only ConfigUtils.init in this package creates the instance.
     */
    static void init(Context context) {
        instance = new ViewFinder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static ViewFinder getInstance() {
        if (instance == null) {
            // Fails at once with a clear message rather than a null pointer later.
            throw new IllegalStateException("ViewFinder used before ConfigUtils.init(Context)");
        }
        return instance;
    }

    /**
     * instance, getDimens, getConfig, getResourceHelper and getDisplay all return the same object.
     */
    public static ViewFinder instance() {
        return getInstance();
    }

    public static ViewFinder getDimens() {
        return getInstance();
    }

    public static ViewFinder getConfig() {
        return getInstance();
    }

    public static ViewFinder getResourceHelper() {
        return getInstance();
    }

    public static ViewFinder getDisplay() {
        return getInstance();
    }

    // ---- views

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, and a missing id gives null.
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * findView is an alias of find, for both a root view and an Activity.
     */
    public static <T extends View> T findView(View root, int id) {
        return find(root, id);
    }

    public static <T extends View> T findView(Activity activity, int id) {
        return find(activity, id);
    }

    // ---- rects

    /**
     * The view's bounds in screen coordinates.
     */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The corner comes from getLocationOnScreen and the size from the last layout, so a view
        // not yet laid out gives an empty rect at its location.
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static Rect locateRect(View view) {
        return getViewRect(view);
    }

    /**
     * The view's visible part in window coordinates, as View.getGlobalVisibleRect gives it.
     */
    public static Rect getGlobalRect(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    /**
     * Centre of the view on screen, {x, y}.
     */
    public static float[] getCenter(View view) {
        Rect rect = getViewRect(view);
        // exactCenter keeps half pixels, e.g. a rect from 0 to 101 gives 50.5.
        return new float[]{rect.exactCenterX(), rect.exactCenterY()};
    }

    /**
     * Puts the sides in order (left <= right, top <= bottom), in place.
     */
    public static void adjustRect(Rect rect) {
        // E.g. left 50 and right 10 become left 10 and right 50.
        rect.sort();
    }

    /**
     * The rects that overlap bounds, in their order, as a new list.
     */
    public static List<Rect> filterRects(Rect bounds, List<Rect> rects) {
        List<Rect> result = new ArrayList<>();
        if (rects != null) {
            for (Rect rect : rects) {
                // Rect.intersects needs a shared area, so rects that only touch at an edge are
                // left out; null entries are skipped.
                if (rect != null && Rect.intersects(bounds, rect)) {
                    result.add(rect);
                }
            }
        }
        // The same Rect objects are returned, not copies.
        return result;
    }

    /**
     * Remembers the scroll position of the scrolling table, which offsetByScroll applies.
     */
    public static void setScrollOffset(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    /**
     * A copy of the rect moved by the scroll position set last, i.e. a rect of the visible
     * area turned into content coordinates.
     */
    public static Rect offsetByScroll(Rect rect) {
        Rect result = new Rect(rect);
        // E.g. with offset 0,300 the visible rect 0,0,100,50 becomes 0,300,100,350.
        result.offset(scrollX, scrollY);
        return result;
    }

    public static Rect convertRect(Rect rect) {
        return offsetByScroll(rect);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel, e.g. 8 dp at density 2.75 is 22 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    // ---- screen

    public Context getContext() {
        return context;
    }

    /**
     * Read through the context on each call, so values follow the current configuration.
     */
    private Resources res() {
        return context.getResources();
    }

    public int getScreenWidth() {
        // Follows the current orientation, so width and height swap on rotation.
        return res().getDisplayMetrics().widthPixels;
    }

    public int getWidth() {
        return getScreenWidth();
    }

    public int getScreenHeight() {
        return res().getDisplayMetrics().heightPixels;
    }

    public int getStatusBarHeight() {
        int id = res().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's own dimen by name, and gives 0 when the platform has none.
        return id > 0 ? res().getDimensionPixelSize(id) : 0;
    }

    public int dpToPx(float dp) {
        // Same rounding as the static dpToPx; e.g. 1.5 dp at density 3 is 4.5, rounded to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res().getDisplayMetrics()));
    }

    public int dp(float dp) {
        return dpToPx(dp);
    }

    /**
     * Screen density: pixels per dp.
     */
    public float getScaleFactor() {
        return res().getDisplayMetrics().density;
    }

    /**
     * A length in dp scaled to pixels.
     */
    public int scale(float dp) {
        // scale(float) and scale(int) differ only by argument type: 16f is read as 16 dp, while 16
        // would be read as a resource id.
        return dpToPx(dp);
    }

    /**
     * A dimension resource in pixels.
     */
    public int scale(int dimenId) {
        return getDimensionPixelSize(dimenId);
    }

    // ---- resources

    public int getDimensionPixelSize(int id) {
        // Rounds to whole pixels, giving at least 1 for a non-zero size; an unknown id throws
        // Resources.NotFoundException.
        return res().getDimensionPixelSize(id);
    }

    public int getDimenPixelSize(int id) {
        return getDimensionPixelSize(id);
    }

    public int getDimensionSize(int id) {
        return getDimensionPixelSize(id);
    }

    public int getDimension(int id) {
        return getDimensionPixelSize(id);
    }

    public int getDimen(int id) {
        return getDimensionPixelSize(id);
    }

    public int dimensionPixelSize(int id) {
        return getDimensionPixelSize(id);
    }

    public int getInteger(int id) {
        return res().getInteger(id);
    }

    public long getLong(int id) {
        // An integer resource widened to long.
        return res().getInteger(id);
    }

    public String getString(int id, Object... args) {
        // Without args the plain string is returned, so a literal % in it is not read as a format.
        return args.length == 0 ? res().getString(id) : res().getString(id, args);
    }

    public int getColor(int id) {
        // Resolved against the application Context, so an activity's theme doesn't apply.
        return ContextCompat.getColor(context, id);
    }

    public int color(int id) {
        return getColor(id);
    }

    public ColorStateList colorStateList(int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * A mutated copy of the drawable, tinted with the colour.
     */
    public Drawable getTintedDrawable(int id, int color) {
        // mutate gives this drawable its own state, so the tint doesn't spread to other drawables
        // loaded from the same id; wrap lets older platforms take the tint.
        Drawable drawable = DrawableCompat.wrap(getDrawable(id).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * Id of the resource of this app with the given name and type ("string", "drawable"...),
     * 0 when there is none.
     */
    public int getIdentifier(String name, String type) {
        // A lookup by name at run time, e.g. poster_<jsonKey> as a string; it gives 0 for an
        // unknown name.
        return res().getIdentifier(name, type, context.getPackageName());
    }

    // ---- limits that follow the device

    public float randomInRange(float from, float to) {
        // nextFloat lies in [0, 1), so the result reaches from up to but never to; e.g. 0.5
        // between 10 and 20 gives 15.
        return from + random.nextFloat() * (to - from);
    }

    public int getMaxStickerCount() {
        return MAX_STICKER_COUNT;
    }

    /**
     * Largest bitmap, in pixels, that an output may have: one eighth of the heap at four bytes
     * a pixel.
     */
    public int getMaxBitmapPixels() {
        // maxMemory / 4 bytes / 8 = maxMemory / 32; e.g. a 256 MB heap allows about 8.4 million
        // pixels, and the min keeps the int cast from overflowing.
        return (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 32);
    }

    /**
     * Longest side of a loaded image: the screen's longer side, at least 1024.
     */
    public int getImageSize() {
        // E.g. a 1080 by 1920 screen gives 1920, and a 600 by 800 one gives 1024.
        return Math.max(1024, Math.max(getScreenWidth(), getScreenHeight()));
    }

    /**
     * Side of the smaller preview bitmaps: half the screen width.
     */
    public int getSecondarySize() {
        // Integer division rounds down, e.g. 1081 px gives 540.
        return getScreenWidth() / 2;
    }

    /**
     * How many bitmaps a cache may hold on top of its minimum: the memory class (MB) / 32.
     */
    public int getCacheSizeBase() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is the per-app heap limit in MB; 64 is assumed when the service is
        // missing.
        int memoryClass = am != null ? am.getMemoryClass() : 64;
        // E.g. a memory class of 192 gives 6, while 16 gives 0, which is raised to 1.
        return Math.max(1, memoryClass / 32);
    }
}
