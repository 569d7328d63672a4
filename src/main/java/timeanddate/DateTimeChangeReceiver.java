/*
 * Reacts to any broadcast it receives in three steps. It shows a short "Date changed" toast, then
 * sets the shared AllValiable.getdattimechanged flag, then logs the user out through
 * SessionManagement. As a result the session ends every time this receiver fires.
 */
package timeanddate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evveza.classicmarketing.AllValiable;
import com.evveza.classicmarketing.SessionManagement;

public class DateTimeChangeReceiver extends BroadcastReceiver {
    Context mContext;
    SessionManagement session;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Toast.makeText(context, "Date changed", Toast.LENGTH_SHORT).show();
        AllValiable.getdattimechanged = true;
        session = new SessionManagement(mContext);
        session.getUserDetails();
        session.logoutUser();
    }
}
