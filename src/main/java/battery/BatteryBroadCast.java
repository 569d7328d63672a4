/*
 * Turns the level and scale extras of a battery-changed broadcast into a whole percentage and logs
 * it under the "Battery" tag.
 */
package battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/* Receiver
 *
 * <h1>BatteryBroadCast</h1>
 * Logs the battery level of a battery-changed broadcast.
 */
public class BatteryBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer maths truncates: level 45 on scale 50 logs "Level 90%", and a missing level (-1)
        // on the default scale 100 logs "Level -1%".
        Log.d("Battery", "Level " + (level * 100 / scale) + "%");
    }
}
