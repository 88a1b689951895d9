package us.renbenix.april.module.common.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.edit.EditRequest;

import java.util.Observable;

/**
 * Process-wide holder of the edit request parsed from the launching intent. Observers registered
 * here are told of changes through notifyChanged.
 */
public class IntentManager extends Observable {

    private static IntentManager instance;
    private EditRequest editRequest;
    private boolean invoking = false;

    public static NavigationType navigationType = NavigationType.Normal;

    /**
     * Creates the instance on first call. release() drops it, so the next call builds a fresh one
     * with no parsed request.
     */
    public static IntentManager getInstance() {
        if (instance == null) {
            synchronized (IntentManager.class) {
                if (instance == null) {
                    instance = new IntentManager();
                }
            }
        }
        return instance;
    }

    private IntentManager() {
    }

    /**
     * This and the other two action checks return false until parse has stored a non-null
     * request. A layout call opens the collage editor, an edit call the poster editor and a pick
     * call the long-image (splice) editor.
     */
    public boolean isThirdPartyLayoutCall() {
        if(editRequest == null) return false;
        return "action_layout".equals(editRequest.action);
    }

    public boolean isThirdPartyEditCall() {
        if(editRequest == null) return false;
        return "action_poster".equals(editRequest.action);
    }

    public boolean isThirdPartyPickCall() {
        if(editRequest == null) return false;
        return "action_splice".equals(editRequest.action);
    }

    public final void dispatch(Object extra) {
        // Must come first: Observable.notifyObservers returns without calling anyone unless the
        // changed flag is set.
        setChanged();
        notifyObservers(extra);
    }

    /**
     * Does nothing unless a request is parsed and both its package and activity names are
     * non-empty.
     */
    public void sendResult(Context context, Bundle bundle) {
        if (editRequest == null) return;
        final String packageName = editRequest.packageName;
        if (TextUtils.isEmpty(packageName)) return;
        final String activityName = editRequest.activityName;
        if (TextUtils.isEmpty(activityName)) return;
        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        intent.putExtras(bundle);
        // NEW_TASK allows starting the activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void release() {
        instance = null;
    }

    public EditRequest getEditRequest() {
        return editRequest;
    }

    public void parse(Intent intent) {
        editRequest = EditRequest.parse(intent);
    }

    public boolean isInvoking() {
        return invoking;
    }

    public boolean hasEditRequest() {
        return editRequest != null;
    }

    /**
     * A caller waits for the picture: its saves go to the camera folder, not the app's own one.
     */
    public boolean isDefaultPath() {
        return hasEditRequest();
    }

    /**
     * Home shows while a caller's request waits that none of the three editor routes took: its
     * layout button then opens the collage editor for a result, in the caller's template mode
     * when the request names a template, else on the caller's photos.
     */
    public boolean isLayoutModeRequest() {
        return editRequest != null && !TextUtils.isEmpty(editRequest.templateName);
    }

    public boolean isLayoutIndexRequest() {
        return editRequest != null;
    }

    /**
     * 导航类型, 代表不同入口进入功能
     */
    public enum NavigationType {

        /**
         * 普通导航(或者难以区分的导航)
         */
        Normal("normal"),

        /**
         * 三方调用排版
         */
        ThirdLayout("third_layout"),

        /**
         * 三方调用宣传海报
         */
        ThirdPoster("third_poster"),

        /**
         * 三方调用拼接
         */
        ThirdSplice("third_splice"),

        /**
         * 网页调用邀请
         */
        WebHepingInvite("web_heping_invite"),
        /**
         * 网页调用加入
         */
        WebHepingJoin("web_heping_join"),
        ;

        private String value;

        NavigationType(String type) {
            this.value = type;
        }

        /**
         * Compares by string value. Only the three Third* entries count as third-party calls; the
         * Web* entries and Normal do not.
         */
        public boolean isThirdInvoke() {
            return this.value.equals(ThirdLayout.value) || this.value.equals(ThirdPoster.value) || this.value.equals(ThirdSplice.value);
        }

    }
}
