/*
 * Activity that shows one employee's productive call total for today. onCreate reads the employee
 * code, name and type from SessionManagement, puts today's date in the date view and titles the
 * action bar by employee type. When a connection is available it copies that date into
 * alterfrmdate and starts getreports. That task sends the code and date to a SOAP service, keeps
 * the ProductiveCalls value from the returned JSON array in alterusercalls, and records failures
 * in errorcode and errorname. onPostExecute then shows either the total or an alert.
 * GeneralAdapter can render viewobj rows into a list with alternating row colours.
 */
package vieworder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.classicmarketing.ConnectivityReceiver;
import com.evveza.classicmarketing.R;
import com.evveza.classicmarketing.SessionManagement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class ViewOrderScreen extends AppCompatActivity implements View.OnClickListener{

    ListView lv;
    SessionManagement session;
    ProgressDialog pDialog;
    /**
     * Filled in onCreate from the session map keys "Code", "Name" and "Type". The empty defaults
     * only hold until then.
     */
    String sessionempid = "", sessionempname = "", sessionemptype = "", resultData = "";
    /**
     * getreports sets this to 11 when the SOAP call or JSON handling throws, and onPostExecute
     * checks for that exact value to choose the alert path.
     */
    int errorcode = 0;
    String errorname = "";
    JSONObject jsonObject;
    JSONArray jarrayli;
    TextView rowcount;
    TextView TodayDate;
    TextView TotalCalls;
    viewobj vi1;
    List<viewobj> ord;
    /**
     * alterfrmdate is the date sent as FromDate, and alterusercalls holds the ProductiveCalls text
     * that onPostExecute displays.
     */
    String currentfromdate = "",currenttodate = "",alterfrmdate = "",altertodate = "",alterusercalls="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order_screen);
        session = new SessionManagement(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        sessionempid = user.get("Code");
        sessionempname = user.get("Name");
        sessionemptype = user.get("Type");
        TodayDate = (TextView) findViewById(R.id.viewfrmdate);
        TotalCalls = (TextView) findViewById(R.id.totlcalls);
        // Locale.ENGLISH keeps the digits ASCII whatever the device language is, so the service
        // always receives a year-month-day string with hyphens, such as four, two and two digits.
        currentfromdate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        currenttodate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        TodayDate.setText(currentfromdate);
        // A type of "MBO", compared without regard to case, gets the "Order History" title; every
        // other type gets "Sales History". The <small> tag renders the title in a smaller font.
        if (sessionemptype.equalsIgnoreCase("MBO")) {

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle(Html.fromHtml("<small> Order History</small>"));
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle(Html.fromHtml("<small> Sales History</small>"));
            }
        }
        if (ConnectivityReceiver.isConnected()) {
            // The date is read from the view here on the UI thread, so the background task only
            // reads a plain String and never touches the view.
            alterfrmdate=TodayDate.getText().toString();
            new getreports().execute();
        } else {
            getmessage("Check your Intenet Connections!");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the dialog window from outliving the activity if it is destroyed
        // while getreports is still running.
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button just closes this screen, returning to whatever activity is below
                // it on the back stack.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a message in a non-cancelable alert dialog.
     **/
    public void getmessage(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(message);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Stores a reference to the caller's list rather than a copy, so later changes to that list
     * appear after the adapter is notified.
     */
    private class GeneralAdapter extends BaseAdapter {

        Context context;
        List<viewobj> rowItems;

        private GeneralAdapter(Context context, List<viewobj> items) {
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
            // Returns the index of the first element equal to the one at position, which matches
            // position unless an earlier element compares equal to it.
            return rowItems.indexOf(getItem(position));
        }

        /**
         * A single holder reference is shared by every getView call and is reassigned on each one,
         * so it only ever points at the row currently being bound.
         */
        ViewHolder holder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated only when no recycled view is offered. The holder is stored as the
            // view's tag so that recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_order, parent, false);
                holder = new ViewHolder();
                holder.sno = (TextView) convertView.findViewById(R.id.viewlistsno);
                holder.docno = (TextView) convertView.findViewById(R.id.viewlistdocno);
                holder.cardname = (TextView) convertView.findViewById(R.id.viewlistitemcardname);
                holder.itemcode = (TextView) convertView.findViewById(R.id.viewlistitemcode);
                holder.itemname = (TextView) convertView.findViewById(R.id.viewlistitemname);
                holder.qty = (TextView) convertView.findViewById(R.id.viewlistqty);
                holder.unitprice = (TextView) convertView.findViewById(R.id.viewlistunitprice);
                holder.amount = (TextView) convertView.findViewById(R.id.viewlistunitamount);
                holder.totalqty = (TextView) convertView.findViewById(R.id.viewlisttotalqty);
                holder.totalamnt = (TextView) convertView.findViewById(R.id.viewlisttotalamount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            viewobj rowItems = (viewobj) getItem(position);
            // The serial number is the item id plus one, so the row at position 0 shows "1".
            long pos = getItemId(position) + 1;
            holder.sno.setText(pos + "");
            holder.docno.setText(rowItems.getDocNo());
            holder.cardname.setText(rowItems.getCardName());
            holder.itemcode.setText(rowItems.getItemCode());
            holder.itemname.setText(rowItems.getItemName());
            holder.qty.setText(rowItems.getQty());
            holder.unitprice.setText(rowItems.getPrice());
            holder.amount.setText(rowItems.getAmount());
            holder.totalqty.setText(rowItems.getTotalQty());
            holder.totalamnt.setText(rowItems.getTotalAmount());
            // Even positions get #ffffff and odd positions get #F0F8FF. Recycled views are
            // recoloured on every bind, so a row never keeps the colour of its previous position.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#F0F8FF"));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView sno,docno,cardname,itemcode,itemname,qty,unitprice,amount,totalqty,totalamnt;
        }
    }

    /**
     * Background task that loads the productive call count for the selected date from the SOAP service.
     */
    private class getreports extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground. Because the dialog is
            // non-cancelable, it blocks the screen until onPostExecute dismisses it.
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(ViewOrderScreen.this);
            pDialog.setMessage("Loding...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "IndusMobileGetViewOrder";
            String URL = "http://203.0.113.6:90/orders/Service.asmx?op=IndusMobileGetViewOrder";
            String SOAP_ACTION = "http://tempuri.org/IndusMobileGetViewOrder";
            try {
                // The "" + prefix turns a null employee code or date into the text "null" instead
                // of throwing.
                SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
                Request.addProperty("CreatedBy", "" + sessionempid);
                Request.addProperty("FromDate", "" + alterfrmdate);
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The dotNet flag makes ksoap2 serialise the request in the form ASP.NET .asmx
                // services expect.
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);
                AndroidHttpTransport transport = new AndroidHttpTransport(URL);
                transport.call(SOAP_ACTION, soapEnvelope);
                // The response is expected to be a primitive whose text is a JSON array. Any other
                // shape throws here and is handled by the catch below.
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String myJSON = resultString.toString();
                jarrayli = new JSONArray(myJSON);
                // Each pass overwrites alterusercalls, so the last element wins. For example,
                // [{"ProductiveCalls":"3"},{"ProductiveCalls":"5"}] yields "5", and an empty array
                // leaves the previous value in place.
                for (int i = 0; i < jarrayli.length(); i++) {
                    JSONObject jsonObj = jarrayli.getJSONObject(i);
                    alterusercalls = jsonObj.getString("ProductiveCalls");
                }
            } catch (Exception e) {
                // Any exception, including a missing ProductiveCalls key, switches onPostExecute
                // to the alert path. An exception without a message makes errorname null, which
                // the alert then shows as "null".
                e.printStackTrace();
                errorcode = 11;
                errorname = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();
            // The dialog is dismissed first, so the alert or the updated total is never hidden
            // behind it. resultData is only ever its initial empty string in this class, so the
            // alert shows just the exception message.
            if (errorcode == 11) {
                getmessage(errorname + resultData);
            } else {
                try {
                    // The non-breaking space keeps the label and count apart, and the whole line
                    // is rendered in bold. When the array was empty the count shown is an empty
                    // string.
                    TotalCalls.setText(Html.fromHtml("<b> Total Productive Calls &nbsp;" + alterusercalls + "</b>"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
