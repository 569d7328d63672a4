/*
 * Records a field employee's attendance and leave on a SOAP web service, using the device's
 * location and a geocoded address as evidence. On creation the fragment reads the employee code,
 * name and type from SessionManagement and connects a GoogleApiClient. Once connected, it checks
 * the location settings and then fills the latitude, longitude and address views, either from the
 * last known fix or from later location updates. Each of the three buttons starts an AsyncTask
 * that first asks the server whether a record exists; its onPostExecute then calls presententry or
 * stopentryupdate, or opens a leave dialog that calls leaveenry. Those entry methods read the
 * coordinates back from the text views. The tasks pass results through shared fields
 * (geterrorcodeint, geterrormessage, jarr3, jarr3stop, jwono), so each entry call depends on the
 * check that ran just before it.
 */
package com.evveza.classicmarketing;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import battery.BatteryBroadCast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpTransportSE;

import service.Constants;

/**
 * Implements the connection callbacks and LocationListener so that the chain runs inside this
 * fragment: connect() leads to onConnected, then settingRequest, then getLocation, and any
 * requested updates arrive at onLocationChanged.
 */
public class AddendanceFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    View rootview;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    ProgressBar _progressBar;
    TextView _latitude, _longitude, txtaddress;
    Location mLastLocation;
    Context context;
    SessionManagement session;
    /**
     * The buttons for start attendance, stop attendance and leave; onCreateView gives each one a
     * listener that starts its own check task.
     */
    FancyButton StartAttendance, StopAttendance, BtnLeave;
    /**
     * DocNo of the open attendance row; getattendancecheckstop sets it from the server reply and
     * stopentryupdate sends it, so it is empty until a stop check has parsed at least one row.
     */
    String jwono = "";
    /**
     * Time of day as HH:mm:ss in the English locale, for example "09:05:00"; it is set at view
     * creation and set again just before each entry, so Intime carries the sending time.
     */
    String gettextclock = "";
    String gettextclock2 = "";
    String getalterAddress = "";
    String launch = "";
    /**
     * Rows returned by the two check operations; only their length decides the branch, and a null
     * jarr3 after a check means the reply was never parsed.
     */
    JSONArray jarr3, jarr3stop;
    String strfault = "";
    /**
     * getleavetitle is the spinner text chosen in the leave dialog and alterremarrks is the reason
     * typed there; leaveenry reads both.
     */
    String getleavetitle = "", alterremarrks = "";
    BroadcastReceiver mBatteryReciver;
    /**
     * Spinner entries for the leave dialog; leaveenry compares these exact texts (ignoring case)
     * to choose the LeaveName code, so renaming one here drops its code from the request.
     */
    String[] leavetypes = {"Comp Off", "Leave", "Weekly off", "Holiday"};
    String sessionempid = "";
    String sessionempname = "";
    String sessionemptype = "";
    String resultData = "";
    /**
     * Reset to 0 in each task's onPreExecute and set to 11 when the background call throws;
     * onPostExecute branches on it together with geterrormessage.
     */
    int geterrorcodeint = 0;
    String geterrormessage = "";
    /**
     * Alarm PendingIntent for MyAlarmService; stopentryupdate cancels it by building an equal
     * intent rather than by using this field.
     */
    private PendingIntent pendingIntent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_adden, container, false);
        _latitude = (TextView) rootview.findViewById(R.id.latitude_text);
        _longitude = (TextView) rootview.findViewById(R.id.longitude_text);
        _progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        StartAttendance = (FancyButton) rootview.findViewById(R.id.mrngatten);
        StopAttendance = (FancyButton) rootview.findViewById(R.id.loca);
        BtnLeave = (FancyButton) rootview.findViewById(R.id.btnleave);
        txtaddress = (TextView) rootview.findViewById(R.id.addresstxt);
        // The user map is read with the keys "Code", "Name" and "Type", and every request sends
        // these values as EmpID, EmpName and EmpType.
        session = new SessionManagement(getActivity());
        HashMap<String, String> users = session.getUserDetails();
        // The activity is kept in context for later use by the spinner adapter in the leave
        // dialog.
        context = getActivity();

        Calendar timecalander = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        gettextclock = simpleDateFormat2.format(timecalander.getTime());

        sessionempid = users.get("Code");
        sessionempname = users.get("Name");
        sessionemptype = users.get("Type");

        mBatteryReciver = new BatteryBroadCast();
        // connect() returns at once; the outcome arrives later in onConnected or
        // onConnectionFailed, so no location is read here.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();


        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            Toast.makeText(getActivity(), "Not Connected!", Toast.LENGTH_SHORT).show();
        }

        // Start schedules the repeating alarm and then runs the attendance check; presententry is
        // sent only if the server has no row for today.
        StartAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent myIntent = new Intent(getActivity(), MyAlarmService.class);

                    // Request code 0 with flags 0 on MyAlarmService; stopentryupdate builds a
                    // PendingIntent with the same component and request code, which is what lets
                    // its cancel match this alarm.
                    pendingIntent = PendingIntent.getService(getActivity(), 0, myIntent, 0);

                    AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    /*- You can adjust time interval here -*/
                    calendar.add(Calendar.MINUTE, 2);

                    // The alarm is scheduled before the server check runs, so it remains scheduled
                    // even when the check replies that attendance was already added.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 2 * 60 * 1000, pendingIntent);
                    Log.d("Info", "calendar");
                    Toast.makeText(getActivity(), "Attendance is On", Toast.LENGTH_LONG).show();

                    new getattendancecheck().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Stop first asks the server for the open attendance row; stopentryupdate runs only if one
        // is returned.
        StopAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Toast.makeText(getActivity(), "Attendance Stop!", Toast.LENGTH_LONG).show();
                    new getattendancecheckstop().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Leave runs the same attendance check as Start, but an empty result opens the leave
        // dialog instead of sending a present entry.
        BtnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new getattendancecheckleave().execute();
            }
        });

        return rootview;
    }

    /**
     * Updates are removed only while the client is connected, since removeLocationUpdates needs a
     * connected client; the client is then disconnected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Location is read only after the settings check in settingRequest succeeds or the user fixes
     * the settings.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        settingRequest();

    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(getActivity(), "Connection Suspended!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The resolution uses request code 90000, but onActivityResult acts only on 1000, so finishing
     * this resolution starts nothing here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(getActivity(), "Connection Failed!", Toast.LENGTH_SHORT).show();
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), 90000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("Current Location", "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }


    /**
     * Builds a high-accuracy request with the interval from Constants and updates no faster than
     * every 1000 ms. It then checks the device settings against it: SUCCESS goes to getLocation,
     * and RESOLUTION_REQUIRED shows the system dialog under request code 1000. Any other status
     * code does nothing.
     */
    public void settingRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(Constants.LOCATION_INTERVAL);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        getLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // If sending the resolution fails, the exception is dropped and the
                            // location is not requested.
                            status.startResolutionForResult(getActivity(), 1000);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }

            }
        });
    }


    /**
     * Only request code 1000 from the settings dialog is handled: RESULT_OK retries getLocation
     * and RESULT_CANCELED shows a toast. Other codes and results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final LocationSettingsStates result = LocationSettingsStates.fromIntent(data);
        switch (requestCode) {
            case 1000:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getActivity(), "Location Service not Enabled", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;

        }
    }

    /**
     * Proceeds if either fine or coarse permission is granted; with neither, it does nothing and
     * the progress bar stays visible. A cached fix is shown at once; otherwise it subscribes to
     * updates with mLocationRequest, which then feed onLocationChanged until onDestroy removes
     * them.
     */
    public void getLocation() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (mLastLocation != null) {
                _progressBar.setVisibility(View.INVISIBLE);
                _latitude.setText("" + String.valueOf(mLastLocation.getLatitude()));
                _longitude.setText("" + String.valueOf(mLastLocation.getLongitude()));

                getAddress(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            } else {
                Log.i("Current Location", "No data for location found");

                // Reconnects if the client has dropped, because requestLocationUpdates below needs
                // a connected client.
                if (!mGoogleApiClient.isConnected())
                    mGoogleApiClient.connect();

                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }

    }


    /**
     * Every update overwrites the views and geocodes again, so the entry methods always send the
     * latest fix and address shown.
     */
    @Override
    public void onLocationChanged(final Location location) {
        mLastLocation = location;
        _progressBar.setVisibility(View.INVISIBLE);
        _latitude.setText("" + String.valueOf(mLastLocation.getLatitude()));
        _longitude.setText("" + String.valueOf(mLastLocation.getLongitude()));
        getAddress(mLastLocation.getLatitude(), mLastLocation.getLongitude());
    }

    /**
     * Sends a present entry: Attendance "P" with empty leave fields, the current time as Intime,
     * and coordinates taken from the text views, so it sends whatever those views show at that
     * moment. It is called from onPostExecute on the UI thread, and the relaxed StrictMode policy
     * lets the network call run there without throwing NetworkOnMainThreadException.
     */
    private void presententry() {
        try {
            gettextclock = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
            String alterlati = _latitude.getText().toString();
            String alterlongi = _longitude.getText().toString();
            String alteraddress = txtaddress.getText().toString();
            System.out.println(alterlati);
            System.out.println(alterlongi);
            System.out.println(alteraddress);

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileLeaveEntry");

            // DocDate uses an abbreviated month, then day, comma and year, always in English
            // whatever the device locale.
            String currentdate = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).format(new Date());
            Request.addProperty("DocDate", "" + currentdate);
            Request.addProperty("EmpID", "" + sessionempid);
            Request.addProperty("EmpName", "" + sessionempname);
            Request.addProperty("EmpType", "" + sessionemptype);
            Request.addProperty("Attendance", "P");
            Request.addProperty("LeaveType", "");
            Request.addProperty("LeaveName", "");
            Request.addProperty("CreatedBy", "" + sessionempid);
            Request.addProperty("Intime", "" + gettextclock);
            Request.addProperty("Remarks", "");
            Request.addProperty("Latitude", "" + alterlati);
            Request.addProperty("Longitude", "" + alterlongi);
            Request.addProperty("GPSAddress", "" + alteraddress);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            // Sets ksoap2's .NET flag, which matches the encoding that ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.6:90/service/Service.asmx?op=IndusMobileLeaveEntry");
            androidHttpTransport.call("http://tempuri.org/IndusMobileLeaveEntry", envelope);

            // strfault is cleared for each call. On a fault, the cast to SoapObject below throws
            // ClassCastException, and the catch shows the error toast.
            strfault = "";
            if (envelope.bodyIn instanceof SoapFault) {
                strfault = ((SoapFault) envelope.bodyIn).faultstring;
                Log.i("", strfault);
            } else {
                Log.d("WS", String.valueOf(envelope.bodyIn));
            }
            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
            // The first property of the response, as text, is the server's result code; "1" means
            // the entry was stored, and any other value shows the error toast.
            launch = "" + resultsRequestSOAP.getProperty(0);
            Log.d("GetResult", launch);
            if (launch.equalsIgnoreCase("1")) {
                Toast.makeText(getActivity(), "Attendance added!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Attendance Error!", Toast.LENGTH_LONG).show();
            }
        } catch (final Exception e) {
            Log.e("TAG", "exception:" + e.toString());
            Toast.makeText(getActivity(), "Attendance Error!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the out-time for the row whose DocNo getattendancecheckstop stored in jwono, along
     * with the current view coordinates. A reply of "2" counts as success and cancels the
     * repeating alarm that Start scheduled.
     */
    private void stopentryupdate() {
        try {
            String alterlati = _latitude.getText().toString();
            String alterlongi = _longitude.getText().toString();
            String alteraddress = txtaddress.getText().toString();

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileStopAttendance");

            String currentdatetime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
            Request.addProperty("DocNo", "" + jwono);
            Request.addProperty("EmpID", "" + sessionempid);
            Request.addProperty("Outtime", "" + currentdatetime);
            Request.addProperty("Remarks", "");
            Request.addProperty("Latitude", "" + alterlati);
            Request.addProperty("Longitude", "" + alterlongi);
            Request.addProperty("GPSAddress", "" + alteraddress);
            Request.addProperty("ModifiedBy", "" + sessionempid);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.6:90/service/Service.asmx?op=IndusMobileStopAttendance");
            androidHttpTransport.call("http://tempuri.org/IndusMobileStopAttendance", envelope);

            strfault = "";
            if (envelope.bodyIn instanceof SoapFault) {
                strfault = ((SoapFault) envelope.bodyIn).faultstring;
                Log.i("", strfault);
            } else {
                Log.d("WS", String.valueOf(envelope.bodyIn));
            }
            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
            launch = "" + resultsRequestSOAP.getProperty(0);
            if (launch.equalsIgnoreCase("2")) {
                Toast.makeText(getActivity(), "Attendance Logout Successfully!", Toast.LENGTH_LONG).show();
                ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE))
                        .cancel(PendingIntent.getService(getActivity(), 0, new Intent(getActivity(), MyAlarmService.class), 0));

            } else {
                Toast.makeText(getActivity(), "Attendance Logout Error!", Toast.LENGTH_LONG).show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("TAG", "exception:" + e.toString());
            Toast.makeText(getActivity(), "Attendance Logout Error!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a leave entry with Attendance "L" and LeaveType set to the spinner text. LeaveName is
     * mapped from that text: Leave to L, Comp Off to CO, Weekly off to W, Holiday to H. If the
     * text matches none of these, no LeaveName property is added.
     */
    private void leaveenry() {
        try {
            gettextclock = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
            String alterlati = _latitude.getText().toString();
            String alterlongi = _longitude.getText().toString();
            String alteraddress = txtaddress.getText().toString();

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileLeaveEntry");

            String currentdate = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).format(new Date());
            Request.addProperty("DocDate", "" + currentdate);
            Request.addProperty("EmpID", "" + sessionempid);
            Request.addProperty("EmpName", "" + sessionempname);
            Request.addProperty("EmpType", "" + sessionemptype);
            Request.addProperty("Attendance", "L");
            Request.addProperty("LeaveType", "" + getleavetitle);

            if (getleavetitle.equalsIgnoreCase("Leave")) {
                Request.addProperty("LeaveName", "L");
            }
            if (getleavetitle.equalsIgnoreCase("Comp Off")) {
                Request.addProperty("LeaveName", "CO");
            }
            if (getleavetitle.equalsIgnoreCase("Weekly off")) {
                Request.addProperty("LeaveName", "W");
            }
            if (getleavetitle.equalsIgnoreCase("Holiday")) {
                Request.addProperty("LeaveName", "H");
            }
            Request.addProperty("CreatedBy", "" + sessionempid);
            Request.addProperty("Intime", "" + gettextclock);
            Request.addProperty("Remarks", "" + alterremarrks);

            // Only the latitude text is checked: if it is empty or reads "Null", the request sends
            // 0.0, 0.0 and "No Address Found"; otherwise it sends the three view values as they
            // are.
            if (alterlati.equalsIgnoreCase("Null") || alterlati.isEmpty()) {
                Request.addProperty("Latitude", "0.0");
                Request.addProperty("Longitude", "0.0");
                Request.addProperty("GPSAddress", "No Address Found");
            } else {
                Request.addProperty("Latitude", "" + alterlati);
                Request.addProperty("Longitude", "" + alterlongi);
                Request.addProperty("GPSAddress", "" + alteraddress);
            }


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.6:90/service/Service.asmx?op=IndusMobileLeaveEntry");
            androidHttpTransport.call("http://tempuri.org/IndusMobileLeaveEntry", envelope);

            strfault = "";
            if (envelope.bodyIn instanceof SoapFault) {
                strfault = ((SoapFault) envelope.bodyIn).faultstring;
                Log.i("", strfault);
            } else {
                Log.d("WS", String.valueOf(envelope.bodyIn));
            }
            SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
            launch = "" + resultsRequestSOAP.getProperty(0);
            Log.d("GetResult", launch);
            if (launch.equalsIgnoreCase("1")) {
                Toast.makeText(getActivity(), "Leave Entry Added Successfully!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Leave Entry  Error!", Toast.LENGTH_LONG).show();
            }
        } catch (final Exception e) {
            Log.e("TAG", "exception:" + e.getMessage() + e.toString());
            Toast.makeText(getActivity(), "Leave Entry  Error!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reverse-geocodes at most one result on the calling thread and shows its first address line.
     * When nothing is found, the address view keeps its previous text; an IOException is shown as
     * a toast of its message.
     */
    public void getAddress(double lat, double lng) {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            // The geocoder may find no address for the position
            if (addresses != null && !addresses.isEmpty()) {
                Address fetchedAddress = addresses.get(0);

                getalterAddress = fetchedAddress.getAddressLine(0);
                txtaddress.setText(getalterAddress);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a modal alert that only its OK button closes; the tasks use it to report check errors.
     */
    public void getmessage(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setMessage(message);
        builder1.setCancelable(false);

        builder1.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


    /**
     * Checks today's attendance for the leave flow. An empty array means there is no record yet,
     * so the leave dialog opens. A non-empty array shows "already added" and finishes the host
     * activity once the user taps OK.
     */
    private class getattendancecheckleave extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing jarr3 lets onPostExecute tell a failed call (still null) from a successful
            // reply.
            geterrorcodeint = 0;
            jarr3 = null;
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileCheckAttendance");

            Request.addProperty("EmpID", "" + sessionempid);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            AndroidHttpTransport aht = new AndroidHttpTransport("http://203.0.113.6:90/service/Service.asmx?op=IndusMobileCheckAttendance");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                aht.call("http://tempuri.org/IndusMobileCheckAttendance", soapEnvelope);
                // The reply is expected as a primitive holding JSON array text, which is parsed
                // into jarr3 below.
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = resultString.toString();

                if (soapEnvelope.bodyIn instanceof SoapFault) {
                    resultData = ((SoapFault) soapEnvelope.bodyIn).faultstring;
                    Log.i("", resultData);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) soapEnvelope.bodyIn;
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                    resultData = resultsRequestSOAP.toString();
                }
                // Only the number of rows matters to onPostExecute; the loop reads each object but
                // keeps nothing from them.
                jarr3 = new JSONArray(responseJSON);
                for (int l = 0; l < jarr3.length(); l++) {
                    JSONObject jObj = jarr3.getJSONObject(l);
                }
            } catch (Exception exg) {
                // Any failure, whether network, cast or JSON, sets code 11 and stores the
                // exception message; if it happens before parsing, jarr3 stays null.
                geterrorcodeint = 11;
                geterrormessage = exg.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // After the code checks, a null jarr3 shows the stored error, zero rows opens the
            // leave dialog, and anything else means today's record already exists.
            if (geterrorcodeint == 1) {
                getmessage("Day End Report Checking " + geterrormessage);
            } else if (geterrorcodeint == 2) {
                getmessage(geterrormessage);
            } else if (jarr3 == null) {
                getmessage(geterrormessage);
            } else if (jarr3.length() == 0) {
                final Dialog dialog = new Dialog(getActivity());
                View textEntryView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.leavelayout, null);
                dialog.setContentView(textEntryView);
                dialog.setTitle("Enter the leave type");
                final EditText editleavereason = (EditText) textEntryView.findViewById(R.id.edtleavespin);
                final TextView txtalert = (TextView) textEntryView.findViewById(R.id.errordialog);
                final Spinner leavetype = (Spinner) textEntryView.findViewById(R.id.spinleavetype);
                Button updatebtn = (Button) textEntryView.findViewById(R.id.edleavesave);
                Button cancelbtn = (Button) textEntryView.findViewById(R.id.edleavecancel);

                // The spinner shows leavetypes through the customspin1 layout, using the activity
                // captured in onCreateView.
                ArrayAdapter<String> aa = new ArrayAdapter<String>(context, R.layout.customspin1, leavetypes);
                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                //set adapter on this spinner
                leavetype.setAdapter(aa);

                // Each selection is stored in getleavetitle, which leaveenry later maps to a
                // LeaveName code.
                leavetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        Toast.makeText(getActivity(), leavetypes[i], Toast.LENGTH_LONG).show();
                        getleavetitle = leavetype.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                updatebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank or whitespace-only reason keeps the dialog open with an inline
                        // error; otherwise the dialog closes and leaveenry sends the entry on the
                        // UI thread.
                        if (editleavereason.getText().toString().trim().length() == 0) {
                            txtalert.setText("Please Enter Leave Reason");
                        } else {
                            dialog.dismiss();
                            alterremarrks = editleavereason.getText().toString();
                            leaveenry();
                        }
                    }
                });

                cancelbtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setMessage("Today Attendance Already Added!");
                builder1.setCancelable(false);

                builder1.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Confirming closes the host activity, so the user cannot add a
                                // second record for the day from this screen.
                                getActivity().finish();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        }
    }


    /**
     * Asks the server for the open attendance row of this employee. An error shows a message. No
     * rows means attendance was never started, and the activity finishes after OK. Otherwise
     * stopentryupdate runs.
     */
    private class getattendancecheckstop extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            geterrorcodeint = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileCheckStop");

            Request.addProperty("EmpID", "" + sessionempid);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            AndroidHttpTransport aht = new AndroidHttpTransport("http://203.0.113.6:90/service/Service.asmx?op=IndusMobileCheckStop");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                aht.call("http://tempuri.org/IndusMobileCheckStop", soapEnvelope);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = resultString.toString();

                if (soapEnvelope.bodyIn instanceof SoapFault) {
                    resultData = ((SoapFault) soapEnvelope.bodyIn).faultstring;
                    Log.i("", resultData);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) soapEnvelope.bodyIn;
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                    resultData = resultsRequestSOAP.toString();
                }
                // Each row overwrites jwono in turn, so the last row wins: with rows whose DocNo
                // values are A then B, jwono becomes B.
                jarr3stop = new JSONArray(responseJSON);
                for (int l = 0; l < jarr3stop.length(); l++) {
                    JSONObject jObj = jarr3stop.getJSONObject(l);
                    jwono = jObj.getString("DocNo");
                    System.out.println("DOCNO" + jwono);
                }
            } catch (Exception exg) {
                geterrorcodeint = 11;
                geterrormessage = exg.getMessage();
                exg.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (geterrorcodeint == 1) {
                getmessage("Day End Report Checking " + geterrormessage);
            } else if (geterrorcodeint == 2) {
                getmessage(geterrormessage);
            } else if (geterrorcodeint == 11) {
                getmessage(geterrormessage);
            } else if (jarr3stop.length() == 0) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setMessage("First You Should Start Attendance!");
                builder1.setCancelable(false);

                builder1.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                getActivity().finish();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            } else {
                stopentryupdate();
            }
        }
    }

    /**
     * Checks today's attendance before a present entry: zero rows sends presententry, and any rows
     * show "already added" and finish the activity after OK.
     */
    private class getattendancecheck extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            geterrorcodeint = 0;
            // Clearing jarr3 lets a failed call show up as null in onPostExecute instead of
            // reusing an earlier reply.
            jarr3 = null;
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileCheckAttendance");

            Request.addProperty("EmpID", "" + sessionempid);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            AndroidHttpTransport aht = new AndroidHttpTransport("http://203.0.113.6:90/service/Service.asmx?op=IndusMobileCheckAttendance");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                aht.call("http://tempuri.org/IndusMobileCheckAttendance", soapEnvelope);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = resultString.toString();

                if (soapEnvelope.bodyIn instanceof SoapFault) {
                    resultData = ((SoapFault) soapEnvelope.bodyIn).faultstring;
                    Log.i("", resultData);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) soapEnvelope.bodyIn;
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                    resultData = resultsRequestSOAP.toString();
                }
                // As in the leave check, only the row count is used afterwards, and no field is
                // read from the objects.
                jarr3 = new JSONArray(responseJSON);
                for (int l = 0; l < jarr3.length(); l++) {
                    JSONObject jObj = jarr3.getJSONObject(l);
                }
            } catch (Exception exg) {
                geterrorcodeint = 11;
                geterrormessage = exg.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (geterrorcodeint == 1) {
                getmessage("Day End Report Checking " + geterrormessage);
            } else if (geterrorcodeint == 2) {
                getmessage(geterrormessage);
            } else if (jarr3 == null) {
                getmessage(geterrormessage);
            } else if (jarr3.length() == 0) {
                presententry();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setMessage("Today Attendance Already Added!");
                builder1.setCancelable(false);

                builder1.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                getActivity().finish();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        }
    }
}
