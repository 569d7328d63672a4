/*
 * Signs an employee in through the IndusMobileLogin web method. onCreate sends an already
 * signed-in session straight to HomeScreen. Otherwise onClick checks that a user ID and password
 * were typed and the device is online, then starts getlogin. getlogin sends them on a background
 * thread and parses the reply as a JSON array. An empty array means the credentials were refused;
 * otherwise the first object's fields are stored through createLoginSession and HomeScreen
 * replaces this screen. The task and the activity share the input, error and result fields.
 */
package com.evveza.classicmarketing;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/* Activity
 *
 * <h1>Login</h1>
 * Signs the employee in and keeps the session; a signed-in employee goes straight to HomeScreen.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    EditText EdtUserID, EdtPassword;
    FancyButton BtnLogin;
    ProgressDialog pDialog;
    SessionManagement session;
    String alteruserid = "", alterpassword = "", geterrormessage = "";
    int geterrorcodeint = 0;
    /**
     * Written by doInBackground and read by onPostExecute only after the error flag shows the
     * parse succeeded.
     */
    JSONArray loginjson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManagement(getApplicationContext());
        // The return skips inflating the login form, since openhome has already finished this
        // activity.
        if (session.isLoggedIn()) {
            openhome();
            return;
        }
        setContentView(R.layout.activity_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(Html.fromHtml("<small>Login</small>"));
        }
        EdtUserID = (EditText) findViewById(R.id.edtuserid);
        EdtPassword = (EditText) findViewById(R.id.edtpassword);
        BtnLogin = (FancyButton) findViewById(R.id.btnlogin);
        BtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The user ID is trimmed, so an entry of only spaces counts as empty; the password is kept
        // exactly as typed.
        alteruserid = EdtUserID.getText().toString().trim();
        alterpassword = EdtPassword.getText().toString();
        // The checks run in order (user ID, then password, then network) and only the first
        // failure is shown.
        if (alteruserid.length() == 0) {
            getmessage("Enter User ID!");
        } else if (alterpassword.length() == 0) {
            getmessage("Enter Password!");
        } else if (!ConnectivityReceiver.isConnected()) {
            getmessage(IPAddressget.Checkinternet);
        } else {
            new getlogin().execute();
        }
    }

    /**
     * finish removes Login from the back stack, so back from HomeScreen does not return here.
     */
    private void openhome() {
        startActivity(new Intent(this, HomeScreen.class));
        finish();
    }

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

    private class getlogin extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the flag so an earlier failed attempt is not reported again.
            geterrorcodeint = 0;
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileLogin");
            Request.addProperty("UserID", alteruserid);
            Request.addProperty("Password", alterpassword);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            // The endpoint is IPAddressget.ipaddress followed by the ASMX page and the operation
            // name.
            AndroidHttpTransport aht = new AndroidHttpTransport(IPAddressget.ipaddress + "Service.asmx?op=IndusMobileLogin");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                aht.call("http://tempuri.org/IndusMobileLogin", soapEnvelope);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                // The reply must be a JSON array string; anything else throws and is reported
                // through the error fields.
                loginjson = new JSONArray(resultString.toString());
            } catch (Exception ex) {
                geterrorcodeint = 1;
                geterrormessage = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (geterrorcodeint == 1) {
                getmessage(geterrormessage);
            } else if (loginjson.length() == 0) {
                getmessage("Invalid User ID or Password!");
            } else {
                try {
                    // Only the first object is used. All seven keys are read before
                    // createLoginSession runs, so a missing key throws here, the message is shown
                    // and no session is created.
                    JSONObject jo = loginjson.getJSONObject(0);
                    session.createLoginSession(jo.getString("Code"), jo.getString("Name"), jo.getString("Type"),
                            jo.getString("AsmID"), jo.getString("Designation"), jo.getString("Zone"),
                            jo.getString("GradeCode"));
                    openhome();
                } catch (Exception e) {
                    getmessage(e.getMessage());
                }
            }
        }
    }
}
