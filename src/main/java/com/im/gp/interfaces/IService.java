package com.im.gp.interfaces;

/**
 * With one abstract method, a lambda can implement this callback.
 */
public interface IService {
    /**
     * Called when the receiver is started.
     */
    void onStartReceiver(int mode);
}
