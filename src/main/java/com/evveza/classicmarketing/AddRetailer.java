/*
 * Collects a new retailer's details on a form and submits them to a SOAP web service, after
 * filling the state and city pickers from the same service. onCreate reads the employee identity
 * from the session and, when online, starts getspiner, which loads states and sets up the state,
 * zone, format and class pickers. Picking a state starts getcityspin, which loads that state's
 * cities. Form text and picker choices are copied into shared String fields, and Ordersave reads
 * those fields to build the insert request. A reply of "1" offers the next step; any other outcome
 * shows a message dialog.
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
import android.widget.Toast;

import customspinner.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
 * State lives in fields shared between the UI thread and the three AsyncTask inner classes. Each
 * task writes its results to fields in doInBackground, and the UI reads them back in
 * onPostExecute.
 */
public class AddRetailer extends AppCompatActivity implements View.OnClickListener {
    FancyButton Save,Cancel;
    /**
     * Error flag for the picker loads: 1 marks a failed state load and 2 a failed city load. Each
     * onPostExecute checks only its own value and then shows geterrormessage, which holds that
     * exception's text.
     */
    int geterrorcodeint=0;
    String geterrormessage="";
    ProgressDialog pDialog;
    /**
     * Raw JSON arrays from the state and city services. The name and code lists below are filled
     * from them in the same order, so index i of a name list and index i of its code list describe
     * the same entry.
     */
    JSONArray statejson, cityjson;
    ArrayList<String> statenamelist ,citynamelist;
    ArrayList<String> statecodelist,citycodelist;
    /**
     * Current state and city selection, set by the picker listeners. The codes are taken from the
     * code lists at the selected position and are sent with the insert request.
     */
    String getnameofstate="",getcodeofstate="",getnameofcity="",getcodeofcity="";

