/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices, working on the
 * platform LocationManager: the settings check answers SUCCESS when a location provider is enabled and
 * RESOLUTION_REQUIRED when none is; the last location and the updates come from LocationManager, and
 * removing a listener's updates unregisters it there.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final Object API = new Object();
    public static final SettingsApi SettingsApi = new SettingsApi();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static class SettingsApi {
        /**
         * The request is ignored, unlike Play services, which checks the settings that the request
         * asks for.
         */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager manager = manager(client);
            boolean usable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            int code = usable ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            return new PendingResult<>(new LocationSettingsResult(new Status(code), new LocationSettingsStates()));
        }
    }

    @SuppressLint("MissingPermission")
    public static class FusedLocationProviderApi {
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
            return null;
        }

        private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

        /**
         * Only the interval is used, on every enabled provider, with callbacks on the main looper.
         * A second call for one listener leaves the earlier forwarder registered, while Play
         * services replaces the earlier request.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager manager = manager(client);
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            forwarders.put(listener, forwarder);
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forwarder = forwarders.remove(listener);
            if (forwarder != null) {
                manager(client).removeUpdates(forwarder);
            }
        }
    }
}
