/*
 * Builds an edit request from an incoming Intent's extras, or yields null when the Intent cannot
 * describe one.
 */
package app.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class EditRequest {
    public String packageName;
    public String activityName;
    public String action;
    public String templateName;
    public String[] dataPaths;

    /**
     * Returns null for a null Intent, an action other than ACTION_EDIT, missing extras or an empty
     * request_package, so callers must check for null.
     */
    public static EditRequest parse(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        if (!Intent.ACTION_EDIT.equals(action)) {
            return null;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }

        String requestPackage = bundle.getString("request_package");
        if (TextUtils.isEmpty(requestPackage)) {
            return null;
        }

        String editAction = bundle.getString("request_action");

        EditRequest request = new EditRequest();
        request.packageName = requestPackage;
        // A null or empty request_action falls back to "action_layout"; activity, template and
        // data paths stay null when their extras are absent.
        request.action = TextUtils.isEmpty(editAction) ? "action_layout" : editAction;
        request.activityName = bundle.getString("request_activity");
        request.templateName = bundle.getString("request_template");
        request.dataPaths = bundle.getStringArray("request_data");
        return request;
    }
}
