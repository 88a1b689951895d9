/*
 * Creates installers reflectively from the classes registered in PGResItemInstallerFactoryConfig.
 */
package us.renbenix.resource.lib.db.installer;

import android.content.Context;

/**
 * Builds the installer registered for a subType through its (Context) constructor. An unknown
 * subType throws IllegalArgumentException.
 */
public class PGResItemInstallerFactory<T> {

    @SuppressWarnings("unchecked")
    public IPGDataInstaller<T> createItemInstaller(String subType, Context context) {
        Class<? extends IPGDataInstaller> installerClass = PGResItemInstallerFactoryConfig.getInstaller(subType);
        if (installerClass == null) {
            throw new IllegalArgumentException("No installer registered for " + subType);
        }
        try {
            // The class needs a public constructor taking Context. A missing one, or an exception
            // thrown by it, surfaces as IllegalStateException with the cause attached. The cast to
            // T is unchecked, so a wrong type shows only when the installer is used.
            return installerClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create installer for " + subType, e);
        }
    }
}
