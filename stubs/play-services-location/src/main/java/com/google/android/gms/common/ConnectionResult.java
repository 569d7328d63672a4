/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (the served client needs
 * Play services on a device). The stand-in client never fails to connect, so no resolution is offered.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
