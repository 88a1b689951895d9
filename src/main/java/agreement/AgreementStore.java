/*
 * Keeps the agreement answer, whether the agreement has been shown, and the share quality in one
 * private preferences file, read afresh on every call. Writes go through apply, so later reads in
 * the same process see the new value at once while the disk write happens in the background.
 */
package agreement;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import us.renbenix.april.module.share.Quality;

/**
 * The user agreement's stored answer. It is asked in zh locales only; until it is accepted there,
 * analytics and the ad SDK stay off.
 */
public class AgreementStore {
    private static final String PREFS = "agreement_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True in a zh locale while the agreement has not been accepted. */
    public static boolean shouldShowAgreement(Context context) {
        // The language is compared without regard to case. Outside zh this is false whatever is
        // stored, so switching the device to zh later shows the agreement if it was never
        // accepted.
        return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage()) && !isAgreementAccepted(context);
    }

    public static boolean needShowAgreement(Context context) {
        return shouldShowAgreement(context);
    }

    public static boolean isAgreementAccepted(Context context) {
        // Defaults to false, so a fresh install in a zh locale shows the agreement and keeps
        // analytics off.
        return prefs(context).getBoolean("agreement_result", false);
    }

    public static void setAgreementResult(Context context, boolean accepted) {
        prefs(context).edit().putBoolean("agreement_result", accepted).apply();
    }

    public static boolean isAgreementShown(Context context) {
        return prefs(context).getBoolean("agreement_shown", false);
    }

    public static void setAgreementShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("agreement_shown", shown).apply();
    }

    /** The share picture's quality; HIGH until one is chosen. */
    public static Quality getQuality(Context context) {
        // The stored int is turned back into a Quality by Quality.get, and saveQuality stores
        // getValue, so both directions must use the same mapping.
        return Quality.get(prefs(context).getInt("share_quality", Quality.HIGH.getValue()));
    }

    public static void saveQuality(Context context, Quality quality) {
        prefs(context).edit().putInt("share_quality", quality.getValue()).apply();
    }
}
