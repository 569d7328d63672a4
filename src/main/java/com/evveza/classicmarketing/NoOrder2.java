/*
 * Records a no-order entry for a customer card. On creation it fetches a list of reasons from a
 * SOAP web service in a background task and fills a searchable spinner. On Save it checks the
 * chosen reason and the remarks, asks for confirmation, and posts the entry through a second SOAP
 * call. The two AsyncTask classes talk through the activity's fields: getspiner fills namelist and
 * codelist, whose positions line up, and Ordersave reads the selected reason, the remarks and the
 * session code. Results and errors pass from each doInBackground to its onPostExecute through the
 * integer and string fields.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import customspinner.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Handles both buttons itself through onClick, switching on the clicked view's id.
 */
public class NoOrder2 extends AppCompatActivity implements View.OnClickListener {


    FancyButton Save,Cancel;
    SearchableSpinner ReasonSpinner;
    EditText EdtRemarks;
    TextView CardName;
    /**
     * Holds the raw reason array parsed from the service response; it is read only while the two
     * lists are built.
     */
    JSONArray groupjson;
    /**
     * Reason texts shown in the spinner, index-aligned with codelist; both stay null until
     * getspiner parses a response.
     */
    ArrayList<String> namelist;
    ArrayList<String> codelist;
    /**
     * Set to 1 by getspiner when the reason fetch throws; its onPostExecute then shows
     * geterrormessage instead of filling the spinner.
     */
    int geterrorcodeint = 0;
    String geterrormessage = "";
    /**
     * Holds whichever progress dialog was shown last, so onDestroy can dismiss it.
     */
    ProgressDialog pDialog;
    String getnameofreason = "";
    /**
     * Set by the spinner listener; an empty or "0" code counts as no reason chosen when Save is
     * pressed.
     */
    String getcodeofreason = "";
    /**
     * Copy of the remarks text taken when the user confirms, so the background task reads a plain
     * String and not the view.
     */
    String alterremarks = "";
    String getintentcardcode = "0";
    String getintentcardname = "";
    SessionManagement session;
    /**
     * Filled from the session's "Code" detail in onCreate and sent as CreatedBy in the save
     * request.
     */
    String sessionid = "";
    String sessionempname = "";
    /**
     * SOAP fault text from the save call; it is put in front of the exception message in the error
     * dialog.
     */
    String strfault = "";
    /**
     * Text of the first property of the save response; "1" is treated as success.
     */
    String launch = "";
    /**
     * 11 marks that the save task threw; savedstring then holds the exception message.
     */
    int savedint = 0;
    String savedstring = "";

