/*
 * Shows a day activity report: a list of employees, or the signed-in employee's own call and
 * quantity totals, fetched from three SOAP web service methods that each return a JSON array as
 * one string. onCreate reads the employee code, designation and zone from the session and, when
 * online, starts update, which fetches the list. From what update receives, either getreports
 * loads the signed-in employee's totals at once, or the list is shown and tapping a row starts
 * getreports2 for that row. The tasks share the activity's fields: error code and message, count
 * strings, the parsed list and one pDialog, which each task creates in onPreExecute and dismisses
 * in onPostExecute.
 */
package com.evveza.classicmarketing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class DayPlanReport extends AppCompatActivity {
    SessionManagement session;
    /**
     * Rows parsed by update, one empobj per JSON element in array order, handed to OrderAdapter.
     */
    List<empobj> ord;
    /**
     * Array parsed by update; its onPostExecute reads the length to choose the empty-result
     * layout. The report tasks parse into local variables of the same name, so they leave this one
     * untouched.
     */
    JSONArray jarr3;
    ListView lv;
    ProgressDialog pDialog;
    /**
     * Filled from the session map in onCreate. A missing key leaves null, which the requests send
     * as the text "null" because they concatenate it with an empty string.
     */
    String sessionempid = "", sessionempname = "", sessionemptype = "", sessiondesignation = "", sessionzone = "";
    TextView TxtName, TxtTotalQty, TxtTotalProdCalls, TxtTotalCalls,
            TxtAddRetailer, NOcount;
    /**
     * Shared by all tasks: 0 means no error, 11 means the list call failed, 2 the day report call
     * and 3 the retailer count call.
     */
    int errorcode = 0;
    /**
     * Counts are kept as received text; an empty string means nothing arrived and most labels then
     * show 0. altergetemp and altergetname are set by a row tap.
     */
    String errorname = "", altertotalcalls = "", alterprodcalls = "",
            altertotqty = "", alterretailer = "",alterretailername="",resultData="",altergetemp="", altergetname="";
    /**
     * After update's parse loop these hold the last element's values; onPostExecute compares
     * jcardcode with "0".
     */
    String jcardcode="",jcardname="";
    LinearLayout onelayoutlist,twolayoutlist;
    empobj vi1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_plan_report);


        lv = (ListView) findViewById(R.id.reportlis);
        onelayoutlist = (LinearLayout) findViewById(R.id.onela);
        twolayoutlist = (LinearLayout) findViewById(R.id.twola);
        NOcount = (TextView) findViewById(R.id.txtNocount);

        session = new SessionManagement(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        sessionempid = user.get("Code");
        sessionempname = user.get("Name");
        sessionemptype = user.get("Type");
        sessiondesignation = user.get("Designation");
        sessionzone = user.get("Zone");
        // Labels are bound by view id: TxtTotalQty uses txttotalcalls and TxtTotalCalls uses
        // txttotlqty, so each text lands in the view with that id.
        TxtTotalQty = (TextView) findViewById(R.id.txttotalcalls);
        TxtTotalProdCalls = (TextView) findViewById(R.id.txtprodcalls);
        TxtTotalCalls = (TextView) findViewById(R.id.txttotlqty);
        TxtAddRetailer = (TextView) findViewById(R.id.txtretailer);
        TxtName = (TextView) findViewById(R.id.txtName);
        Date today = new Date();
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // The subtitle date uses Asia/Kolkata (UTC+5:30) whatever the device zone is, so 23:00 UTC
        // already shows the next day's date.
        df.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        String IST = df.format(today);
        System.out.println("Date in Indian Timezone (IST) : " + IST);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(Html.fromHtml("<small>Activity Report</small>"));
            getSupportActionBar().setSubtitle(Html.fromHtml("<small>Current Date : " + IST + "</small>"));
        }

        // Offline only a toast appears; no task runs, so the list and labels stay as the layout
        // defines them.
        if (!ConnectivityReceiver.isConnected()) {
            Toast.makeText(this, "Internet connection Error", Toast.LENGTH_SHORT).show();

        } else {

            new update().execute();

        }
    }

    @Override
    protected void onDestroy() {
        // pDialog is null if no task ever started. Dismissing it here keeps a dialog still showing
        // from outliving the activity window.
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {


            // The Up arrow simply closes this activity.
            case android.R.id.home:

                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Shows a non-cancelable alert whose only button closes it; update uses it to report a failed
     * list call.
     */
    public void getmessage(String message) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(message);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();


                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Loads the employee list for the session's code, designation and zone, then picks which
     * report to show.
     */
    private class update extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(DayPlanReport.this);
            pDialog.setCancelable(false);
             pDialog.setMessage("Loading...");
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileGetDayPlanReportMulti");

            Request.addProperty("EmpID", "" + sessionempid);
            Request.addProperty("Posi", "" + sessiondesignation);
            Request.addProperty("Zone", "" + sessionzone);
            System.out.println("EmpID" + "" + sessionempid);
            System.out.println("Posi" + "" + sessiondesignation);
            System.out.println("Zone" + "" + sessionzone);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            AndroidHttpTransport at = new AndroidHttpTransport("http://203.0.113.6:90/classicmarketing/Service.asmx?op=IndusMobileGetDayPlanReportMulti");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                at.call("http://tempuri.org/IndusMobileGetDayPlanReportMulti", soapEnvelope);
                // The result is expected as one primitive string holding JSON. Any other response
                // type fails this cast and ends in the catch with errorcode 11.
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = resultString.toString();
                // resultData keeps the fault text or the body dump; onPostExecute appends it to
                // the error message.
                if (soapEnvelope.bodyIn instanceof SoapFault) {
                    resultData = ((SoapFault) soapEnvelope.bodyIn).faultstring;
                    Log.i("", resultData);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) soapEnvelope.bodyIn;
                    Log.d("WS", resultsRequestSOAP + "");
                    resultData = resultsRequestSOAP.toString();
                }

                // Each element needs DocNo and Name, otherwise getString throws and the loop stops
                // with ord partly filled. For
                // [{"DocNo":"E1","Name":"Ann"},{"DocNo":"0","Name":"Bo"}] ord gets two rows and
                // jcardcode ends as "0".
                jarr3 = new JSONArray(responseJSON);
                ord = new ArrayList<>();
                for (int i = 0; i < jarr3.length(); i++) {
                    JSONObject jo = jarr3.getJSONObject(i);
                    jcardcode = jo.getString("DocNo");
                    jcardname = jo.getString("Name");
                    vi1 = new empobj(jcardcode, jcardname);
                    ord.add(vi1);
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether network, SOAP or JSON, lands here, and the message is saved
                // for the alert.
                errorcode = 11;
                errorname = e.getMessage();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (errorcode == 11) {
                getmessage(errorname + resultData);
            } else {
                // An empty array shows the no-data text instead of the list and loads the
                // signed-in employee's own totals.
                if (jarr3.length() == 0) {
                    NOcount.setVisibility(View.VISIBLE);
                    onelayoutlist.setVisibility(View.GONE);
                    twolayoutlist.setVisibility(View.VISIBLE);
                    new getreports().execute();
                }else {
                    OrderAdapter adapter = new OrderAdapter(DayPlanReport.this, ord);
                    lv.setAdapter(adapter);
                    // The choice depends only on the last element's DocNo. "0" hides the list
                    // section, although the adapter is already set, and loads own totals. Any
                    // other value shows the list and makes each tap load that row's totals.
                    if(jcardcode.equals("0")){
                        onelayoutlist.setVisibility(View.GONE);
                        twolayoutlist.setVisibility(View.VISIBLE);
                        new getreports().execute();
                    }else {
                        onelayoutlist.setVisibility(View.VISIBLE);
                        twolayoutlist.setVisibility(View.VISIBLE);

                        lv.setOnItemClickListener(new ListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                // The code and name are read back from the tapped row's text
                                // views, which OrderAdapter filled with DocNo and Name.
                                altergetemp = ((TextView) view.findViewById(R.id.repolistcode)).getText().toString();
                                altergetname = ((TextView) view.findViewById(R.id.repolistname)).getText().toString();

                                new getreports2().execute();

                            }
                        });


                    }

                }
            }
        }
    }
    /**
     * Loads the day report and retailer count for the employee tapped in the list.
     */
    private class getreports2 extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // clear an error and the counts left from an earlier selection
            errorcode = 0;
            altertotalcalls = alterprodcalls = altertotqty = alterretailer = "";
            pDialog = new ProgressDialog(DayPlanReport.this);
            pDialog.setMessage("Loading..");

            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Both calls run one after the other on the task's background thread. The retailer
            // call runs even if the day call failed, so when both fail errorcode ends as 3.
            getdaycount();
            getretailercount();

            return null;
        }

        private void getdaycount() {

            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileDayReportSingle");

            // The request carries the tapped row's code, not the session code.
            Request.addProperty("EmpID", "" + altergetemp);

            System.out.println("EmpIDDAYCOUNT" + "" + sessionempid);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            AndroidHttpTransport aht = new AndroidHttpTransport("http://203.0.113.6:90/classicmarketing/Service.asmx?op=IndusMobileDayReportSingle");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                aht.call("http://tempuri.org/IndusMobileDayReportSingle", soapEnvelope);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = resultString.toString();

                JSONArray jarr3 = new JSONArray(responseJSON);

                // Each pass overwrites the fields, so only the last element's values remain. An
                // empty array leaves the strings cleared in onPreExecute, and they show as 0.
                for (int l = 0; l < jarr3.length(); l++) {
                    JSONObject jObj = jarr3.getJSONObject(l);
                    alterretailername = jObj.getString("TotalCalls");
                    altertotalcalls = jObj.getString("TotalCalls");
                    alterprodcalls = jObj.getString("ProdCalls");
                    altertotqty = jObj.getString("TotalQty");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                errorcode = 2;
                errorname = ex.getMessage();
            }
        }

        private void getretailercount() {

            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileRetailerCount");

            Request.addProperty("EmpID", "" + altergetemp);
            System.out.println("EmpIDRETCOUNT" + "" + sessionempid);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            AndroidHttpTransport aht = new AndroidHttpTransport("http://203.0.113.6:90/classicmarketing/Service.asmx?op=IndusMobileRetailerCount");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                aht.call("http://tempuri.org/IndusMobileRetailerCount", soapEnvelope);

                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = resultString.toString();

                JSONArray jarr3 = new JSONArray(responseJSON);

                for (int l = 0; l < jarr3.length(); l++) {
                    JSONObject jObj1 = jarr3.getJSONObject(l);
                    // As with the day report, the last element wins and an empty array leaves
                    // alterretailer empty.
                    alterretailer = jObj1.getString("AddRetailer");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                errorcode = 3;
                errorname = ex.getMessage();
            }
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // A toast names the failing call followed by the exception message. No label changes
            // then, so the previous employee's figures stay visible.
            if (errorcode == 2) {
                Toast.makeText(DayPlanReport.this, "GetCallsReport" + errorname, Toast.LENGTH_SHORT).show();
            }else if (errorcode == 3) {
                Toast.makeText(DayPlanReport.this, "GetRetailerReport" + errorname, Toast.LENGTH_SHORT).show();
            }else {
                // The name comes from the tapped row, not from the service response.
                TxtName.setText(altergetname);
                    if (altertotalcalls.isEmpty()) {
                        TxtTotalCalls.setText(Html.fromHtml("<small> Total Calls : 0</small>"));
                    } else {
                        TxtTotalCalls.setText(Html.fromHtml("<small> Total Calls : " + altertotalcalls + "</small>"));
                    }
                    if (alterprodcalls.isEmpty()) {
                        TxtTotalProdCalls.setText(Html.fromHtml("<small> Productivity Calls :0</small>"));
                    } else {
                        TxtTotalProdCalls.setText(Html.fromHtml("<small>Productivity Calls : " + alterprodcalls + "</small>"));
                    }

                if (altertotqty.isEmpty()) {
                    TxtTotalQty.setText(Html.fromHtml("<small> Total Qty : 0</small>"));
                } else {
                    TxtTotalQty.setText(Html.fromHtml("<small>Total Qty " + altertotqty + "</small>"));
                }
                // No 0 fallback here: an empty count shows as "Add Retailer :" with nothing after
                // it.
                TxtAddRetailer.setText(Html.fromHtml("<small>Add Retailer :" + alterretailer + "</small>"));
            }


        }
    }

    /**
     * Loads the same two reports for the signed-in employee. update starts it only in its success
     * branch, where errorcode is still 0, so unlike getreports2 it clears nothing first.
     */
    private class getreports extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(DayPlanReport.this);
            pDialog.setMessage("Loading..");

            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getdaycount();
            getretailercount();

            return null;
        }

        private void getdaycount() {

            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileDayReportSingle");

            // The request uses the session's own employee code.
            Request.addProperty("EmpID", "" + sessionempid);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            AndroidHttpTransport aht = new AndroidHttpTransport("http://203.0.113.6:90/classicmarketing/Service.asmx?op=IndusMobileDayReportSingle");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                aht.call("http://tempuri.org/IndusMobileDayReportSingle", soapEnvelope);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = resultString.toString();

                JSONArray jarr3 = new JSONArray(responseJSON);

                // Last element wins; with an empty array the fields keep their initial empty
                // values and show as 0.
                for (int l = 0; l < jarr3.length(); l++) {
                    JSONObject jObj = jarr3.getJSONObject(l);
                    alterretailername = jObj.getString("Name");
                    altertotalcalls = jObj.getString("TotalCalls");
                    alterprodcalls = jObj.getString("ProdCalls");
                    altertotqty = jObj.getString("TotalQty");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                errorcode = 2;
                errorname = ex.getMessage();
            }
        }

        private void getretailercount() {

            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileRetailerCount");

            Request.addProperty("EmpID", "" + sessionempid);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            AndroidHttpTransport aht = new AndroidHttpTransport("http://203.0.113.6:90/classicmarketing/Service.asmx?op=IndusMobileRetailerCount");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                aht.call("http://tempuri.org/IndusMobileRetailerCount", soapEnvelope);

                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = resultString.toString();

                JSONArray jarr3 = new JSONArray(responseJSON);

                for (int l = 0; l < jarr3.length(); l++) {
                    JSONObject jObj1 = jarr3.getJSONObject(l);
                    alterretailer = jObj1.getString("AddRetailer");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                errorcode = 3;
                errorname = ex.getMessage();
            }
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (errorcode == 2) {
                Toast.makeText(DayPlanReport.this, "GetCallsReport" + errorname, Toast.LENGTH_SHORT).show();
            }else if (errorcode == 3) {
                Toast.makeText(DayPlanReport.this, "GetRetailerReport" + errorname, Toast.LENGTH_SHORT).show();
            }else {
                // The session's name is shown, because these totals belong to the signed-in
                // employee.
                TxtName.setText(sessionempname);
                    if (altertotalcalls.isEmpty()) {
                        TxtTotalCalls.setText(Html.fromHtml("<small> Total Calls : 0</small>"));
                    } else {
                        TxtTotalCalls.setText(Html.fromHtml("<small> Total Calls : " + altertotalcalls + "</small>"));
                    }
                    if (alterprodcalls.isEmpty()) {
                        TxtTotalProdCalls.setText(Html.fromHtml("<small> Productivity Calls :0</small>"));
                    } else {
                        TxtTotalProdCalls.setText(Html.fromHtml("<small>Productivity Calls : " + alterprodcalls + "</small>"));
                    }

                if (altertotqty.isEmpty()) {
                    TxtTotalQty.setText(Html.fromHtml("<small> Total Qty : 0</small>"));
                } else {
                    TxtTotalQty.setText(Html.fromHtml("<small>Total Qty :" + altertotqty + "</small>"));
                }
                TxtAddRetailer.setText(Html.fromHtml("<small>Add Retailer :" + alterretailer + "</small>"));
            }


        }
    }


    /**
     * Binds the empobj rows to view_mob_report rows showing DocNo, Name and a round initial badge.
     */
    private class OrderAdapter extends BaseAdapter {

        Context context;
        List<empobj> rowItems;
        ViewHolder holder = null;

        private OrderAdapter(Context context, List<empobj> items) {
            this.context = context;

            this.rowItems = items;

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
            // Returns indexOf for the item at position, which equals position unless an earlier
            // element is equal to it, in which case that earlier index is returned.
            return rowItems.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated only when there is no recycled view; a recycled row reuses the
            // ViewHolder stored in its tag, which saves repeated findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_mob_report, parent, false);
                holder = new ViewHolder();
                holder.imageview = (ImageView) convertView.findViewById(R.id.ordicon2);
                holder.docno = (TextView) convertView.findViewById(R.id.repolistcode);
                holder.name = (TextView) convertView.findViewById(R.id.repolistname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            empobj rowItems = (empobj) getItem(position);
            // Each name must have at least one character, since charAt(0) needs a first letter for
            // the badge.
            String firstLetter = String.valueOf(rowItems.getName().charAt(0));


            ColorGenerator generator = ColorGenerator.MATERIAL;
            // The badge colour is taken from the MATERIAL generator, keyed on the row's empobj.
            int color = generator.getColor(getItem(position));

            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(firstLetter.toUpperCase(), color);

            holder.docno.setText(rowItems.getDocNo());
            holder.name.setText(rowItems.getName());


            holder.imageview.setImageDrawable(drawable);
            return convertView;
        }


        /**
         * Holds one row's views after the first lookup so a recycled row can be refilled directly.
         */
        private class ViewHolder {
            ImageView imageview;
            TextView docno, name;
        }
    }
}
