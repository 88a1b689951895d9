/*
 * Tracks which bundled resource sets are installed, one bit per set, each bit backed by its own
 * stored flag. computeInstallMask reads the flags to build the mask of sets still missing.
 * isInstalled and markInstalled read or set the flag of one set, and isAllInstalled tells whether
 * that mask would be empty. The poster-upgrade bit counts only on devices that are not low-end and
 * whose version code is at least 21000.
 */
package pgsdk.install;

import android.content.Context;

import apputils.AppInfoUtils;
import us.renbenix.edit.sdk.core.PGEditSdkPref;
import config.FeatureChecks;

public class InstallFlags {

    /**
     * Each flag is a distinct power of two, so flags OR into one mask; all six together make 63.
     */
    public static final int INSTALL_DB = 1;
    public static final int INSTALL_FONT = 2;
    public static final int INSTALL_POSTER = 4;
    public static final int INSTALL_FILTER = 8;
    public static final int INSTALL_SHAPE = 16;
    public static final int INSTALL_POSTER_UPGRADE = 32;

    /**
     * Example: with only the font set installed, on a device that is not low-end, at version code
     * 21000, the mask is 63 minus 2, which is 61.
     */
    public static int computeInstallMask(Context context) {
        int mask = 0;
        if (!isInstalled(context, INSTALL_DB)) {
            mask |= INSTALL_DB;
        }
        if (!isInstalled(context, INSTALL_FONT)) {
            mask |= INSTALL_FONT;
        }
        if (!isInstalled(context, INSTALL_POSTER)) {
            mask |= INSTALL_POSTER;
        }
        if (!isInstalled(context, INSTALL_FILTER)) {
            mask |= INSTALL_FILTER;
        }
        if (!isInstalled(context, INSTALL_SHAPE)) {
            mask |= INSTALL_SHAPE;
        }

        if (FeatureChecks.isLowEndDevice(context)) {
            return mask;
        }
        int versionCode = AppInfoUtils.getVersionCode(context);
        if (versionCode >= 21000 && !isInstalled(context,INSTALL_POSTER_UPGRADE)) {
            mask |= INSTALL_POSTER_UPGRADE;
        }
        return mask;
    }

    public static boolean isAllInstalled(Context context) {

        final int versionCode = AppInfoUtils.getVersionCode(context);
        // True for low-end devices or version codes below 21000. The five-flag check then mirrors
        // the case where computeInstallMask leaves out the upgrade bit, so the result is true just
        // when that mask would be 0.
        final boolean isFirstInstall = (FeatureChecks.isLowEndDevice(context) || (versionCode < 21000));
        if (isFirstInstall) {
            return PGEditSdkPref.instance().isEffectInstalled()
                    && FeatureChecks.isCoreInstalled(context)
                    && FeatureChecks.isFontInstalled(context)
                    && FeatureChecks.isPosterInstalled(context)
                    && FeatureChecks.isMetroInstalled(context);
        } else {
            return PGEditSdkPref.instance().isEffectInstalled()
                    && FeatureChecks.isCoreInstalled(context)
                    && FeatureChecks.isFontInstalled(context)
                    && FeatureChecks.isMetroInstalled(context)
                    && FeatureChecks.isPosterInstalled(context)
                    && FeatureChecks.isUpgradeInstalled(context);
        }
    }

    /**
     * Expects one flag. A combined value such as 3, or any other number, matches no branch and
     * reads as not installed.
     */
    public static boolean isInstalled(Context context, int mask) {

        if (mask == INSTALL_FILTER) {
            return PGEditSdkPref.instance().isEffectInstalled();
        } else if (mask == INSTALL_DB) {
            return FeatureChecks.isCoreInstalled(context);
        } else if (mask == INSTALL_FONT) {
            return FeatureChecks.isFontInstalled(context);
        } else if (mask == INSTALL_POSTER) {
            return FeatureChecks.isPosterInstalled(context);
        } else if (mask == INSTALL_SHAPE) {
            return FeatureChecks.isMetroInstalled(context);
        } else if (mask == INSTALL_POSTER_UPGRADE) {
            return FeatureChecks.isUpgradeInstalled(context);
        }
        return false;
    }

    /**
     * Only a single flag has an effect: combined or unknown values change nothing, and nothing
     * here clears a flag.
     */
    public static void markInstalled(Context context, int mask) {
        if (mask == INSTALL_FILTER) {
            PGEditSdkPref.instance().setEffectInstalled(true);
        } else if (mask == INSTALL_DB) {
            FeatureChecks.setCoreInstalled(context, true);
        } else if (mask == INSTALL_FONT) {
            FeatureChecks.setFontInstalled(context, true);
        } else if (mask == INSTALL_POSTER) {
            FeatureChecks.setPosterInstalled(context, true);
        } else if (mask == INSTALL_SHAPE) {
            FeatureChecks.setMetroInstalled(context, true);
        } else if (mask == INSTALL_POSTER_UPGRADE) {
            FeatureChecks.setUpgradeInstalled(context, true);
        }
    }
}
