/*
 * Builds market-link and web view intents for a package and starts them, or checks which store
 * apps are installed. The check methods only query the package manager. launchAppStore tries the
 * store app and falls back to openWebMarket, which prints rather than throws when nothing can open
 * the page.
 */
package rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens an app's page in a store app (a "market://details" link) or, without one, on the web.
 */
public class MarketLauncher {
    static final String TENCENT_MARKET = "com.tencent.android.qqdownloader";
    static final String APP_STORE = "com.android.vending";
    // The app store app runs only beside its services package.
    static final String APP_STORE_SERVICES = "com.google.android.gms";

    private static Intent marketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an Activity, such as the application, start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only whether the package exists; a missing package throws
            // NameNotFoundException, which is read as false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when some installed app opens market links. */
    public static boolean isMarketAvailable(Context context) {
        // This app's own package is used only to build a sample link; any installed app that
        // handles market links counts, whichever store it is.
        return marketIntent(context.getPackageName()).resolveActivity(context.getPackageManager()) != null;
    }

    /** Opens the package's page in the given store app, or in any store app when market is null. */
    public static void launchMarket(Context context, String market, String packageName) throws ActivityNotFoundException {
        Intent intent = marketIntent(packageName);
        if (market != null) {
            // Tying the intent to one package makes startActivity throw ActivityNotFoundException
            // when that app is missing or cannot open the link; without it, the system picks among
            // every app that handles the link.
            intent.setPackage(market);
        }
        context.startActivity(intent);
    }

    public static boolean isTencentMarketInstalled(Context context) {
        return isInstalled(context, TENCENT_MARKET);
    }

    public static boolean isAppStoreInstalled(Context context) {
        return isInstalled(context, APP_STORE);
    }

    public static boolean isSecondaryStoreInstalled(Context context) {
        // Checks for the services package, not for a store app.
        return isInstalled(context, APP_STORE_SERVICES);
    }

    public static void launchAppStore(Context context, String packageName) {
        try {
            launchMarket(context, APP_STORE, packageName);
        } catch (ActivityNotFoundException e) {
            // The store app is missing or cannot open the link, so the browser page is tried
            // instead.
            openWebMarket(context, packageName);
        }
    }

    /** The package's store page in the browser. */
    public static void openWebMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app can open it either, the failure is printed and the call returns quietly.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The app's version code, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 is enough to read versionCode.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
