/*
 * Lets a logged-in employee record one day plan of target quantities per product and submit it to
 * a SOAP web service. On start the activity asks the service whether the employee already has a
 * plan. An empty JSON array unlocks the brand spinner; any element makes the screen report that
 * the plan exists and close. Picking a brand loads its products into a list whose rows are edited
 * through a dialog, and each edit recomputes the formatted quantity total. Saving validates the
 * header fields, asks for confirmation, then sends the header values plus an XML table of the rows
 * with a positive quantity, while the four AsyncTask classes share one progress dialog field and
 * report errors through numeric flags read in their onPostExecute methods.
 */
package com.evveza.classicmarketing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import customspinner.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity that is also the click listener for its Save and Cancel buttons; onClick tells them
 * apart by view id.
 */
public class TodayPlanMBO extends AppCompatActivity implements View.OnClickListener {
    SearchableSpinner ProductSpin;
    EditText Remarks,TotalAmount,EdtprodCalls,EdtTargetCalls;
    TextView dailyQty;
    ListView lv;

    FancyButton Save,Cancel;
    /**
     * geterrorcodeint is shared by the load tasks: 11 marks a failed day plan check or product
     * load, 2 a failed brand load, and only getproduct resets it to 0 before running.
     */
    int Rowcount = 1,geterrorcodeint = 0;
    /**
     * Name and code of the brand currently selected in the spinner; the code drives the product
     * request and both are sent in the saved header.
     */
    String geterrormessage="",getnameofproduct="",getcodeofproduct="";
    /**
     * resultData keeps the last fault text or raw SOAP body from a load call and is appended to
     * the product load error message; bookingitem accumulates the item XML built in Ordersave.
     */
    String resultData="",bookingitem="",sessionempid="",sessionempname="";
    /**
     * Text of the first property in the save response; onPostExecute treats only the value 1 as
     * success.
     */
    String launch="";
    String sessionemptype="",strfault="";

