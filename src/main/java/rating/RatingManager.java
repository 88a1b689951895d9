/*
 * Decides when to ask the user to rate the app, and opens a store page when they accept. Save
 * events counted in RatingPrefs gate the prompt: three saves before any decline, or five saves and
 * more than three days after the last decline. init must run first: it resets stored counters on a
 * version change and sets the context and rated flag that the other methods read. Accepting
 * records the rated version, while declining or pressing back resets the save count and stamps the
 * decline time.
 */
package rating;

import android.content.ActivityNotFoundException;
import android.content.Context;

import java.util.Locale;

import us.renbenix.april.module.R;

public class RatingManager {
    private Context context;

    private boolean rated;

    /**
     * Chooses a store launch by availability and locale, with web-market fallbacks on some paths;
     * every path returns true.
     */
    public boolean openStore(String packageName) {
        if (MarketLauncher.isMarketAvailable(context)) {
            try {
                MarketLauncher.launchMarket(context, null, packageName);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            boolean isTencentMarketInstalled = MarketLauncher.isTencentMarketInstalled(context);
            String localeString = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
            // Language and country are joined and lowercased, so zh_CN matches and zh_TW does not.
            boolean isChina = localeString.toLowerCase().equals("zh_cn");
            if (isChina && isTencentMarketInstalled) {
                try {
                    // In this locale one specific store package is targeted; if it can't start,
                    // the web market opens instead.
                    MarketLauncher.launchMarket(context, "com.tencent.android.qqdownloader", packageName);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    MarketLauncher.openWebMarket(context, packageName);
                }
            } else if (!isChina && MarketLauncher.isAppStoreInstalled(context)
                    && MarketLauncher.isSecondaryStoreInstalled(context)) {
                MarketLauncher.launchAppStore(context, packageName);
            } else {
                try {
                    MarketLauncher.launchMarket(context, null, packageName);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    MarketLauncher.openWebMarket(context, packageName);
                }
            }

        }
        return true;
    }
    private static final RatingManager instance = new RatingManager();
    public static interface Callback {
        public void onAccept();

        public void onDecline();
    }


    /**
     * The save count goes back to zero so five fresh saves are needed, the time starts the
     * three-day wait, and the raised ignore count moves later checks to the stricter rule.
     */
    private void ignoreRating() {
        RatingPrefs.resetSaveCount(context);
        RatingPrefs.saveIgnoreTime(context);
        RatingPrefs.incrementIgnoreCount(context);
    }

    private void onRated() {
        openStore(context.getPackageName());
        // The in-memory flag stops further counting and prompts for this run; the saved version
        // keeps that across restarts until the version code changes.
        rated = true;
        RatingPrefs.saveRatedVersion(context);
    }

    private void showRatingDialog(Context context, final Callback callback) {
        RatingDialog dialog = new RatingDialog(context, R.style.Translucent_NoTitle);
        dialog.setListener(new RatingActionListener() {
            @Override
            public void onConfirm() {
                onRated();
                callback.onAccept();
            }

            @Override
            public void onDismiss() {
                ignoreRating();
                callback.onDecline();
            }

            @Override
            public void onCancel() {
                ignoreRating();
                callback.onDecline();
            }
        });
        dialog.showFullScreen();
    }

    public void init(Context context) {
        RatingPrefs.resetIfVersionChanged(context);
        this.context = context;
        rated = RatingPrefs.isCurrentVersionRated(context);
    }

    public void incrementSaveCount() {
        if (rated) return;
        RatingPrefs.incrementSaveCount(context);
    }

    public boolean showRatingIfNeeded(Context context, Callback callback) {
        // Counters are read through the context stored by init, while the dialog is built on the
        // caller's context.
        if (rated) return false;
        int saveCount = RatingPrefs.getSaveCount(this.context);
        int ignoreCount = RatingPrefs.getIgnoreCount(this.context);

        if (ignoreCount == 0 && saveCount >= 3) {
            showRatingDialog(context, callback);
            return true;
        } else if (ignoreCount > 0 && saveCount >= 5) {
            long ignoreTime = System.currentTimeMillis() - RatingPrefs.getIgnoreTime(this.context);
            // 1000*60*60*24*3 = 259,200,000 ms, or three days, which fits in an int. Example:
            // ignoreCount 1, saveCount 5, last decline four days ago, so the dialog shows.
            if (ignoreTime > 1000 * 60 * 60 * 24 * 3) {
                showRatingDialog(context, callback);
                return true;
            }
        }

        return false;
    }

    private RatingManager() {
    }

    public static RatingManager getInstance() {
        return instance;
    }
}
