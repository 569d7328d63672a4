/*
 * Callback contract that hands a newly received android.location.Location to one method.
 */
package gps;

import android.location.Location;

public interface OnNewLocationListener {
    void onNewLocationReceived(Location location);
}
