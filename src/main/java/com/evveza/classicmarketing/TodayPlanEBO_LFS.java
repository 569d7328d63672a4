/*
 * Shows the logged-in employee's customers and saves one day-plan entry for a chosen customer
 * through a SOAP web service. onCreate reads the employee code, name and type from
 * SessionManagement. When ConnectivityReceiver reports a connection, it runs getvalue, which
 * fetches a JSON array, turns each element into an ordobj and binds the list through OrderAdapter.
 * Tapping a row copies its code and name into two header TextViews. Save checks those and the
 * remarks field, asks for confirmation, copies the values into fields and runs Ordersave. Both
 * tasks share pDialog and report errors through getmessage, and a successful save restarts the
 * screen with its own intent.
 */
package com.evveza.classicmarketing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class TodayPlanEBO_LFS extends AppCompatActivity implements View.OnClickListener{
    ListView lv;
    /**
     * Noitem becomes the list's empty view once customers load; Save and Cancel both route to
     * onClick.
     */
    TextView Noitem;FancyButton Save,Cancel;
    /**
     * Filled in onCreate from the session map keys Code, Name and Type, and sent as
     * EmpID/CreatedBy and Type/Createdtype in the two requests.
     */
    String sessionempid ="",sessionempname = "",sessionemptype="";
    SessionManagement session;
    /**
     * The two header TextViews hold the customer picked from the list and are what Save reads;
     * launch takes the first property of the save response, and only the text "1" counts as
     * success.
     */
    TextView txtGetname,txtGetCode;String launch = "";
    /**
     * resultData holds the fault text or response dump from the customer load; the error dialog
     * shows it after errorname.
     */
    String resultData = "",errorname = "";
    /**
     * getvalue sets this to 11 when anything in its background step throws.
     */
    int errorcode = 0;
    /**
     * ord is replaced by a fresh list on each parse and handed to OrderAdapter, which keeps that
     * same list as rowItems; ordItem only holds the last row built.
     */
    List<ordobj> ord;ordobj ordItem;
    OrderAdapter adapter;
    /**
     * The three alter fields are copied from the views in the Yes handler, so the background save
     * reads fixed strings and never touches views off the UI thread.
     */
    String alterremarks = "",altertxtcode = "",altertxtname = "";EditText Remarks;
    /**
     * Both tasks assign a new dialog here in onPreExecute, and onDestroy dismisses whichever one
     * is current.
     */
    ProgressDialog pDialog;TextView TotalQty;
    /**
     * Wrapped in a NewDataSet element and sent as ItemDetailXML; it is reset before each save, so
     * with nothing appended it goes out as an empty NewDataSet element.
     */
    String bookingitem = "";
    /**
     * Holds a SOAP fault string from the save; it is shown ahead of savedstring when the save then
     * throws.
     */
    String strfault = "";

    /**
     * 11 means the save's background step threw; savedstring keeps that exception's message.
     */
    int savedint = 0;
    String savedstring = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_plan_lfsebo);
        lv = findViewById(R.id.daylistlfsebo);
        Noitem = findViewById(R.id.noitem);
        Save = findViewById(R.id.daysavelfsbeo);Cancel = findViewById(R.id.cleardaulfsebo);
        session = new SessionManagement(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        txtGetname = findViewById(R.id.txtnamelfs);
        txtGetCode = findViewById(R.id.txtcodelfs);
        sessionempid = user.get("Code");
        sessionempname = user.get("Name");
        sessionemptype = user.get("Type");
        Remarks = findViewById(R.id.lfseboremarks);
        TotalQty = findViewById(R.id.dailyQtylbs);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(Html.fromHtml("<small>Day Plan</small>"));
        }
        if (!ConnectivityReceiver.isConnected()){
            Toast.makeText(this, "Internet Connection is not Available", Toast.LENGTH_SHORT).show();
        }else {
            new getvalue().execute();
        }
        Save.setOnClickListener(this);Cancel.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.daysavelfsbeo:
                // Checks run in order: no customer picked first, then remarks equal to "0" after
                // trimming. So " 0 " is rejected, while "00" or an empty field passes; an empty
                // field is later sent as NIL.
                if (txtGetname.getText().toString().isEmpty()){
                    getmessage("Please Select Any one Customer");
                }else if (Remarks.getText().toString().trim().equalsIgnoreCase("0")){
                    getmessage("Plese Enter Amount");
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TodayPlanEBO_LFS.this);
                    builder.setTitle("Save?");
                    // Not cancelable, so only Yes or No closes the prompt.
                    builder.setMessage("Are you sure you want to Save?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.cancel();

                                            // Snapshot taken before the task starts; the task
                                            // reads these fields, not the views.
                                            altertxtcode = txtGetCode.getText().toString();
                                            altertxtname = txtGetname.getText().toString();
                                            alterremarks = Remarks.getText().toString();

                                            new Ordersave().execute();


                                        }
                                    })

                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            case R.id.cleardaulfsebo:
                // Finishing and restarting with the same intent, with both transitions set to 0,
                // redraws the screen without animation, dropping the selection and remarks and
                // loading the customers again.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                break;
        }
    }
    /**
     * A modal alert with a single OK, used for every validation and error text; it cannot be
     * dismissed by back or an outside tap.
     */
    public void getmessage(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(TodayPlanEBO_LFS.this);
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
     * Adapter over ordobj rows. rowItems is the list being shown, and breakdownarraylist is a copy
     * of the starting rows that filter rebuilds from.
     */
    private class OrderAdapter extends BaseAdapter {
        Context context;
        List<ordobj> rowItems;
        /**
         * This one holder field is reassigned on every getView call before it is read.
         */
        LayoutInflater inflater;ViewHolder holder = null;
        private ArrayList<ordobj> breakdownarraylist;
        private String searchstring = "";
        private OrderAdapter(Context context, List<ordobj> items) {
            this.context = context;
            this.rowItems = items;
            inflater = LayoutInflater.from(context);
            breakdownarraylist = new ArrayList<ordobj>();
            breakdownarraylist.addAll(items);
        }
        private class ViewHolder {
            ImageView imageview;
            TextView cardname,sno,type,cardcode;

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
            // ordobj does not override equals, so indexOf finds the first slot holding this same
            // object; for distinct rows this equals the position, and getView shows it plus one as
            // the serial, so position 0 reads "1".
            return rowItems.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.view_order_list, parent, false);
                holder = new ViewHolder();
                holder.imageview = convertView.findViewById(R.id.ordicon);
                holder.sno = convertView.findViewById(R.id.ordlistsno);
                holder.cardcode= convertView.findViewById(R.id.ordlistcrd);
                holder.cardname= convertView.findViewById(R.id.ordlistcrdname);
                holder.type = convertView.findViewById(R.id.ordlistcrdtype);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ordobj rowItem = (ordobj) getItem(position);
            // Requires a non-empty card name, since charAt(0) throws on an empty string; the badge
            // shows that letter upper-cased.
            String firstLetter = String.valueOf(rowItem.getCardname().charAt(0));
            ColorGenerator generator = ColorGenerator.MATERIAL;
            int color = generator.getColor(getItem(position));
            TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter.toUpperCase(), color);
            holder.sno.setText(""+(getItemId(position)+1));
            holder.cardcode.setText(rowItem.getCardCode());
            holder.cardname.setText(rowItem.getCardname());
            holder.type.setText(rowItem.getType());

            holder.imageview.setImageDrawable(drawable);

            return convertView;
        }
        /**
         * Matches card names by case-insensitive substring using the default locale, rebuilding
         * rowItems in place from the saved copy. Empty text restores every row, and "st" keeps
         * "East Depot" but drops "North Yard".
         */
        public void filter(String charText) {
            searchstring = charText;
            charText = charText.toLowerCase(Locale.getDefault());
            rowItems.clear();
            if (charText.length() == 0) {
                rowItems.addAll(breakdownarraylist);
            } else {
                for (ordobj wp : breakdownarraylist) {
                    if (wp.getCardname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        rowItems.add(wp);
                    }

                }
            }
            notifyDataSetChanged();
        }

    }
    /**
     * Loads the employee's customers off the UI thread and binds them on completion.
     */
    private class getvalue extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(TodayPlanEBO_LFS.this);
            // The spinner cannot be dismissed by the user; onPostExecute or onDestroy closes it.
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileGetCustomer");
            // Concatenating with "" turns a missing session value into the text "null" rather than
            // failing.
            Request.addProperty("EmpID", "" + sessionempid);
            Request.addProperty("Type", "" + sessionemptype);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // The dotNet flag makes ksoap2 encode parameters the way an ASP.NET .asmx service
            // expects.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport("http://203.0.113.6:90/classicmarketing/Service.asmx?op=IndusMobileGetCustomer");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                androidHttpTransport.call("http://tempuri.org/IndusMobileGetCustomer", soapEnvelope);
                // The response is read as a primitive string holding JSON. Any exception in this
                // block, including a failed cast or a network error, ends in the catch with
                // errorcode 11.
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = resultString.toString();
                // resultData only feeds the error message; the JSON below is parsed from
                // responseJSON on either branch.
                if (soapEnvelope.bodyIn instanceof SoapFault) {
                    resultData = ((SoapFault) soapEnvelope.bodyIn).faultstring;
                    Log.i("", resultData);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) soapEnvelope.bodyIn;
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                    resultData = resultsRequestSOAP.toString();
                }

                // Each element needs CardCode, CardName and Type; a missing key makes getString
                // throw, stopping the loop and flagging an error. For example, one element with
                // C1, Alpha and X yields a single ordobj with those three values.
                JSONArray jsonArray = new JSONArray(responseJSON);
                ord = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    String jcardcode = jo.getString("CardCode");
                    String jcardname= jo.getString("CardName");
                    String jtype = jo.getString("Type");
                    ordItem = new ordobj( jcardcode,jcardname,jtype);
                    ord.add(ordItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorcode = 11;
                errorname = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void valuess) {
            super.onPostExecute(valuess);
            pDialog.dismiss();

            // On error only the dialog appears; the adapter is built only when no exception
            // occurred.
            if (errorcode == 11) {
                getmessage(errorname + resultData);
            } else {
                adapter = new OrderAdapter(TodayPlanEBO_LFS.this, ord);
                lv.setAdapter(adapter);
                lv.setEmptyView(Noitem);
                Noitem.setVisibility(View.VISIBLE);lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                        String putcardcode = ((TextView) view.findViewById(R.id.ordlistcrd)).getText().toString();
                        String putcardname = ((TextView) view.findViewById(R.id.ordlistcrdname)).getText().toString();

                        txtGetCode.setText(putcardcode);
                        txtGetname.setText(putcardname);
                        Toast.makeText(TodayPlanEBO_LFS.this, "You Select" + putcardname, Toast.LENGTH_SHORT).show();
                        System.out.println("CARDCODE"+txtGetCode.getText().toString());
                        System.out.println("CARDNAME"+txtGetname.getText().toString());
                        getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + putcardname + "</small>"));

                    }
                });
            }
        }

    }
    /**
     * Posts one day-plan entry for the selected customer and reports the outcome.
     */
    private class Ordersave extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // clear the error state and the item set left by an earlier failed save
            savedint = 0;
            bookingitem = "";
            strfault = "";
            pDialog = new ProgressDialog(TodayPlanEBO_LFS.this);
            pDialog.setMessage("Saving...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Relaxes the StrictMode thread policy on the worker thread before the network
                // call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                String namespace = "http://tempuri.org/";
                String url = "http://203.0.113.6:90/classicmarketing/Service.asmx?op=IndusMobileInsertDailyPlan";
                String soapaction = "http://tempuri.org/IndusMobileInsertDailyPlan";
                String methodname = "IndusMobileInsertDailyPlan";

                SoapObject request = new SoapObject(namespace, methodname);
                // Uses an English locale so the timestamp's digits and layout do not change with
                // the device locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String currentdate = format.format(new Date());

                // DocNo and ItemDetailXMLID are always 0, the brand fields are blank, and quantity
                // and amount are zero text. Only the date, customer, remarks, creator type and
                // creator id change between saves.
                request.addProperty("DocNo", "" + Integer.parseInt("0"));Log.d("DocNo","" + Integer.parseInt("0"));
                request.addProperty("DocDate", "" + currentdate);Log.d("DocDate","" + currentdate);
                request.addProperty("CardCode", "" + altertxtcode);Log.d("CardCode", "" + altertxtcode);
                request.addProperty("CardName", "" + altertxtname);Log.d("CardName", "" + altertxtname);
                request.addProperty("BrandCode", "");Log.d("BrandCode","");
                request.addProperty("BrandName", "");Log.d("BrandName","");
                request.addProperty("TotalQty", "0.0");Log.d("TotalQty","0.0");
                request.addProperty("TotalAmount", "0.00");   Log.d("TotalAmount","0.00");
                // A blank or all-space remark is sent as NIL; "visit done" is sent as typed.
                if (!alterremarks.trim().equalsIgnoreCase("") && !alterremarks.isEmpty()){
                    request.addProperty("Remarks", ""+alterremarks);Log.d("Remarks", ""+alterremarks);
                }else {
                    request.addProperty("Remarks", "NIL");Log.d("Remarks", "NIL");
                }
                request.addProperty("Createdtype", ""+sessionemptype);Log.d("Createdtype", ""+sessionemptype);
                bookingitem ="<NewDataSet>"+bookingitem+"</NewDataSet>";
                request.addProperty("ItemDetailXML", ""+bookingitem);Log.d("ItemDetailXML", bookingitem);
                System.out.println(bookingitem);
                request.addProperty("ItemDetailXMLID", ""+String.valueOf("0"));Log.d("ItemDetailXMLID", String.valueOf("0"));
                request.addProperty("CreatedBy",""+sessionempid);Log.d("CreatedBy", ""+sessionempid);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

                androidHttpTransport.call(soapaction, envelope);
                // Cleared again right after the call, so only a fault from this response is kept.
                strfault = "";
                if (envelope.bodyIn instanceof SoapFault) {
                    strfault = ((SoapFault) envelope.bodyIn).faultstring;
                    Log.i("", strfault);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                }

                // Reads property 0 of the response body as text. If the body was a fault, this
                // cast throws, so the catch runs with strfault already set and the dialog shows
                // the fault text followed by the exception message.
                SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                launch = "" + resultsRequestSOAP.getProperty(0);Log.d("GetResult", launch);

            } catch (Exception e) {
                savedint =11;
                savedstring = e.getMessage();
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            pDialog.dismiss();
            if(savedint == 11){
                getmessage(strfault + savedstring);
            }
            else {
                if ("1".equalsIgnoreCase(launch)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(TodayPlanEBO_LFS.this);
                    builder.setTitle("Success");
                    builder.setMessage("Daily Plan Added Successfully!")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            Intent intent = getIntent();
                                            finish();
                                            startActivity(intent);

                                        }
                                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }else {
                    getmessage("Daily Plan Insert failed");
                }
            }


        }
    }
}
