/*
 * Runs once for each start from the attendance alarm. It reads the signed-in employee's code and
 * takes the last known GPS fix, or else the network fix. When both a code and a location exist,
 * insertlocation sends them with the current time to IndusMobileInsertLocation and then stops the
 * service; otherwise it stops at once. START_NOT_STICKY means the system does not restart it after
 * a kill with no start pending.
 */
package com.evveza.classicmarketing;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/* Service
 *
 * <h1>MyAlarmService</h1>
 * Started by the attendance alarm: sends the last known location of the signed-in employee,
 * then stops itself.
 */
public class MyAlarmService extends Service {

    SessionManagement session;
    String sessionempid = "";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works through start commands.
        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        session = new SessionManagement(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        sessionempid = user.get(SessionManagement.KEY_CODE);

        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // GPS is preferred, and the network provider is used only when GPS has no last fix.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Without permission the location stays null, so this start ends below without sending
            // anything.
            Log.e("MyAlarmService", "No location permission", e);
        }

        if (location == null || sessionempid == null) {
            // stopSelf with a start id stops the service only if no newer start has arrived since.
            stopSelf(startId);
        } else {
            new insertlocation(startId).execute(location);
        }
        return START_NOT_STICKY;
    }

    private class insertlocation extends AsyncTask<Location, Void, String> {
        /**
         * Kept so the task stops the same start that launched it.
         */
        private final int startId;

        insertlocation(int startId) {
            this.startId = startId;
        }

        @Override
        protected String doInBackground(Location... locations) {
            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileInsertLocation");
            Request.addProperty("EmpID", "" + sessionempid);
            Request.addProperty("Latitude", "" + locations[0].getLatitude());
            Request.addProperty("Longitude", "" + locations[0].getLongitude());
            // Device-local time in 24-hour form; the English locale keeps the digits Western
            // whatever the device language.
            Request.addProperty("DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            // This request uses its own fixed endpoint and not IPAddressget.ipaddress.
            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.6:90/service/Service.asmx?op=IndusMobileInsertLocation");
            try {
                androidHttpTransport.call("http://tempuri.org/IndusMobileInsertLocation", envelope);
                // A SOAP fault yields its fault string, a normal reply yields its first property,
                // and an exception yields its message; all three are only logged.
                if (envelope.bodyIn instanceof SoapFault) {
                    return ((SoapFault) envelope.bodyIn).faultstring;
                }
                return "" + ((SoapObject) envelope.bodyIn).getProperty(0);
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("GetResult", "" + result);
            // Runs whatever the outcome, so each start with a location ends by stopping itself.
            stopSelf(startId);
        }
    }
}
