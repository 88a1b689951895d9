/*
 * Static helpers that run the Android runtime-permission flow for an Activity, a support Fragment
 * or, on API 23 and up, a framework Fragment. requestWithRationale either shows a PermissionDialog
 * explaining the request or asks the system directly. The host passes the system result to
 * onRequestPermissionsResult here, which splits it into granted and denied lists, forwards them to
 * PermissionCallbacks and, if everything was granted, runs methods marked with PermissionRequest.
 * Dialogs for permanently denied permissions lead to the app's settings screen. A Chinese locale
 * takes a different path that keeps two flags, requested and is_deny_permission, in
 * permissions_preferences.
 */
package us.renbenix.april.appbase.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import permissions.PermissionDialog;
import permissions.PermissionRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import us.renbenix.april.bappbase.R;

/**
 * A helper to simplify permissions flow in {@link Activity}s and {@link android.app.Fragment}s.
 */
public class EasyPermissions {

    /**
     * Implemented by hosts that want the split results; onRequestPermissionsResult calls the
     * granted method before the denied one, each only with a non-empty list.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Request code used when opening the app settings screen, so the host can recognise the return
     * in onActivityResult and re-check permissions.
     */
    private static final int SETTINGS_REQ_CODE = 16061;

    private static void checkCallerType(Object object) {
        boolean isActivity = object instanceof Activity;
        boolean isAndroidFragment = object instanceof android.app.Fragment;
        boolean isSupportFragment = object instanceof Fragment;
        boolean isMOrGreater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        // A framework Fragment is accepted only when the device runs API 23 or later; every other
        // type throws IllegalArgumentException.
        if (!isSupportFragment && !isActivity && !(isAndroidFragment && isMOrGreater)) {
            if (isAndroidFragment) {
                throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }

    public static boolean showSettingsDialog(Object host, String rationale, int positiveButton, int negativeButton, List<String> deniedPermissions) {
        // Same dialog as ignoreAlwaysDenied with no action on the negative button.
        return ignoreAlwaysDenied(host, rationale, positiveButton, negativeButton, null, deniedPermissions);
    }

    public static boolean ignoreAlwaysDenied(Object host, String rationale, int positiveButton, int negativeButton, View.OnClickListener ignoreListener, List<String> deniedPermissions) {

        // Looks for the first denied permission the system would no longer explain, as after the
        // user chose not to be asked again. One dialog is shown for it and true is returned; false
        // is returned when every denied permission still has a rationale. A host without an
        // activity also yields true, with no dialog.
        for (String perm : deniedPermissions) {
            if (!shouldShowRationale(host, perm)) {
                final Activity activity = getActivity(host);
                if (activity == null) {
                    return true;
                }
                PermissionDialog dialog = new PermissionDialog(activity);
                dialog.setMessage(rationale);
                dialog.setPositiveButton(positiveButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's details page in system settings, started for a result
                        // with SETTINGS_REQ_CODE.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        startIntentForResult(host, intent);
                    }
                });
                dialog.setNegativeButton(negativeButton, ignoreListener);
                dialog.show();
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRationale(Object host, String perm) {
        if (host instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
        } else if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        } else if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).shouldShowRequestPermissionRationale(perm);
        } else {
            // Unknown host types count as having no rationale to show.
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermissionsFor(Object object, String[] perms, int requestCode) {
        checkCallerType(object);

        boolean isActivity = object instanceof Activity;
        if (isActivity) {
            Activity activity = (Activity) object;
            // For an Activity with a Chinese locale, the requested flag is stored before asking,
            // and PermissionActivity reads it to choose its dialog on the next request.
            if ("zh".equals(activity.getResources().getConfiguration().locale.getLanguage())) {
                SharedPreferences preferences = activity.getSharedPreferences("permissions_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("requested", true);
                edit.apply();
            }
        }

        // The request goes through the host's own API, so the result arrives in that host's
        // onRequestPermissionsResult.
        if (isActivity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        }

        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }

        if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        }

        // Null for unsupported types; a fragment not attached to an activity also yields null.
        return null;
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Before API 23 permissions are granted at install, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w("EasyPermissions", "hasPermissions: API version < M, returning true by default");
            return true;
        }

        // Stops at the first missing permission; an empty list counts as granted.
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }

