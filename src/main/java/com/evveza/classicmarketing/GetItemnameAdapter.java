/*
 * Lets the user pick an item from a list fetched from a SOAP web service and returns the pick to
 * the calling activity. onCreate reads the brand, product and product-name extras. When connected,
 * it starts getitemnames, which sends them with DocNo "0", parses the JSON array in the reply into
 * itemobj entries in ord, and then fills the ListView through ItemAdapter. Tapping a row finishes
 * with result code 2 and the row's code and name as extras, while Back or the home arrow finish
 * with code 11 and no extras. Fields such as ord, errorcode and errorname carry data from the
 * background step to onPostExecute.
 */
package com.evveza.classicmarketing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class GetItemnameAdapter extends AppCompatActivity {
    /**
     * Holds the items parsed in the background step. ItemAdapter keeps this same list as its rows,
     * so filtering changes it in place.
     */
    List<itemobj> ord;
    itemobj vi1;
    ItemAdapter adapter;
    ListView lv;
    ProgressDialog pDialog;
    String resultData="";
    /**
     * Set to 1 by any exception in doInBackground, in which case onPostExecute shows errorname
     * instead of building the list.
     */
    int errorcode = 0;
    String errorname="";
    int listcount = 0;
    TextView NoRecord;
    /**
     * These intent extras are sent as the Brand, Product and ProductName request properties; a
     * missing extra gives null.
     */
    String getintentbrand = "",getintentproduct = "",getintentproductname = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_itemname_adapter);
        lv = (ListView)findViewById(R.id.takeitemlist);
        NoRecord = (TextView) findViewById(R.id.takeitemempty);
        getintentbrand = getIntent().getStringExtra("BRAND");
        getintentproduct = getIntent().getStringExtra("PRODUCT");
        getintentproductname = getIntent().getStringExtra("PRODUCTNAME");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(Html.fromHtml("<small>"+"Get Item"+"</small>"));
        }
        // Without a connection only a toast is shown, so the list stays empty and no result is set
        // until the user leaves.
        if(!ConnectivityReceiver.isConnected()) {
            Toast.makeText(GetItemnameAdapter.this,"Check your Internet connections",Toast.LENGTH_SHORT).show();
        }else{
            new getitemnames().execute();
        }
    }

    @Override
    protected void onDestroy() {
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Intent in = new Intent();
                // Code 11 with an empty intent tells the caller that no item was chosen.
                setResult(11, in);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
    @Override
    public void onBackPressed() {
        Intent in = new Intent();
        setResult(11, in);
        finish();
        super.onBackPressed();
    }
    /**
     * Runs the request off the UI thread. onPreExecute shows a non-cancelable dialog that
     * onPostExecute, or onDestroy if the screen closes first, dismisses.
     */
    private class getitemnames extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(GetItemnameAdapter.this);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading....");
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            SoapObject Request = new SoapObject("http://tempuri.org/", "IndusMobileGetItemName");
            Request.addProperty("Brand", getintentbrand);
            Request.addProperty("Product", getintentproduct);
            Request.addProperty("ProductName",getintentproductname);
            Request.addProperty("DocNo", "0");
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 encode the request in the style an ASP.NET .asmx
            // service expects.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            AndroidHttpTransport at = new AndroidHttpTransport("http://203.0.113.6:90/classicmarketing/Service.asmx?op=IndusMobileGetItemName");
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                at.call("http://tempuri.org/IndusMobileGetItemName", soapEnvelope);
                // The reply is read as a single primitive string holding a JSON array of objects,
                // each with ItemCode and ItemName.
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
                // A reply that is not a JSON array, or an element missing either key, throws and
                // is reported to the user through errorname.
                JSONArray jarr3 = new JSONArray(responseJSON);
                ord = new ArrayList<itemobj>();

                for (int i = 0; i < jarr3.length(); i++) {
                    JSONObject jo = jarr3.getJSONObject(i);
                    String jitemcode = jo.getString("ItemCode");
                    String jitemname = jo.getString("ItemName");
                    // The third and fourth constructor arguments are fixed to 0 and an empty
                    // string for every parsed item.
                    vi1 = new itemobj(jitemcode,jitemname,0,"");
                    ord.add(vi1);
                }

            }catch (Exception e){
                e.printStackTrace();
                errorcode = 1;
                errorname = e.getMessage();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if(errorcode==1){
                Toast.makeText(GetItemnameAdapter.this, ""+errorname, Toast.LENGTH_SHORT).show();
            }else {
                // This branch is reached only when every step of doInBackground succeeded, so ord
                // was assigned.
                adapter = new ItemAdapter(GetItemnameAdapter.this, ord);
                lv.setAdapter(adapter);
                lv.setEmptyView(NoRecord);
                NoRecord.setVisibility(View.VISIBLE);
                // The subtitle shows the row count, for example "Total count is : 12" for twelve
                // parsed items.
                listcount = adapter.getCount();
                getSupportActionBar().setSubtitle(Html.fromHtml("<small> Total count is : " + listcount + "</small>"));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Code and name are read back from the tapped row's text views, which
                        // getView filled from the item at that position.
                        String putitemcode = ((TextView) view.findViewById(R.id.itemtxtcode)).getText().toString();
                        String putitemname = ((TextView) view.findViewById(R.id.itemtxtname)).getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra("ITEMCODE", putitemcode);
                        intent.putExtra("ITEMNAME", putitemname);
                        // Result code 2 marks a real selection, as opposed to 11 for leaving
                        // without one.
                        setResult(2, intent);
                        finish();
                    }
                });
            }
        }
    }
    private class ItemAdapter extends BaseAdapter {
        Context context;
        List<itemobj> rowItems;
        LayoutInflater inflater;
        /**
         * A snapshot of every row taken at construction, before any filtering, from which filter
         * rebuilds rowItems.
         */
        private ArrayList<itemobj> breakdownarraylist;
        ViewHolder holder = null;
        private String searchstring = "";
        private ItemAdapter(Context context, List<itemobj> rowItems) {
            this.context = context;
            this.rowItems = rowItems;
            inflater =  LayoutInflater.from(context);
            this.breakdownarraylist = new ArrayList<itemobj>();
            this.breakdownarraylist.addAll(rowItems);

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
            return rowItems.indexOf(getItem(position));
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when no recycled view is passed in. The ViewHolder stored
            // as its tag lets reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_item, parent, false);
                holder = new ViewHolder();

                holder.imageView = (ImageView) convertView.findViewById(R.id.itemicon);
                holder.itemcode = (TextView) convertView.findViewById(R.id.itemtxtcode);
                holder.itemname = (TextView) convertView.findViewById(R.id.itemtxtname);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            itemobj rowItem = (itemobj) getItem(position);

            // The avatar is a round badge showing the name's first letter in upper case, coloured
            // by the generator from the item object.
            String firstLetter = String.valueOf(rowItem.getItemName().charAt(0));
            ColorGenerator generator = ColorGenerator.MATERIAL;

            int color = generator.getColor(getItem(position));

            TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter.toUpperCase(), color);

            holder.itemcode.setText(rowItem.getItemCode());
            holder.itemname.setText(rowItem.getItemName());
            holder.imageView.setImageDrawable(drawable);

            return convertView;
        }
        private class ViewHolder {
            TextView itemcode,itemname;
            ImageView imageView;
        }
        /**
         * Keeps rows whose item name contains the query, case-insensitively in the default locale,
         * and an empty query restores every row. For example, "ab" keeps "Cable" and drops "Wire".
         * Because rowItems is the activity's ord list, that list changes too.
         */
        public void filter(String charText) {
            searchstring = charText;
            charText = charText.toLowerCase(Locale.getDefault());
            rowItems.clear();
            if (charText.length() == 0) {
                rowItems.addAll(breakdownarraylist);
            } else {
                for (itemobj wp : breakdownarraylist) {
                    if (wp.getItemName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        rowItems.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