    dailyobj vi1;
    /**
     * Brand codes and names are filled in parallel from the same JSON array, so one spinner
     * position indexes both lists.
     */
    ArrayList<String> productcodelist;
    ArrayList<String> productnamelist;
    /**
     * jarr3 holds the day plan check result; its length decides whether planning may start.
     */
    JSONArray productjson,jarr3;
    /**
     * One progress dialog reused by every task: each onPreExecute replaces it and the matching
     * onPostExecute dismisses it.
     */
    ProgressDialog pDialog;
    GeneralAdapter adapter;
    /**
     * Product rows for the selected brand; the list adapter edits these same objects and Ordersave
     * serialises them.
     */
    List<dailyobj> ord;
    /**
     * savedint becomes 11 after an exception in Ordersave, with savedstring holding that
     * exception's message.
     */
    int savedint=0;
    String savedstring="";
    /**
     * Snapshot of the form values taken on the UI thread when the save is confirmed, read later by
     * Ordersave on its background thread.
     */
    double altertotalqty=0.0,altertotalamount=0.0;
    String alterremarks="",alterprodcalls="",altertargetcalls="";
    SessionManagement session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_plan);

        ProductSpin = (SearchableSpinner) findViewById(R.id.prodsample);
        Remarks = (EditText) findViewById(R.id.dailyremarks);
        TotalAmount = (EditText) findViewById(R.id.dailyamount);
        EdtprodCalls = (EditText) findViewById(R.id.mboprodcal);
        EdtTargetCalls = (EditText) findViewById(R.id.mbotarcal);
        lv = (ListView) findViewById(R.id.prodlist);
        dailyQty = (TextView) findViewById(R.id.dailyQty);

        Save = (FancyButton) findViewById(R.id.dailysave);
        Cancel = (FancyButton) findViewById(R.id.dailyclear);
        Save.setOnClickListener(this);
        Cancel.setOnClickListener(this);


        canToggleGPS();
        turnGPSOn();

        //session
        session=new SessionManagement(getApplicationContext());
        // The session map supplies the employee code, name and type; the code is sent as EmpID and
        // CreatedBy, the type as Createdtype.
        HashMap<String,String> user=session.getUserDetails();
        sessionempid=user.get("Code");
        sessionempname=user.get("Name");
        sessionemptype=user.get("Type");



        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(Html.fromHtml("<small>Day Plan</small>"));
        }


        // Without connectivity only a toast is shown and no task starts, so the spinner and list
        // stay empty.
        if (!ConnectivityReceiver.isConnected())
        {
            Toast.makeText(TodayPlanMBO.this, "Kindly Check Your Internet connections", Toast.LENGTH_SHORT).show();
        }
        else {
            // Starts the load chain: day plan check, then the brand list, then products each time
            // a brand is picked.
            new getdailyplancheck().execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses whichever task's progress dialog is current so it does not outlive the
        // activity window.
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dailysave:
                // Checks run in order and stop at the first failure. dailyQty is blanked whenever
                // a product list loads and is filled only by a row edit, so at least one row must
                // be edited first. The amount check rejects only the text 0 after trimming.
                if(dailyQty.getText().toString().trim().length()==0){
                    getmessage("Plese Enter any One Qty");
                }else if(TotalAmount.getText().toString().trim().equalsIgnoreCase("0")){
                    getmessage("Please Enter Amount");
                }else if(EdtprodCalls.getText().toString().trim().length()==0){
                    getmessage("Please Enter Productivity Calls");
                }else if(EdtTargetCalls.getText().toString().trim().length()==0){
                    getmessage("Please Enter Target Calls");
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(TodayPlanMBO.this);
                    builder.setTitle("Save?");
                    builder.setMessage("Are you sure you want to Save?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,  int id) {
                                    dialog.cancel();
                                    //save
                                    // the total is shown with grouping separators, which parseDouble rejects
                                    altertotalqty=Double.parseDouble(dailyQty.getText().toString().replace(",", ""));
                                    alterremarks=Remarks.getText().toString();
                                    alterprodcalls=EdtprodCalls.getText().toString();
                                    altertargetcalls=EdtTargetCalls.getText().toString();
                                    // The save starts only after confirmation, once the snapshot
                                    // fields above hold the current form values.
                                    new Ordersave().execute();
                                }
                            })
                            .setNegativeButton("No",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,  int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            case R.id.dailyclear:
                // Cancel reloads the screen: the activity finishes and restarts from its own
                // intent with transitions suppressed, so the form clears and the day plan check
                // runs again.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Shows a modal one-button alert; used for validation messages and for every task error.
     */
    public void getmessage(String message){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(TodayPlanMBO.this);
        builder1.setMessage(message);
        builder1.setCancelable(false);
        builder1.setPositiveButton("OK",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * Returns true only when the system settings package exists and one of its receivers is the
     * exported settings widget provider; a missing package gives false.
     */
    private boolean canToggleGPS() {
        PackageManager pacman = getPackageManager();
        PackageInfo pacInfo = null;

        try {
            pacInfo = pacman.getPackageInfo("com.android.settings", PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return false; //package not found
        }

        if(pacInfo != null){
            for(ActivityInfo actInfo : pacInfo.receivers){
                //test if recevier is exported. if so, we can toggle GPS.
                if(actInfo.name.equals("com.android.settings.widget.SettingsAppWidgetProvider") && actInfo.exported){
                    return true;
                }
            }
        }

        return false; //default
    }

    private void turnGPSOn(){
        String provider = Settings.Secure.getString(getContentResolver(),
                Settings.Secure. LOCATION_PROVIDERS_ALLOWED);

        // Acts only when the allowed-provider setting read above does not contain gps, preparing
        // an intent addressed to the settings widget provider.
        if(!provider.contains("gps")){ //if gps is disabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3 sendBroadcast(poke)"));
        }
    }

    private void turnGPSOff(){
        String provider = Settings.Secure.getString(getContentResolver(),
                Settings.Secure. LOCATION_PROVIDERS_ALLOWED);

        // Mirror of turnGPSOn: acts only when gps is already among the allowed providers.
        if(provider.contains("gps")){ //if gps is enabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3 sendBroadcast(poke)"));
        }
    }

    /**
     * Adapter over the product rows; it holds the caller's list itself, so edits made through it
     * change the same objects Ordersave later reads.
     */
    private class GeneralAdapter extends BaseAdapter {
        GeneralAdapter.ViewHolder holder = null;
        Context context;
        List<dailyobj> rowItems;
        private GeneralAdapter(Context context, List<dailyobj> items) {
            this.context = context;
            rowItems = items;
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the index of the first item equal to this one, which matches the position
            // when no earlier row is equal; getView shows it plus one as the serial number.
            return rowItems.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows reuse the cached views.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_daily_list, parent, false);
                holder = new GeneralAdapter.ViewHolder();
                holder.sno = (TextView) convertView.findViewById(R.id.dailylistsno);
                holder.code = (TextView) convertView.findViewById(R.id.dailylistcode);
                holder.name = (TextView) convertView.findViewById(R.id.listdailyname);
                holder.qty = (TextView) convertView.findViewById(R.id.listdailyqty);
                holder.lineremarks = (TextView) convertView.findViewById(R.id.listdailylinerem);
                convertView.setTag(holder);
            }
            else {
                holder = (GeneralAdapter.ViewHolder) convertView.getTag();

            }
            final dailyobj rowItems= (dailyobj) getItem(position);
            long pos = getItemId(position) + 1;
            holder.sno.setText("" + pos);
            holder.name.setText(rowItems.getTargetProductName());
            holder.code.setText(rowItems.getTargetProductCode());
            holder.qty.setText("" + rowItems.getTargetLineQty());
            holder.lineremarks.setText(rowItems.getLineRemarks());


            // Each bind installs a fresh listener capturing this position, so a recycled view
            // always edits the row it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){
                    final Dialog dialog = new Dialog(context);
                    View textEntryView = LayoutInflater.from(TodayPlanMBO.this).inflate(R.layout.customedit, null);
                    dialog.setContentView(textEntryView);
                    dialog.setTitle("Edit the Qty");

                    final TextView edititemname = (TextView) textEntryView.findViewById(R.id.editemname);
                    final TextView txtalert = (TextView) textEntryView.findViewById(R.id.edalert);
                    final EditText editqty = (EditText) textEntryView.findViewById(R.id.editordqty);

                    final EditText editamount = (EditText) textEntryView.findViewById(R.id.editamnt);
                    Button updatebtn = (Button) textEntryView.findViewById(R.id.edsandup);
                    Button cancelbtn = (Button) textEntryView.findViewById(R.id.edsandcancel);
                    // Fetched again at click time for the position this listener captured.
                    final dailyobj rowItems= (dailyobj) getItem(position);

                    edititemname.setText(Html.fromHtml(rowItems.getTargetProductName()));
                    // Only the quantity is prefilled; the second field starts empty and its text
                    // becomes the line remarks on update.
                    editqty.setText(""+rowItems.getTargetLineQty());
                    editqty.setSelection(editqty.getText().length());


                    updatebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty quantity keeps the dialog open and shows the inline warning
                            // instead of saving.
                            if (editqty.getText().toString().isEmpty()){
                                txtalert.setText("Qty should not be left empty");
                                txtalert.setVisibility(View.VISIBLE);
                            }
                            else {
                                dialog.dismiss();
                                // Integer.parseInt accepts whole numbers only; the value is
                                // written straight into the shared row object.
                                rowItems.setTargetLineQty(Integer.parseInt(editqty.getText().toString()));
                                rowItems.setLineRemarks(editamount.getText().toString());
                                float mk2 = 0;
                                // Recomputes the total over all rows rather than adjusting by the
                                // difference. The label is rewritten on each pass, so the last
                                // pass leaves the full sum: rows of 1200 and 5 give 1,205.00,
                                // whose grouping comma the save handler strips before parsing.
                                for (int mk = 0; mk < lv.getCount(); mk++) {
                                    float k = GeneralAdapter.this.rowItems.get(mk).getTargetLineQty();
                                    mk2 += k;
                                    String numberAsqty = String.format(Locale.ENGLISH, "%,.2f", mk2);
                                    dailyQty.setText("");
                                    dailyQty.setText("" + numberAsqty);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    //for cancel button
                    cancelbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v){
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });




            return convertView;
        }
        private class ViewHolder {
            TextView sno;
            TextView code;
            TextView name;
            TextView qty;
            TextView lineremarks;
        }
    }

    /**
     * Loads the products of the selected brand and replaces ord and the list adapter, each product
     * starting with a zero quantity.
     */
    private class getproduct extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset so an earlier failure does not block this load's result.
            geterrorcodeint = 0;
            // Showing progress dialog
            pDialog = new ProgressDialog(TodayPlanMBO.this);
            pDialog.setMessage("Loding...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileGetProduct");

            Request.addProperty("Brand", "" + getcodeofproduct);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            soapEnvelope.dotNet = true;

            soapEnvelope.setOutputSoapObject(Request);


            AndroidHttpTransport at = new AndroidHttpTransport("http://203.0.113.10:90/classicmarketing/Service.asmx?op=IndusMobileGetProduct");

            try {
                // permitAll lifts StrictMode restrictions on the calling thread before the network
                // call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

                StrictMode.setThreadPolicy(policy);

                at.call("http://tempuri.org/IndusMobileGetProduct", soapEnvelope);

                // The response is a single primitive carrying a JSON array as text; resultData
                // additionally keeps the fault text or raw body for the error message.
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

                JSONArray jarr3=new JSONArray(responseJSON);
                ord=new ArrayList<dailyobj>();

                for(int i =0; i<jarr3.length(); i++){
                    JSONObject jo = jarr3.getJSONObject(i);

                    String jDocno = jo.getString("DocNo");
                    String jname = jo.getString("Name");

                    // Only DocNo and Name are read from each element; the row gets zero and empty
                    // values for its other fields.
                    vi1 = new dailyobj(jDocno,jname,0,"","",0,"");
                    ord.add(vi1);


                }

            } catch (final Exception e) {
                // Any failure, including a missing key or malformed JSON, sets code 11 and keeps
                // the exception message.
                e.printStackTrace();
                geterrorcodeint = 11;
                geterrormessage=e.getMessage();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();
            // On error the message is the exception text followed by resultData; on success the
            // adapter is rebuilt and the total cleared, so quantities must be entered again.
            if(geterrorcodeint==11)
            {   getmessage(geterrormessage + resultData);
            }
            else
            {
                adapter=new GeneralAdapter(TodayPlanMBO.this,ord);
                lv.setAdapter(adapter);
                dailyQty.setText("");
            }
        }

    }

    /**
     * Submits the whole plan in one IndusMobileInsertDayandEnd call and reports success only when
     * the service answers 1.
     */
    private class Ordersave extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing both flags keeps a previous failed attempt from affecting this result.
            savedint = 0;
            strfault = "";
            // Showing progress dialog
            pDialog = new ProgressDialog(TodayPlanMBO.this);
            pDialog.setMessage("Saving...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        // escapes text placed into the item detail XML
        private String escapeXml(String value) {
            // The ampersand is replaced first so the entities added afterwards are not escaped
            // again, and String.valueOf turns a null value into the text null. Example: A&B<1>
            // becomes A&amp;B&lt;1&gt;.
            return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // Create request
                String NAMESPACE = "http://tempuri.org/";
                String URL = "http://203.0.113.10:90/classicmarketing/Service.asmx?op=IndusMobileInsertDayandEnd";
                String SOAP_ACTION = "http://tempuri.org/IndusMobileInsertDayandEnd";
                String METHOD_NAME = "IndusMobileInsertDayandEnd";
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                // Timestamp from the device clock in its local time zone, formatted with English
                // digits.
                String currentdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                // Property which holds input parameters
                request.addProperty("DocNo", "" +Integer.parseInt("0"));
                Log.d("DocNo",""+Integer.parseInt("0"));
                request.addProperty("DocDate", ""+currentdate);
                Log.d("DocDate",""+currentdate);
                request.addProperty("TargetBrandCode",""+getcodeofproduct);
                Log.d("TargetBrandCode",""+getcodeofproduct);
                request.addProperty("TargetBrandName",""+getnameofproduct);
                Log.d("TargetBrandName",""+getnameofproduct);
                request.addProperty("TargetTotalQty", "" + altertotalqty);
                Log.d("TargetTotalQty",""+altertotalqty);
                request.addProperty("TargetTotalCalls",""+altertargetcalls);
                Log.d("TargetTotalCalls",""+altertargetcalls);
                request.addProperty("TargetTotalProdCalls", "" + alterprodcalls);
                Log.d("TargetTotalProdCalls",""+alterprodcalls);
                request.addProperty("Createdtype", "" + sessionemptype);
                Log.d("Createdtype",""+sessionemptype);
                // The achievement header fields are sent as fixed empty or zero values.
                request.addProperty("AchBrandCode", "");
                Log.d("AchBrandCode",""+"");
                request.addProperty("AchBrandName", "");
                Log.d("AchBrandName",""+"");
                request.addProperty("AchTotalQty", "0.0");
                Log.d("AchTotalQty","0.0");
                request.addProperty("AchTotalCalls", "0.0");
                Log.d("AchTotalCalls","0.0");
                request.addProperty("AchTotalProdcalls","0.0");
                Log.d("AchTotalProdcalls","0.0");
                request.addProperty("Remarks",""+alterremarks);
                Log.d("Remarks",""+alterremarks);


                bookingitem="";
                // Only rows with a positive target quantity become Table1 elements, and AchLineQty
                // is written as 0 whatever the row holds. Rows with quantities 3 and 0 produce a
                // single Table1.
                for (int o = 0; o < ord.size(); o++) {
                    String xmltargetcode = ord.get(o).getTargetProductCode();
                    String xmltargetname = ord.get(o).getTargetProductName();
                    int xmltargetqty =ord.get(o).getTargetLineQty();
                    String xmlachitemcode = ord.get(o).getAchProductCode();
                    String xmlachitemname = ord.get(o).getAchProductName();
                    int xmlachlineqty = ord.get(o).getAchLineQty();
                    String xmllineremarks = ord.get(o).getLineRemarks();
                    int slno = o + Rowcount;
                    if (xmltargetqty > 0) {
                        bookingitem = bookingitem + "<Table1>"
                                + "<TargetProductCode>" + escapeXml(xmltargetcode) + "</TargetProductCode>"
                                + "<TargetProductName>" + escapeXml(xmltargetname) + "</TargetProductName>"
                                + "<TargetLineQty>" + xmltargetqty + "</TargetLineQty>"
                                + "<AchProductCode>" + escapeXml(xmlachitemcode) + "</AchProductCode>"
                                + "<AchProductName>" + escapeXml(xmlachitemname) + "</AchProductName>"
                                + "<AchLineQty>" + 0 + "</AchLineQty>"
                                + "<LineRemarks>" + escapeXml(xmllineremarks) + "</LineRemarks>" + "</Table1>";
                      }
                }
                // The wrapper is added even when no row qualifies, which sends an empty
                // NewDataSet.
                bookingitem = "<NewDataSet>" + bookingitem + "</NewDataSet>";
                request.addProperty("ItemDetailXML", "" + bookingitem);
                Log.d("ItemDetailXML", bookingitem);
                System.out.println(bookingitem);


                request.addProperty("ItemDetailXMLID",""+String .valueOf("1"));
                Log.d("ItemDetailXMLID",String .valueOf("1"));


                request.addProperty("CreatedBy", "" + sessionempid);
                Log.d("CreatedBy",""+sessionempid);
                request.addProperty("Createdtype", "" + sessionemptype);
                Log.d("Createdtype",""+sessionemptype);
                request.addProperty("ModifiedBy","0");
                Log.d("ModifiedBy","0");
                request.addProperty("ModifiedType","");
                Log.d("ModifiedType","");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet switches the envelope to the encoding an ASP.NET service expects.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);//Add the request to the Envelope

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);//Create Http Transport Object
                //Invoke the webservice with the SOAP action and the envelope
                androidHttpTransport.call(SOAP_ACTION, envelope);

                strfault="";
                // A fault leaves its text in strfault; the cast just below then fails for the
                // fault body, so the catch path shows strfault followed by the exception message.
                if (envelope.bodyIn instanceof SoapFault) {
                    strfault= ((SoapFault) envelope.bodyIn).faultstring;
                    Log.i("", strfault);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                }
                SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                // The first response property, as text, is the result code checked in
                // onPostExecute.
                launch=""+resultsRequestSOAP.getProperty(0);
                Log.d("GetResult", launch);
            }
            catch (Exception e) {
                savedint = 11;
                savedstring=e.getMessage();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Exception paths show the collected messages; otherwise only a result of 1 counts as
            // saved, and confirming the success alert closes the screen.
            if(savedint==11) {
                getmessage(strfault+savedstring);
            }

            else if ("1".equalsIgnoreCase(launch)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TodayPlanMBO.this);
                builder.setTitle("Success");
                builder.setMessage("Daily Plan Added Successfully!")
                        .setCancelable(false)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,  int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
            else
                getmessage("Daily Plan Insert failed");

        }

    }

    /**
     * Loads the brand list into the searchable spinner; selecting a brand then triggers the
     * product load.
     */
    private class getspiner extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(TodayPlanMBO.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            getprodspin();
            return null;
        }

        /**
         * Runs on the worker thread and fills the two parallel lists from each element's Name and
         * DocNo.
         */
        private void getprodspin(){
            SoapObject Request1 = new SoapObject("http://tempuri.org/","IndusMobileGetBrand");

            SoapSerializationEnvelope soapEnvelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope1.dotNet = true;
            soapEnvelope1.setOutputSoapObject(Request1);

            AndroidHttpTransport ahtt = new AndroidHttpTransport("http://203.0.113.10:90/classicmarketing/service.asmx?op=IndusMobileGetBrand");

            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy); // Invoke web service
                ahtt.call("http://tempuri.org/IndusMobileGetBrand", soapEnvelope1); // Get the response

                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope1.getResponse();

                String responseJSON = resultString.toString();
                productjson=new JSONArray(responseJSON);

                productcodelist=new ArrayList<String>();
                productnamelist=new ArrayList<>();

                for(int i =0; i<productjson.length(); i++){
                    productnamelist.add(productjson.getJSONObject(i).getString("Name"));
                    productcodelist.add(productjson.getJSONObject(i).getString("DocNo"));

                }
            } catch (Exception ex) {
                // Code 2 marks a brand load failure; onPostExecute then shows the message and
                // builds no adapter.
                geterrorcodeint=2;
                geterrormessage=ex.getMessage();
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();
            if(geterrorcodeint==2)
            {   getmessage(geterrormessage);
            }
            else
            {
                ArrayAdapter<String> shifadapter = new ArrayAdapter<String>(TodayPlanMBO.this, R.layout.customspin, productnamelist);
                shifadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ProductSpin.setAdapter(shifadapter);
                ProductSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        getnameofproduct = ProductSpin.getSelectedItem().toString();
                        // The position indexes the code list, which lines up with the name list
                        // given to the adapter.
                        getcodeofproduct = productcodelist.get(position);

                        // Codes that are empty, equal Null ignoring case, or are 0 start no
                        // product load.
                        if (!getcodeofproduct.equals("") && !getcodeofproduct.equalsIgnoreCase("Null") && !getcodeofproduct.equals("0")) {
                             new getproduct().execute();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            }
        }
    }

    /**
     * Asks the service whether a day plan already exists for the session employee; the answer is a
     * JSON array whose emptiness decides the next step.
     */
    private class getdailyplancheck extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(TodayPlanMBO.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileCheckDayPlan");

            Request.addProperty("EmpID", "" + sessionempid);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            AndroidHttpTransport aht = new AndroidHttpTransport("http://203.0.113.10:90/classicmarketing/Service.asmx?op=IndusMobileCheckDayPlan");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

                StrictMode.setThreadPolicy(policy);
                aht.call("http://tempuri.org/IndusMobileCheckDayPlan", soapEnvelope);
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
                jarr3=new JSONArray(responseJSON);

                for(int l =0; l<jarr3.length(); l++){
                    JSONObject jok = jarr3.getJSONObject(l);
                }
            } catch (final Exception exg) {
                // Any failure sets code 11, which onPostExecute reports with a Day End Report
                // Checking prefix.
                geterrorcodeint = 11;
                geterrormessage=exg.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();
            // geterrorcodeint is not reset by this task; it starts at 0 on a fresh activity.
            if (geterrorcodeint == 11) {
                getmessage("Day End Report Checking " + geterrormessage);
            } else if(geterrorcodeint==2)
            {   getmessage(geterrormessage);
            }
            else {
            // An empty array means no plan yet, so the brand load starts; any element means a plan
            // exists, and acknowledging the alert closes the screen.
            if (jarr3.length() == 0) {
                new getspiner().execute();
            }
            else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(TodayPlanMBO.this);
                builder1.setMessage("Daily Plan Already Added!");
                builder1.setCancelable(false);
                builder1.setPositiveButton("OK",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
                AlertDialog alert11 = builder1.create();
                alert11.show();

            }
        }
        }
    }
}