        return true;
    }

    /**
     * Stores is_deny_permission, which PermissionActivity reads to show the denied dialog instead
     * of a rationale; apply writes in the background.
     */
    public static void setPermissionDenied(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("permissions_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("is_deny_permission", value);
        edit.apply();
    }


    private static boolean isAndroidAnnotationsHost(Object object) {
        // A host counts as an AndroidAnnotations class only if its simple name ends in an
        // underscore and it implements HasViews, looked up by name so the library need not be
        // present.
        if (!object.getClass().getSimpleName().endsWith("_")) {
            return false;
        }

        try {
            Class<?> viewsClass = Class.forName("org.androidannotations.api.view.HasViews");
            return viewsClass.isInstance(object);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object host) {
        checkCallerType(host);

        ArrayList<String> grantedPermissions = new ArrayList<>();
        ArrayList<String> deniedPermissions = new ArrayList<>();

        // permissions and grantResults are read by the same index, so grantResults must be at
        // least as long. E.g. [CAMERA, STORAGE] with [GRANTED, DENIED] puts one permission in each
        // list: both callbacks fire and no annotated method runs.
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(perm);
            } else {
                deniedPermissions.add(perm);
            }
        }

        if (!grantedPermissions.isEmpty() && host instanceof PermissionCallbacks) {
            ((PermissionCallbacks) host).onPermissionsGranted(requestCode, grantedPermissions);
        }

        if (!deniedPermissions.isEmpty() && host instanceof PermissionCallbacks) {
            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, deniedPermissions);
        }

        // If 100% successful, call annotated methods
        if (!grantedPermissions.isEmpty() && deniedPermissions.isEmpty()) {
            // Reached only when at least one permission was granted and none denied, so an empty
            // result runs nothing.
            runAnnotatedDefaultMethod(host, requestCode);
        }
    }

    /**
     * Non-cancelable dialog with one button that finishes the host's activity; the dialog is built
     * from host cast to Context, so host must be a Context.
     */
    public static void showDeniedDialog(Object host, String template, int requestCode, String... perms) {

        for (String perm : perms) {
            if (!shouldShowRationale(host, perm)) {
                break;
            }
        }


        final Activity activity = getActivity(host);
        if (activity == null) {
            return;
        }

        activity.getSharedPreferences("permissions_preferences", Context.MODE_PRIVATE).getBoolean("is_deny_permission", false);
        PermissionDialog dialog = new PermissionDialog((Context)host);
        dialog.setMessage(template);
        dialog.setCancelable(false);
        dialog.setSingleButton();
        dialog.setPositiveButton(R.string.i_konw, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        dialog.show();
    }

    public static void requestWithRationale(Object host, String rationale, int positiveButton, int negativeButton, int requestCode, String... perms) {
        checkCallerType(host);

        // host is cast to Context, so it must be an Activity for this method.
        Context context = (Context) host;
        final Locale locale = context.getResources().getConfiguration().locale;
        boolean isDeny = "zh".equals(locale.getLanguage());
        // isDeny stays true once set, so it ends true when the locale is Chinese or any permission
        // has a rationale to show.
        for (String perm : perms) {
            if (isDeny || shouldShowRationale(host, perm)) {
                isDeny = true;
            } else {
                isDeny = false;
            }
        }

        if (isDeny) {

            // Show a dialog explaining why we need these permissions, then re-request.
            final Activity activity = getActivity(host);
            if (activity == null) {
                return;
            }

            PermissionDialog dialog = new PermissionDialog(activity);
            dialog.setMessage(rationale);
            dialog.setCancelable(false);
            // A Chinese locale replaces the caller's button texts with permission_ok and
            // permission_deny.
            if ("zh".equals(locale.getLanguage())) {
                positiveButton = R.string.permission_ok;
                negativeButton = R.string.permission_deny;
            }
            dialog.setPositiveButton(positiveButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accepting clears the stored denial flag before asking the system.
                    setPermissionDenied(activity, false);
                    requestPermissionsFor(host, perms, requestCode);
                }
            });
            dialog.setNegativeButton(negativeButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining in a Chinese locale stores the denial and closes the activity;
                    // elsewhere all requested permissions are reported denied to the host.
                    if ("zh".equals(locale.getLanguage())) {
                        setPermissionDenied(activity, true);
                        activity.finish();
                    } else {
                        if (host instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                }
            });
            dialog.show();
        } else {
            // No need to explain, just request.
            requestPermissionsFor(host, perms, requestCode);
        }
    }

    public static void requestWithDefaultRationale(Object host, String rationale, int requestCode, String... perms) {
        // System OK and Cancel labels, which requestWithRationale replaces in a Chinese locale.
        requestWithRationale(host, rationale, android.R.string.ok, android.R.string.cancel, requestCode, perms);
    }

    private static void runAnnotatedDefaultMethod(Object object, int requestCode) {

        final Class clazz;
        // For an AndroidAnnotations host, its superclass's methods are searched instead of its
        // own.
        if (isAndroidAnnotationsHost(object)) {
            clazz = object.getClass().getSuperclass();
        } else {
            clazz = object.getClass();
        }

        // getDeclaredMethods covers only that one class, private methods included, not inherited
        // ones.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(PermissionRequest.class)) {
                PermissionRequest annotation = method.getAnnotation(PermissionRequest.class);

                if (annotation.value() == requestCode) {
                    // A matching method that takes parameters throws RuntimeException; failures
                    // while invoking are only logged.
                    if (method.getParameterTypes().length > 0) {
                        throw new RuntimeException("Cannot execute non-void method " + method.getName());
                    }

                    try {
                        if (!method.isAccessible()) {
                            method.setAccessible(true);
                        }
                        method.invoke(object);
                    } catch (IllegalAccessException e) {
                        Log.e("EasyPermissions", "runDefaultMethod:IllegalAccessException", e);
                    } catch (InvocationTargetException e) {
                        Log.e("EasyPermissions", "runDefaultMethod:InvocationTargetException", e);
                    }
                }
            }
        }
    }

    @TargetApi(11)
    private static void startIntentForResult(Object object, Intent intent) {
        // Hosts of other types start nothing.
        if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
        } else if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
        }
    }
}
