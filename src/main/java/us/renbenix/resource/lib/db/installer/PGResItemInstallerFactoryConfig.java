/*
 * Maps subType names to installer classes in a static, thread-safe map.
 */
package us.renbenix.resource.lib.db.installer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the installer class of each resource subType, filled by the type APIs' init.
 */
public class PGResItemInstallerFactoryConfig {

    private static final ConcurrentHashMap<String, Class<? extends IPGDataInstaller>> sInstallers = new ConcurrentHashMap<>();

    public static void addInstaller(String type, Class<? extends IPGDataInstaller> installerClass) {
        // A second registration for the same type replaces the first. A null type or class throws
        // NullPointerException, because ConcurrentHashMap allows no nulls.
        sInstallers.put(type, installerClass);
    }

    static Class<? extends IPGDataInstaller> getInstaller(String type) {
        return sInstallers.get(type);
    }
}