    /**
     * Reads the card name from the "NAME" extra and wires the views. It starts the reason fetch
     * only when connected; otherwise a toast is shown and the spinner stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_order2);
        getintentcardname = getIntent().getStringExtra("NAME");
        Save = (FancyButton) findViewById(R.id.btnnoordsave);
        Cancel = (FancyButton) findViewById(R.id.clearnorder);
        ReasonSpinner = (SearchableSpinner) findViewById(R.id.resonspin);
        EdtRemarks = (EditText) findViewById(R.id.noorderem);
        CardName = (TextView) findViewById(R.id.txtcardno);
        CardName.setText(getintentcardname);

        Save.setOnClickListener(this);
        Cancel.setOnClickListener(this);

        session = new SessionManagement(getApplicationContext());
        sessionid = session.getUserDetails().get("Code");

        // The action bar can be null under some themes, so the title setup is guarded; the small
        // tags make the title and subtitle render in reduced text.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(Html.fromHtml("<small> No-Order Screen </small>"));
            getSupportActionBar().setSubtitle(Html.fromHtml("<small>" +getintentcardname+ "</small>"));
        }

        if (!ConnectivityReceiver.isConnected()) {
            Toast.makeText(NoOrder2.this, "Kindly Check Your Internet connections", Toast.LENGTH_SHORT).show();
        } else {
            new getspiner().execute();

        }


    }

    @Override
    protected void onDestroy() {
        // Dismisses a progress dialog still showing so it does not outlive the activity's window.
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnnoordsave:
                // Save runs its checks in order: connection, then reason, then remarks, and shows
                // the first failing message.
                if (!ConnectivityReceiver.isConnected()) {
                    getmessage("Internet Connection Not Available!.");
                } else {
                    if(getcodeofreason.equalsIgnoreCase("") || getcodeofreason.equalsIgnoreCase("0"))
                    {
                        getmessage("Choose Any One value!.");
                    }else if(EdtRemarks.getText().toString().isEmpty() || EdtRemarks.getText().toString().length() <= 20){
                        getmessage("Remarks Type Minimum 20 Character!.");
                    }else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                NoOrder2.this);
                        builder.setTitle("Save?");
                        builder.setMessage("Are you sure you want to Save?").setCancelable(
                                false).setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // The remarks are captured before the task starts, so
                                        // edits made while saving do not change what is sent.
                                        alterremarks = EdtRemarks.getText().toString();
                                        new Ordersave().execute();
                                    }
                                })
                                .setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert11 = builder.create();
                        alert11.show();

                    }



                }
                break;

            case R.id.clearnorder:

                // Cancel reloads the screen by finishing and restarting with the same intent,
                // which clears the spinner and the remarks. The zero transitions on both sides
                // hide the animation.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);


                break;

        }


    }

    /**
     * The Up arrow closes the screen; any other item goes to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean pressactionbtn = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                pressactionbtn = super.onOptionsItemSelected(item);
        }
        return pressactionbtn;
    }

    /**
     * Shows a non-cancelable dialog with one OK button; it is used for validation failures and
     * service errors.
     */
    public void getmessage(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(NoOrder2.this);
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
     * Shows a blocking progress dialog, fetches reasons on a worker thread, then builds the
     * spinner adapter on the UI thread.
     */
    private class getspiner extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(NoOrder2.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            getgroupspin();

            return null;
        }


        /**
         * Calls IndusMobileGetReason with no parameters. The response is a SOAP primitive whose
         * text is a JSON array of objects, each with Reason and DocNo.
         */
        private void getgroupspin() {

            SoapObject Request1 = new SoapObject("http://tempuri.org/", "IndusMobileGetReason");
            SoapSerializationEnvelope soapEnvelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope1.dotNet = true;
            soapEnvelope1.setOutputSoapObject(Request1);
            AndroidHttpTransport ahtt = new AndroidHttpTransport("http://203.0.113.6:90/classicmarketing/service.asmx?op=IndusMobileGetReason");
            try {

                // Relaxes the StrictMode thread policy on the current thread before the network
                // call is made.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                ahtt.call("http://tempuri.org/IndusMobileGetReason", soapEnvelope1);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope1.getResponse();
                String responseJSON = resultString.toString();
                groupjson = new JSONArray(responseJSON.toString());
                codelist = new ArrayList<String>();
                namelist = new ArrayList<String>();


                // For example, [{"Reason":"Closed","DocNo":"3"}] gives namelist ["Closed"] and
                // codelist ["3"], so spinner position 0 maps to code "3".
                for (int i = 0; i < groupjson.length(); i++) {
                    namelist.add(groupjson.getJSONObject(i).getString("Reason"));
                    codelist.add(groupjson.getJSONObject(i).getString("DocNo"));
                }

            } catch (final Exception ex) {
                // Any failure here, whether network, response cast or JSON parsing, ends up as the
                // same error flag and message.
                geterrorcodeint = 1;
                geterrormessage = ex.getMessage();
            }

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();

            // On error only the message is shown, and the spinner keeps no adapter.
            if (geterrorcodeint == 1) {
                getmessage(geterrormessage);
            } else {
                // Spinner Drop down elements

                ArrayAdapter<String> shifadapter = new ArrayAdapter<String>(NoOrder2.this, R.layout.customspin, namelist);
                shifadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
                ReasonSpinner.setAdapter(shifadapter);
                // The listener maps the chosen position to its code through codelist, which
                // depends on both lists having been built in the same loop order.
                ReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                        getnameofreason = ReasonSpinner.getSelectedItem().toString();
                        getcodeofreason = codelist.get(position);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

        }
    }

    /**
     * Sends the no-order entry on a worker thread and reports success or failure once it returns.
     */
    private class Ordersave extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clear the error state of a previous attempt
            savedint = 0;
            strfault = "";

            // Showing progress dialog
            pDialog = new ProgressDialog(NoOrder2.this);
            pDialog.setMessage("Saving...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Builds an IndusMobileInsertNoorder1 request from the activity fields, sends it, and
            // keeps the first response property in launch.
            try {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                String NAMESPACE = "http://tempuri.org/";
                String URL = "http://203.0.113.6:90/classicmarketing/Service.asmx?op=IndusMobileInsertNoorder1";
                String SOAP_ACTION = "http://tempuri.org/IndusMobileInsertNoorder1";
                String METHOD_NAME = "IndusMobileInsertNoorder1";
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                // Gives a four-digit year, month and day separated by hyphens; the English locale
                // keeps the digits fixed whatever the device locale.
                String currentdate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

                // Integer.parseInt("0") yields 0, so DocNo is always sent as the text "0".
                request.addProperty("DocNo", "" + Integer.parseInt("0"));
                Log.d("DocNo", "" + Integer.parseInt("0"));
                request.addProperty("DocDate", "" + currentdate);
                Log.d("DocDate", "" + currentdate);
                // Each value is joined with "" so it goes out as a String, and each one is logged
                // under its property name.
                request.addProperty("CardCode", "" + getintentcardcode);
                Log.d("CardCode", getintentcardcode);
                request.addProperty("CardName", "" + getintentcardname);
                Log.d("CardName", getintentcardname);
                request.addProperty("Reason", "" + getnameofreason);
                Log.d("Reason", getnameofreason);
                request.addProperty("Remarks", "" + alterremarks);
                Log.d("Remarks", "" + alterremarks);
                request.addProperty("CreatedBy", "" + sessionid);
                Log.d("CreatedBy", "" + sessionid);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                strfault = "";
                // When the server answers with a fault, bodyIn holds a SoapFault, and its
                // faultstring is kept for the error dialog.
                if (envelope.bodyIn instanceof SoapFault) {
                    String str_error = ((SoapFault) envelope.bodyIn).faultstring;
                    strfault = str_error;
                    Log.i("", str_error);

                } else {
                    SoapObject response = (SoapObject) envelope.bodyIn;

                    Log.d("WS", String.valueOf(response));
                }


                // If bodyIn was a SoapFault, this cast throws and the catch below takes over; the
                // dialog then shows the fault text followed by the exception message.
                SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                launch = "" + resultsRequestSOAP.getProperty(0);
                Log.d("GetResult", launch);

            } catch (final Exception ex) {
                // 11 is the flag that onPostExecute tests to choose the error path.
                savedint = 11;
                savedstring = ex.getMessage();
                ex.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();

            // strfault is empty unless the server returned a fault, so most errors show only the
            // exception message.
            if (savedint == 11) {
                getmessage(strfault + savedstring);
            } else {

                // Only a response of "1" counts as success. Confirming the success dialog restarts
                // the activity with its own intent, which clears the form for the next entry.
                if ("1".equalsIgnoreCase(launch)) {
                    AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(NoOrder2.this);
                    alertDialogBuilder1.setTitle("Success");
                    alertDialogBuilder1.setMessage("No- Order Insert Successfully!").setCancelable(false).setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    Intent intent = getIntent();
                                    finish();
                                    startActivity(intent);

                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder1.create();
                    alertDialog.show();
                } else {
                        getmessage("No-Order Insert failed");

                }
            }

        }
    }
}
