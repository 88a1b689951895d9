/*
 * Activity base that gathers PermissionListener requests under request code 110 and tells each
 * listener whether all of its permissions ended up granted. requestPermission answers
 * already-satisfied listeners at once, keeps the rest pending and asks through EasyPermissions
 * with a rationale. The system result returns through onRequestPermissionsResult into the granted
 * and denied callbacks, and a return from settings re-checks in onActivityResult. A Chinese locale
 * follows the stored requested and is_deny_permission flags instead.
 */
package us.renbenix.april.appbase.permission;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import permissions.PermissionList;
import permission.PermissionListener;
import permissions.PermissionRequest;

import util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.bappbase.R;

import log.Logger;

@SuppressWarnings("unused")
public abstract class PermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Listeners still waiting on the current request; replaced at each requestPermission and read
     * by both result callbacks and onActivityResult.
     */
    private final List<PermissionListener> pendingRequests = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions splits the result and calls back onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 110) {
            for (PermissionListener listener : pendingRequests) {
                // Each listener gets true only if all its permissions are in the granted list.
                // E.g. A needs CAMERA, B needs CAMERA and STORAGE, and the granted list is
                // [CAMERA]: A hears true, B false.
                boolean granted = ListUtils.containsAll(perms, listener.getPermissions());
                listener.onResult(granted);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When every requested permission was denied the granted callback does not fire, so the
        // pending listeners hear the false result here.
        if (requestCode == 110) {
            boolean noneGranted = true;
            for (PermissionListener listener : pendingRequests) {
                // Any listener with a permission outside the denied list turns this off; in the
                // example above CAMERA is not denied, so B, already told false, is not told again.
                if (!ListUtils.containsAll(perms, listener.getPermissions())) {
                    noneGranted = false;
                }
            }
            if (noneGranted) {
                for (PermissionListener listener : pendingRequests) {
                    listener.onResult(false);
                }
            }
        }
        // After the listeners are told, a Chinese locale gets the dialog that closes the activity;
        // others get the offer to open settings for permissions that can no longer be asked.
        if ("zh".equals(getResources().getConfiguration().locale.getLanguage())) {
            String[] mapped = new String[perms.size()];
            ListUtils.toArray(perms, mapped);
            EasyPermissions.showDeniedDialog(this, getString(R.string.deny_permission_msg), 110, mapped);
        } else {
            EasyPermissions.showSettingsDialog(this, getString(R.string.permission_ask_again), R.string.permission_setting, R.string.permission_cancel, perms);
        }
    }

    /**
     * The screen's one permission request, asked for at once; its listener hears the outcome.
     */
    public void setPermissionListener(PermissionListener listener) {
        // Any listeners still pending are dropped, because requestPermission clears the list
        // first.
        requestPermission(listener);
    }

    @PermissionRequest(110)
    public final void requestPermission(PermissionListener... newRequests) {
        if(newRequests == null){
            Logger.log("PermissionActivity :requestPermission: permissions == null");
            return;
        }
        pendingRequests.clear();
        List<String> permissions = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (PermissionListener listener : newRequests) {
            // Listeners already satisfied hear true right away and take no part in the request.
            if (EasyPermissions.hasPermissions(this, listener.getPermissions())) {
                listener.onResult(true);
            } else {
                pendingRequests.add(listener);
                builder.append(listener.getRationale()).append("、");
                Collections.addAll(permissions, listener.getPermissions());
            }
        }
        // When nothing is missing, no request or dialog follows.
        if (ListUtils.isEmpty(pendingRequests)) {
            return;
        }
        String[] mapped = new String[permissions.size()];
        ListUtils.toArray(permissions, mapped);
        /**
         * 当语言为中文，需要显示中文权限提示，并且进行设置跳转
         * 1.当权限全部获得则不显示
         * 2.当为依次拒绝过，再次进入显示设置提示；当为拒绝时，不再显示、设置权限都不进行显示
         * 3.当为依次同意过，再次进入不再显示权限提示
         */
        if ("zh".equals(getResources().getConfiguration().locale.getLanguage())) {
            SharedPreferences preferences = getSharedPreferences("permissions_preferences", Context.MODE_PRIVATE);
            boolean requested = preferences.getBoolean("requested", false);
            boolean isDeny = preferences.getBoolean("is_deny_permission", false);
            // If no request has been made yet, a stored denial brings the denied dialog and
            // otherwise the rationale flow runs. Once a request has been made, the check covers
            // the full PermissionList.PERMISSIONS set, not just the missing permissions.
            if (!requested) {
                if (isDeny) {
                    EasyPermissions.showDeniedDialog(this, getString(R.string.deny_permission_msg), 110, mapped);
                } else {
                    EasyPermissions.requestWithDefaultRationale(this, getString(R.string.zh_permission_rationale), 110, mapped);
                }
            } else {
                if (EasyPermissions.hasPermissions(this, PermissionList.PERMISSIONS)) {
                    return;//if permissions all granted do not show dialog
                } else {
                    EasyPermissions.showDeniedDialog(this, getString(R.string.deny_permission_msg), 110, mapped);
                }
            }
        } else {
            // Drops the separator after the last rationale, e.g. camera、storage、 becomes
            // camera、storage, before it fills permission_rationale.
            builder.delete(builder.length() - 1, builder.length());
            String rationale = String.format(getString(R.string.permission_rationale), builder.toString());
            EasyPermissions.requestWithDefaultRationale(this, rationale, 110, mapped);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16061 is the request code EasyPermissions uses for the settings screen, so on return
        // each pending listener is told whether its permissions are now held.
        if (requestCode == 16061) {
            for (PermissionListener listener : pendingRequests) {
                listener.onResult(EasyPermissions.hasPermissions(this, listener.getPermissions()));
            }
        }
    }
}
