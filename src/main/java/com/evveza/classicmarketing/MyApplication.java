/*
 * Stores the running Application in a static field during onCreate, so code without a Context,
 * such as ConnectivityReceiver, can reach system services; getInstance returns null until then.
 */
package com.evveza.classicmarketing;

import android.app.Application;

/* Application
 *
 * <h1>MyApplication</h1>
 * Holds the application context for ConnectivityReceiver.
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
}
