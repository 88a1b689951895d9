/*
 * Permission groups for runtime requests; PERMISSIONS is the same array object as STORAGE.
 */
package permissions;

import android.Manifest;

/**
 * The runtime permissions the app asks for.
 */
public class PermissionList {
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] PERMISSIONS = STORAGE;
}
