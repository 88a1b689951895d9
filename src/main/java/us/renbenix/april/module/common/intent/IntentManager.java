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
    private EditRequest intentParams;
    private boolean invoking = false;

    public static NavigationType navigationType = NavigationType.Normal;

    /**
     * Creates the instance on first call. reset() drops it, so the next call builds a fresh one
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
     * This and the other two action checks return false until parseIntent has stored a non-null
     * request.
     */
    public boolean isLayoutAction() {
        if(intentParams == null) return false;
        return "action_layout".equals(intentParams.action);
    }

    public boolean isPosterAction() {
        if(intentParams == null) return false;
        return "action_poster".equals(intentParams.action);
    }

    public boolean isSpliceAction() {
        if(intentParams == null) return false;
        return "action_splice".equals(intentParams.action);
    }

    public final void notifyChanged(Object extra) {
        // Must come first: Observable.notifyObservers returns without calling anyone unless the
        // changed flag is set.
        setChanged();
        notifyObservers(extra);
    }

    /**
     * Does nothing unless a request is parsed and both its package and activity names are
     * non-empty.
     */
    public void startTargetActivity(Context context, Bundle bundle) {
        if (intentParams == null) return;
        final String packageName = intentParams.packageName;
        if (TextUtils.isEmpty(packageName)) return;
        final String activityName = intentParams.activityName;
        if (TextUtils.isEmpty(activityName)) return;
        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        intent.putExtras(bundle);
        // NEW_TASK allows starting the activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void reset() {
        instance = null;
    }

    public EditRequest getIntentParams() {
        return intentParams;
    }

    public void parseIntent(Intent intent) {
        intentParams = EditRequest.parse(intent);
    }

    public boolean isInvoking() {
        return invoking;
    }

    public boolean hasIntentParams() {
        return intentParams != null;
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
