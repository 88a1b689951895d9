/*
 * Hooks with the names and arguments of Android Service lifecycle callbacks, covering creation,
 * binding and unbinding, start commands, configuration and memory events, and destruction.
 */
package app.service;

import android.content.Intent;
import android.content.res.Configuration;

public interface ServiceCallbacks {
    void onBind(Intent intent);

    void onConfigurationChanged(Configuration configuration);

    void onCreate();

    void onDestroy();

    void onLowMemory();

    void onStart(Intent intent, int startId);

    int onStartCommand(Intent intent, int flags, int startId);

    boolean onUnbind(Intent intent);

    void onTrimMemory(int level);
}