    /**
     * Snapshot of the form text, taken when the user confirms Save. Ordersave reads these fields
     * rather than the views, so the request carries the values as they were when Yes was pressed.
     */
    String alterretname="",alterretmob="",alterretland1="",alterretland2="",alterretemail="",alterretmarket="";
    String alterretcontpers="",alterretcontmob="",alterretremarks="";
    /**
     * Logged-in employee details from SessionManagement. The employee code is sent as CreatedBy
     * and the AsmID as AsmId.
     */
    String sessionempid="",sessionempname="",sessionemptype="",sessionempasmid="";
    /**
     * strfault holds a SOAP fault string. launch holds the first property of the insert reply,
     * where only "1" (case-insensitive) counts as success.
     */
    String strfault="",launch="";
    /**
     * savedint is set to 11 when the insert task catches an exception and reset to 0 at the start
     * of each run; savedstring keeps that exception's message.
     */
    int savedint=0;
    String savedstring="";
    SessionManagement session;
    EditText EdtName, EdtMob1, EdtLand1, EdtLand2, EdtEmail, EdtMarket, EdtContperson, EdtContMob, EdtRemarks,EdtAddress,EdtPincode;
    SearchableSpinner StateSpinner, CitySpinner, ZoneSpinner, FormatSpinner, ClassSpinner;
    /**
     * Fixed choice lists for zone, format type and retailer class. Each paired String holds the
     * selected text and stays empty until its picker reports a selection.
     */
    List<String> zonecategories;  String getzonename="";
    List<String> formattypecategories; String getformatname="";
    List<String> classtypecategories;  String getclassname="";
    String alteraddress="",alterpincode="";
    /**
     * Binds the views, builds the fixed zone, format and class lists and reads the session before
     * any task starts, so those values exist when the pickers and the request need them. The state
     * load runs only when ConnectivityReceiver reports a connection. Otherwise only a toast is
     * shown, and no picker gets an adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_retailer);


        Save = (FancyButton)findViewById(R.id.saveretailer);
        Cancel = (FancyButton)findViewById(R.id.clearretailer);
        StateSpinner = findViewById(R.id.spinstate);
        CitySpinner = findViewById(R.id.cityspin);
        ZoneSpinner = findViewById(R.id.spinzone);
        FormatSpinner = findViewById(R.id.spinformat);
        ClassSpinner = findViewById(R.id.spinretailclass);

        zonecategories = new ArrayList<>();
        zonecategories.add("SOUTH");
        zonecategories.add("NORTH");
        zonecategories.add("EAST");
        zonecategories.add("WEST");

        formattypecategories = new ArrayList<>();
        formattypecategories.add("MBO");
        formattypecategories.add("EBO");
        formattypecategories.add("LFS");

        classtypecategories = new ArrayList<>();
        classtypecategories.add("A");
        classtypecategories.add("B");
        classtypecategories.add("C");
        classtypecategories.add("A+");
        classtypecategories.add("A++");
        classtypecategories.add("TP");

        EdtName= findViewById(R.id.edtretname);
        EdtMob1= findViewById(R.id.edtretmob1);
        EdtLand1= findViewById(R.id.edtretland1);
        EdtLand2= findViewById(R.id.edtretland2);
        EdtEmail= findViewById(R.id.edtretemail);
        EdtMarket= findViewById(R.id.edtretmarket);
        EdtContperson= findViewById(R.id.edtretcontpers);
        EdtContMob= findViewById(R.id.edtretcontph);
        EdtRemarks= findViewById(R.id.edtretremarks);
        EdtAddress= findViewById(R.id.edtretaddress);
        EdtPincode= findViewById(R.id.edtmob);


        Save.setOnClickListener(this);
        Cancel.setOnClickListener(this);

        // The action bar can be null, hence the check. The up arrow enabled here is handled as
        // finish() in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle(Html.fromHtml("<small>" + "Add-Retailer" + "</small>"));
        }
        // User details come back as a map, and a missing key yields null. Later the request builds
        // values with ""+value, so a null AsmID is sent as the text "null".
        session = new SessionManagement(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        sessionempid = user.get("Code");
        sessionempname = user.get("Name");
        sessionemptype = user.get("Type");
        sessionempasmid = user.get("AsmID");

        if (!ConnectivityReceiver.isConnected()) {
            Toast.makeText(this, "Kindly Check Your Internet connections", Toast.LENGTH_SHORT).show();
        } else {
            //*****Calling async task*********//
            new getspiner().execute();
        }
    }

    /**
     * pDialog is replaced by each task's onPreExecute, so only the dialog of the most recent task
     * is dismissed here.
     */
    @Override
    protected void onDestroy() {
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The home (up) item closes this screen; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Save runs its checks in order and shows only the first failing message; for example, an
     * empty name with an empty mobile reports only "Enter Retailer!". Land lines, email, market,
     * contact mobile and remarks are optional. Once every check passes, a confirmation dialog
     * appears, and only Yes copies the form into fields and starts Ordersave.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveretailer:
                if (!ConnectivityReceiver.isConnected()) {
                    getmessage("Check Your Internet Connections!");
                } else if (EdtName.getText().toString().length() == 0) {
                    getmessage("Enter Retailer!");
                } else if (EdtMob1.getText().toString().length() == 0) {
                    getmessage("Enter Mobile Number!");
                } else if (EdtPincode.getText().toString().length() == 0) {
                    getmessage("Enter Pin Code!");
                }
                else if (EdtContperson.getText().toString().length() == 0) {
                    getmessage("Enter Contact Person!");
                } else if (EdtAddress.getText().toString().length() == 0) {
                    getmessage("Enter Address!");
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Save?");
                    builder.setMessage("Are you sure you want to Save?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    alterretname = EdtName.getText().toString();
                                    alterretmob = EdtMob1.getText().toString();
                                    alterretland1 = EdtLand1.getText().toString();
                                    alterretland2 = EdtLand2.getText().toString();
                                    alterretemail = EdtEmail.getText().toString();
                                    alterretmarket = EdtMarket.getText().toString();
                                    alterretcontpers = EdtContperson.getText().toString();
                                    alterretcontmob = EdtContMob.getText().toString();
                                    alterretremarks = EdtRemarks.getText().toString();
                                    alteraddress = EdtAddress.getText().toString();
                                    alterpincode = EdtPincode.getText().toString();

                                    // Started only after every field is copied, so the background
                                    // work sees a complete snapshot.
                                    new Ordersave().execute();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                break;

            // Clear restarts this activity with its original intent. The zero transitions suppress
            // the animation, so the form appears to be emptied in place.
            case R.id.clearretailer:
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                break;
        }
    }
    /**
     * Shows s in a modal dialog that closes only through OK. It is used for validation, connection
     * and service errors alike.
     */
    public void getmessage(String s){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(s);
        builder1.setCancelable(false);
        builder1.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });



        AlertDialog alert11 = builder1.create();

        alert11.show();
    }
    //*******Async Task************
    private class Ordersave extends AsyncTask<Void, Void, Void> {

        /**
         * Ordersave sends the retailer to the insert service. onPreExecute shows a non-cancellable
         * progress dialog held in pDialog, doInBackground builds and sends the request, and
         * onPostExecute dismisses the dialog and chooses which outcome to show.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AddRetailer.this);
            pDialog.setMessage("Saving...");
            pDialog.setCancelable(false);
            pDialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Clear the result of an earlier failed attempt
            savedint = 0;
            strfault = "";
            try{
                // Permits all operations under StrictMode on the current thread before the
                // blocking network call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

                String NAMESPACE = "http://tempuri.org/" ;
                String URL = "http://203.0.113.1:90/classicmarketing/Service.asmx?op=IndusMobileInsertRetailerMob";
                String SOAP_ACTION = "http://tempuri.org/IndusMobileInsertRetailerMob";
                String METHOD_NAME = "IndusMobileInsertRetailerMob";
                // Each property name is sent as the service's parameter name. Each value is
                // prefixed with "" so it goes out as a String.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("Name", ""+alterretname);
                Log.d("Name", alterretname);

                request.addProperty("Mob1", ""+alterretmob);
                Log.d("Mob1", alterretmob);

                request.addProperty("Land1", ""+alterretland1);
                Log.d("Land1", alterretland1);

                request.addProperty("Land2", ""+alterretland2);
                Log.d("Land2", alterretland2);

                request.addProperty("Email", ""+alterretemail);
                Log.d("Email", alterretemail);

                request.addProperty("Market", ""+alterretmarket);
                Log.d("Market", alterretmarket);

                // The format picker choice goes out as Type, and further down the class picker
                // choice goes out as RetailerCode. Both are empty strings if their picker never
                // reported a selection.
                request.addProperty("Type", ""+getformatname);
                Log.d("FormatType", getformatname);

                request.addProperty("Zone", ""+getzonename);
                Log.d("Zone", ""+getzonename);

                request.addProperty("Address", ""+alteraddress);
                Log.d("Address", ""+alteraddress);

                request.addProperty("CityCode", ""+getcodeofcity);
                Log.d("CityCode", getcodeofcity);

                request.addProperty("CityName", ""+getnameofcity);
                Log.d("CityName", getnameofcity);

                request.addProperty("StateCode",""+getcodeofstate);
                Log.d("StateCode", getcodeofstate);

                request.addProperty("StateName", ""+getnameofstate);
                Log.d("StateName", getnameofstate);

                request.addProperty("AsmId", ""+sessionempasmid);
                Log.d("AsmId", ""+sessionempasmid);

                request.addProperty("CreatedBy", ""+sessionempid);
                Log.d("CreatedBy", ""+sessionempid);

                request.addProperty("RetailerCode", ""+getclassname);
                Log.d("RetailerCode", ""+getclassname);

                request.addProperty("ContPerson1", ""+alterretcontpers);
                Log.d("ContPerson1", ""+alterretcontpers);

                request.addProperty("ContMob1", ""+alterretcontmob);
                Log.d("ContMob1", ""+alterretcontmob);

                request.addProperty("Remarks", ""+alterretremarks);
                Log.d("Remarks", ""+alterretremarks);

                request.addProperty("PinCode", ""+alterpincode);
                Log.d("PinCode", ""+alterpincode);


                // SOAP 1.1 envelope with ksoap2's dotNet flag set, which serializes the parameters
                // the way an ASP.NET service reads them. The call then blocks until the HTTP reply
                // arrives.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION, envelope);

                strfault="";
                // A fault reply keeps its faultstring in strfault. The cast of bodyIn to
                // SoapObject below then throws ClassCastException, because SoapFault is not a
                // SoapObject. The catch sets savedint to 11, so onPostExecute shows the fault text
                // followed by that exception's message.
                if (envelope.bodyIn instanceof SoapFault) {
                    strfault = ((SoapFault) envelope.bodyIn).faultstring;
                    Log.i("", strfault);
                }
                else {

                    SoapObject j = (SoapObject) envelope.bodyIn;
                    Log.d("WS", String.valueOf(j));
                }

                // The first property of the reply body is read as text into launch; for example, a
                // result of 1 gives launch "1".
                SoapObject resultsRequestSOAP = (SoapObject)envelope.bodyIn;
                launch = resultsRequestSOAP.getProperty(0) + "";
                Log.d("GetResult", launch);

            }catch (Exception e) {
                // 11 is the marker that onPostExecute tests to report any failure from the
                // request, the call or reading the reply.
                savedint = 11;
                savedstring = e.getMessage();
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Checked first, so a caught exception is reported even when launch still holds a
            // value from an earlier run.
            if(savedint == 11){
                getmessage(strfault+savedstring);
            }
            else if ("1".equalsIgnoreCase(launch)) {
                // Positions in options map to the switch below. 0 opens TakeOrder2 and 1 opens
                // NoOrder2, each with the retailer name as the NAME extra; 2 restarts this screen
                // with an empty form.
                CharSequence options[] = new CharSequence[] {"Take Order", "No-Order", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(AddRetailer.this);
                builder.setTitle("Retailer Added Successfully! Do you want to take Order or No-Order?");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent in = new Intent(AddRetailer.this, TakeOrder2.class);
                                in.putExtra("NAME", alterretname);
                                startActivity(in);
                                break;

                                case 1:
                                Intent in1 = new Intent(AddRetailer.this,NoOrder2.class);
                                in1.putExtra("NAME", alterretname);  startActivity(in1);
                                break;

                                case 2:
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                                break;
                        }
                    }
                });
                builder.create().show();
            }  else {
                getmessage("Retailer Insert failed");
            }
        }

    }

    //**********Spinner**********************
    private class getspiner extends AsyncTask<Void, Void, Void> {
        /**
         * getspiner loads the state list. Only on success does it install the adapters and
         * selection listeners for the state, zone, format and class pickers, so after a failure
         * none of the four pickers has an adapter.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AddRetailer.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            getgroupspin();
            return null;
        }

        /**
         * Calls the state service with no parameters. The response is read as a SoapPrimitive
         * whose text is a JSON array of objects carrying StateName and StateCode. Any network,
         * cast or parse error sets geterrorcodeint to 1 and keeps the message.
         */
        private void getgroupspin() {
            final String NAMESPACE = "http://tempuri.org/";
            final String SOAP_ACTION = "http://tempuri.org/IndusMobileGetState";
            final String METHOD_NAME = "IndusMobileGetState";
            final String URL = "http://203.0.113.1:90/classicmarketing/service.asmx?op="+METHOD_NAME;
            SoapObject Request1 = new SoapObject(NAMESPACE, METHOD_NAME);
            SoapSerializationEnvelope soapEnvelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope1.dotNet = true;
            soapEnvelope1.setOutputSoapObject(Request1);
            AndroidHttpTransport ahtt = new AndroidHttpTransport(URL);
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                ahtt.call(SOAP_ACTION, soapEnvelope1);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope1.getResponse();
                String responseJSON = resultString.toString();
                statejson = new JSONArray(responseJSON);
                statecodelist = new ArrayList<String>();
                statenamelist = new ArrayList<String>();
                for (int i = 0; i < statejson.length(); i++) {
                    statenamelist.add(statejson.getJSONObject(i).getString("StateName"));
                    statecodelist.add(statejson.getJSONObject(i).getString("StateCode"));
                }
            }  catch (Exception ex) {
                geterrorcodeint = 1;
                geterrormessage = ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (geterrorcodeint == 1) {
                getmessage(geterrormessage);
            } else {

                // State names fill the picker through the customspin layout, while the codes stay
                // in statecodelist at matching indexes.
                ArrayAdapter<String> shifadapter = new ArrayAdapter<String>(AddRetailer.this, R.layout.customspin, statenamelist);
                shifadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                StateSpinner.setAdapter(shifadapter);
                StateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // position indexes statecodelist. For a reply [{StateName:"A",
                        // StateCode:"7"}], picking the first entry sets getcodeofstate to "7" and
                        // starts a city load for that code. An empty code or "0" skips the load
                        // and leaves the previous city list in place.
                        getnameofstate = StateSpinner.getSelectedItem().toString();
                        getcodeofstate = statecodelist.get(position).toString();
                        if (!getcodeofstate.equalsIgnoreCase("") && !getcodeofstate.equalsIgnoreCase("0")) {
                            new getcityspin().execute();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                // The fixed lists use the platform's simple spinner item layout, unlike the state
                // and city pickers, which use customspin. Each listener only stores the selected
                // text for the request.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddRetailer.this, android.R.layout.simple_spinner_item, zonecategories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ZoneSpinner.setAdapter(dataAdapter);
                ZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        getzonename = ZoneSpinner.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(AddRetailer.this, android.R.layout.simple_spinner_item, formattypecategories);
                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                FormatSpinner.setAdapter(dataAdapter2);
                FormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        getformatname = FormatSpinner.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(AddRetailer.this, android.R.layout.simple_spinner_item, classtypecategories);
                dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ClassSpinner.setAdapter(dataAdapter3);
                ClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        getclassname = ClassSpinner.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }

    }

    //**********Spinner**********************
    private class getcityspin extends AsyncTask<Void, Void, Void> {
        /**
         * getcityspin loads the cities of getcodeofstate and rebuilds the city picker. It runs
         * again on each accepted state selection, replacing the city lists and the adapter each
         * time.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AddRetailer.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            getprodspin();
            return null;
        }

        private void getprodspin() {
            final String NAMESPACE = "http://tempuri.org/";
            final String SOAP_ACTION = "http://tempuri.org/IndusMobileGetCity";
            final String METHOD_NAME = "IndusMobileGetCity";
            final String URL = "http://203.0.113.1:90/classicmarketing/service.asmx?op="+METHOD_NAME;
            // Clear the result of an earlier failed city load
            if (geterrorcodeint == 2) {
                geterrorcodeint = 0;
            }
            SoapObject Request1 = new SoapObject(NAMESPACE, METHOD_NAME);
            // The state code is the only request parameter, and it is read when the task runs, so
            // it matches the latest state selection.
            Request1.addProperty("StateCode", getcodeofstate);
            SoapSerializationEnvelope soapEnvelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope1.dotNet = true;
            soapEnvelope1.setOutputSoapObject(Request1);
            AndroidHttpTransport ahtt = new AndroidHttpTransport(URL);
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                ahtt.call(SOAP_ACTION, soapEnvelope1);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope1.getResponse();
                String responseJSON = resultString.toString();
                // The reply has the same JSON shape as the state reply, with CityName and
                // CityCode. Both lists are created fresh here, so a successful load never keeps
                // the cities of a previous state.
                cityjson = new JSONArray(responseJSON);
                citycodelist = new ArrayList<String>();
                citynamelist = new ArrayList<String>();
                for (int i = 0; i < cityjson.length(); i++) {
                    citynamelist.add(cityjson.getJSONObject(i).getString("CityName"));
                    citycodelist.add(cityjson.getJSONObject(i).getString("CityCode"));
                }
            }  catch (Exception ex) {
                // 2 marks a failed city load, which onPostExecute reports instead of rebuilding
                // the city picker.
                geterrorcodeint = 2;
                geterrormessage = ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (geterrorcodeint == 2) {
                getmessage(geterrormessage);
            } else {
                ArrayAdapter<String> shifadapter = new ArrayAdapter<String>(AddRetailer.this,R.layout.customspin, citynamelist);
                shifadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                CitySpinner.setAdapter(shifadapter);
                CitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // Name and code are read at the same position, so getcodeofcity always
                        // matches the city name shown.
                        getnameofcity = CitySpinner.getSelectedItem().toString();
                        getcodeofcity = citycodelist.get(position).toString();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

    }
}
