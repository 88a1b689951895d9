/*
 * Binder that subclasses extend to hand their clients an Application object.
 */
package app.service;

import android.app.Application;
import android.os.Binder;

public abstract class AppBinder extends Binder {
    public abstract Application getApplication();
}
