/*
 * Connects the built-in native ad source to the SDK controller. It reports type "0", allows work
 * on background threads, and turns each AdsItem into a PGNativeRequest.
 */
package us.renbenix.advsdk.pgnative;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.iinterface.AbsNativeRequest;
import us.renbenix.advsdk.iinterface.IPgSdkControl;
import us.renbenix.advsdk.iinterface.ISdkInitCallback;

public class PGNativeControl extends IPgSdkControl {

    public PGNativeControl(Application app, boolean debug) {
        super(app, debug);
    }

    @Override
    public String getSdkType() {
        return "0";
    }

    @Override
    public void initSdk(ISdkInitCallback call) {
        // Nothing needs setting up, so init completes at once, and the callback runs inside this
        // call.
        onInitSuccess(call);
    }

    @Override
    public void goToAppWall(Context context, Map<String, Object> args) {

    }

    @Override
    public void preLoadAppWALL(Map<String, Object> args) {

    }

    @Override
    public boolean isAllowBackThread() {
        return true;
    }

    @Override
    public AbsNativeRequest createObject(AdsItem ads) {
        return new PGNativeRequest(ads);
    }
}
