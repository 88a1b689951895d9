/*
 * Keeps the application Context set by init and reads configuration-dependent answers from it on
 * each call; before init, the RTL check falls back to the default locale and the tablet and
 * low-RAM checks answer false. The rest are thin wrappers over View and MarginLayoutParams,
 * several under two names for one call; the start/end ones follow the layout direction while the
 * left/right ones set physical sides.
 */
package util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * Device configuration (RTL, tablet) and RTL-aware paddings and margins. init(Context) is the
 * one start call of the shared helpers: it hands the application Context to ViewFinder too.
 */
public class ConfigUtils {
    /**
     * Set only by init and null until then, which every reader of it below checks.
     */
    private static Context context;

    public static void init(Context ctx) {
        // The application Context is kept so this static doesn't hold an Activity alive; ctx
        // itself is used only when it has none.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // ViewFinder gets the same Context here, so ViewFinder.getInstance throws until init has
        // run.
        ViewFinder.init(context);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        // Every value here is read from the current configuration on each call.
    }

    /**
     * Null before init, which tells each caller to use its fallback.
     */
    private static Configuration configuration() {
        return context != null ? context.getResources().getConfiguration() : null;
    }

    public static boolean isRtl() {
        Configuration config = configuration();
        if (config != null) {
            return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        // Before init the default locale decides, e.g. an Arabic or Hebrew locale gives true.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isTablet() {
        Configuration config = configuration();
        // 600 dp of smallest width is the usual tablet boundary, and it doesn't change with
        // rotation because it measures the shorter side.
        return config != null && config.smallestScreenWidthDp >= 600;
    }

    /**
     * A low-RAM device, where the heavier features are left out.
     */
    public static boolean isSpecialDevice() {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // False before init or without the service; otherwise the system's own low-RAM flag
        // decides.
        return am != null && am.isLowRamDevice();
    }

    /**
     * A horizontal scroll distance in reading direction turned into a physical one.
     */
    public static int adjustScrollX(int dx) {
        // E.g. a forward scroll of 40 becomes -40 in RTL, where forward moves to the left.
        return isRtl() ? -dx : dx;
    }

    /**
     * Views are bound by their own code; nothing to inject.
     */
    public static void setup(View view) {
    }

    // ---- paddings

    public static int getPaddingStart(View view) {
        // The start padding is the right padding in RTL and the left one otherwise.
        return ViewCompat.getPaddingStart(view);
    }

    public static int getPaddingEnd(View view) {
        return ViewCompat.getPaddingEnd(view);
    }

    /**
     * Alias of getPaddingStart, as getEndPadding is of getPaddingEnd.
     */
    public static int getStartPadding(View view) {
        return getPaddingStart(view);
    }

    public static int getEndPadding(View view) {
        return getPaddingEnd(view);
    }

    /**
     * The left and right versions ignore the layout direction.
     */
    public static int getPaddingLeft(View view) {
        return view.getPaddingLeft();
    }

    public static int getPaddingRight(View view) {
        return view.getPaddingRight();
    }

    // ---- margins

    public static void setMarginStart(ViewGroup.MarginLayoutParams params, int margin) {
        // The start margin lands on the left or right side according to the layout direction the
        // view resolves.
        params.setMarginStart(margin);
    }

    public static void setMarginEnd(ViewGroup.MarginLayoutParams params, int margin) {
        params.setMarginEnd(margin);
    }

    public static int getMarginStart(ViewGroup.MarginLayoutParams params) {
        return params.getMarginStart();
    }

    /**
     * Alias of setMarginStart, as setEndMargin is of setMarginEnd.
     */
    public static void setStartMargin(ViewGroup.MarginLayoutParams params, int margin) {
        setMarginStart(params, margin);
    }

    public static void setEndMargin(ViewGroup.MarginLayoutParams params, int margin) {
        setMarginEnd(params, margin);
    }

    public static void setLeftMargin(ViewGroup.MarginLayoutParams params, int margin) {
        // Sets the physical left margin; in LTR a start margin set on the same params takes the
        // left side instead.
        params.leftMargin = margin;
    }

    public static void setRightMargin(ViewGroup.MarginLayoutParams params, int margin) {
        params.rightMargin = margin;
    }

    public static int getLeftMargin(ViewGroup.MarginLayoutParams params) {
        return params.leftMargin;
    }

    /**
     * The gap before each item of a strip: its left margin.
     */
    public static void applyMargin(ViewGroup.MarginLayoutParams params, int margin) {
        // Always the physical left margin, e.g. 8 px before each item, whatever the layout
        // direction.
        params.leftMargin = margin;
    }
}
