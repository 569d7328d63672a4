/*
 * Home screen for a signed-in employee. onCreate sends a signed-out user through the session's
 * login check and closes; otherwise it shows the employee's name, routes every menu button to
 * onClick, asks for location permission and adds the attendance fragment. Most buttons just open
 * another screen. The orders button runs getlist on a background thread: first it loads the
 * states, a picked state loads that state's cities, and a picked city opens OrderScreen with that
 * city's code. getlist hands its lists and error state back through the activity's fields, and
 * getmessage shows its errors and empty results.
 */
package com.evveza.classicmarketing;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/* Activity
 *
 * <h1>HomeScreen</h1>
 * Holds the attendance fragment and opens every other top-level screen.
 */
public class HomeScreen extends AppCompatActivity implements View.OnClickListener {

    SessionManagement session;
    /**
     * Created in getlist.onPreExecute and dismissed in onPostExecute, so each run owns a new
     * dialog.
     */
    ProgressDialog pDialog;
    String sessionempname = "", sessionemptype = "", geterrormessage = "";
    /**
     * Set to 1 when the last getlist service call threw; geterrormessage then holds the exception
     * text that is shown to the user.
     */
    int geterrorcodeint = 0;
    /**
     * Parallel lists: index i of each holds the same state or city, and the picker's position
     * indexes both.
     */
    ArrayList<String> namelist, codelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManagement(getApplicationContext());
        // The return after finish keeps the layout and session fields from being set up for a
        // signed-out user.
        if (!session.isLoggedIn()) {
            session.checkLogin();
            finish();
            return;
        }
        setContentView(R.layout.activity_home_screen);
        HashMap<String, String> user = session.getUserDetails();
        sessionempname = user.get(SessionManagement.KEY_NAME);
        sessionemptype = user.get(SessionManagement.KEY_TYPE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(Html.fromHtml("<small>Home</small>"));
            getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + sessionempname + "</small>"));
        }

        // Every button shares this activity as its listener, and onClick tells them apart by view
        // id.
        int[] buttons = {R.id.btnorders, R.id.btnaddretailer, R.id.btndayplan, R.id.btndayplanend,
                R.id.btnactivityreport, R.id.btntadareport, R.id.btnincentive, R.id.btnlogout};
        for (int id : buttons) {
            ((FancyButton) findViewById(id)).setOnClickListener(this);
        }

        // Only when fine location is missing; coarse location is asked in the same request, with
        // request code 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        // Only on first creation: after recreation the fragment manager restores the fragment it
        // already holds.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.homecontainer, new AddendanceFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnorders:
                if (!ConnectivityReceiver.isConnected()) {
                    getmessage(IPAddressget.Checkinternet);
                } else {
                    // An empty second argument means no state code, so the service returns the
                    // list of states.
                    new getlist().execute("IndusMobileGetState", "");
                }
                break;
            case R.id.btnaddretailer:
                startActivity(new Intent(this, AddRetailer.class));
                break;
            case R.id.btndayplan:
                // The comparison ignores case, so "mbo" also opens the MBO plan; any other type
                // opens the EBO/LFS plan.
                if (sessionemptype.equalsIgnoreCase("MBO")) {
                    startActivity(new Intent(this, TodayPlanMBO.class));
                } else {
                    startActivity(new Intent(this, TodayPlanEBO_LFS.class));
                }
                break;
            case R.id.btndayplanend:
                startActivity(new Intent(this, TodayPlanEndMBO.class));
                break;
            case R.id.btnactivityreport:
                startActivity(new Intent(this, DayPlanReport.class));
                break;
            case R.id.btntadareport:
                startActivity(new Intent(this, TADAReport.class));
                break;
            case R.id.btnincentive:
                startActivity(new Intent(this, Incentive.class));
                break;
            case R.id.btnlogout:
                session.logoutUser();
                finish();
                break;
        }
    }

    /**
     * The alert cannot be cancelled by back or an outside tap, so only OK closes it.
     */
    public void getmessage(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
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
     * Loads the states (no state code) or the cities of a state, then lets the user pick one:
     * a picked state loads its cities, a picked city opens OrderScreen for it.
     */
    private class getlist extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears a failure left by an earlier run, so onPostExecute reports only this call.
            geterrorcodeint = 0;
            pDialog = new ProgressDialog(HomeScreen.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the web method name; params[1] is a state code, or "" when states are
            // wanted.
            String METHOD_NAME = params[0];
            SoapObject Request1 = new SoapObject("http://tempuri.org/", METHOD_NAME);
            if (!params[1].isEmpty()) {
                Request1.addProperty("StateCode", params[1]);
            }
            SoapSerializationEnvelope soapEnvelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Tells ksoap2 to encode the envelope the way a .NET ASMX service expects.
            soapEnvelope1.dotNet = true;
            soapEnvelope1.setOutputSoapObject(Request1);
            AndroidHttpTransport ahtt = new AndroidHttpTransport(IPAddressget.ipaddress + "service.asmx?op=" + METHOD_NAME);
            // The prefix chooses the JSON keys (StateName/StateCode or CityName/CityCode) and is
            // returned even on failure, so onPostExecute knows which list it is showing.
            String prefix = params[1].isEmpty() ? "State" : "City";
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                ahtt.call("http://tempuri.org/" + METHOD_NAME, soapEnvelope1);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope1.getResponse();
                // The SOAP result is a string holding a JSON array. Any parse error or missing key
                // falls to the catch below.
                JSONArray json = new JSONArray(resultString.toString());
                // The lists are rebuilt on each successful call. onPostExecute checks the error
                // flag before it reads them, so a failed first run never reaches the null lists.
                namelist = new ArrayList<String>();
                codelist = new ArrayList<String>();
                for (int i = 0; i < json.length(); i++) {
                    namelist.add(json.getJSONObject(i).getString(prefix + "Name"));
                    codelist.add(json.getJSONObject(i).getString(prefix + "Code"));
                }
            } catch (Exception ex) {
                geterrorcodeint = 1;
                geterrormessage = ex.getMessage();
            }
            return prefix;
        }

        @Override
        protected void onPostExecute(final String prefix) {
            super.onPostExecute(prefix);
            pDialog.dismiss();
            // The error is checked before emptiness; an empty array shows "No record Found!" and
            // no picker.
            if (geterrorcodeint == 1) {
                getmessage(geterrormessage);
            } else if (namelist.isEmpty()) {
                getmessage("No record Found!");
            } else {
                // Holds this run's codes, because picking a state starts a new getlist that
                // replaces codelist.
                final ArrayList<String> codes = codelist;
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
                builder.setTitle("Select " + prefix);
                // Item positions match codelist, so which indexes the code of the tapped name.
                builder.setItems(namelist.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (prefix.equals("State")) {
                            // A picked state loads its cities; a picked city opens OrderScreen
                            // with the code as the CITYCODE extra.
                            new getlist().execute("IndusMobileGetCity", codes.get(which));
                        } else {
                            Intent in = new Intent(HomeScreen.this, OrderScreen.class);
                            in.putExtra("CITYCODE", codes.get(which));
                            startActivity(in);
                        }
                    }
                });
                builder.create().show();
            }
        }
    }
}
