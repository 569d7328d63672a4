/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsStates.
 */
package com.google.android.gms.location;

import android.content.Intent;

public class LocationSettingsStates {
    public static LocationSettingsStates fromIntent(Intent intent) {
        // Reads no extras; Play services does.
        return intent == null ? null : new LocationSettingsStates();
    }
}
