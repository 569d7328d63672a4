/*
 * Shows a searchable list of customers (card code, name and format type) fetched from a SOAP web
 * service, lets the user pick one, and hands the chosen code and name to the order, no-order and
 * payment screens. onCreate reads the logged-in employee's code, name and type from
 * SessionManagement, relabels the buttons by type, and starts the background getvalue task only
 * when a connection is reported. getvalue sends the city code from the launching intent and the
 * employee type, parses the JSON array reply into ordobj rows, and then builds OrderAdapter on the
 * UI thread. A row tap copies that row's code and name into two text views, which onClick reads
 * back as the current selection, while the search box filters the adapter in place.
 */
package com.evveza.classicmarketing;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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

import vieworder.ViewOrderScreen;

@SuppressWarnings("deprecation")
public class OrderScreen extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parsed reply from the service; onPostExecute reads its length to tell an empty result from a
     * filled one.
     */
    JSONArray jarr3;
    ListView lv;
    OrderAdapter adapter;
    /**
     * Rows built in the background task and passed to OrderAdapter as its shown list, so later
     * filtering clears and refills this same list object.
     */
    List<ordobj> ord;
    ordobj vi1;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, or in onDestroy if the activity goes
     * away first.
     */
    ProgressDialog pDialog;
    FancyButton BtnTakeOrder, BtnNoOrder, BtnViewOrder, BtnShowMap, BtnPayment;
    TextView noitem;
    SessionManagement session;
    /**
     * Filled from the stored session in onCreate; sessionemptype decides the button labels and is
     * sent to the service as the Type parameter.
     */
    String sessionempid = "", sessionempname = "", sessionemptype = "";
    /**
     * Hold the currently selected customer; an empty name text means no row has been tapped yet,
     * and onClick refuses to continue in that case.
     */
    TextView txtGetname, txtGetCode;
    /**
     * SOAP body text or fault string from the last call; it is appended to the error message shown
     * when the request fails.
     */
    String resultData = "";
    /**
     * Set to 11 by the background task on any exception; onPostExecute treats 11 as failure and
     * shows errorname followed by resultData.
     */
    int errorcode = 0;
    String errorname = "";
    String putcardcode = "", putcardname = "";
    TextView rowcount;
    /**
     * City code passed by the launching screen under "CITYCODE"; sent to the service as CityCode.
     */
    String getcityintent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_screen);
        lv = (ListView) findViewById(R.id.ordlist);
        BtnTakeOrder = (FancyButton) findViewById(R.id.takeorder);
        BtnNoOrder = (FancyButton) findViewById(R.id.btnnoorder);
        BtnViewOrder = (FancyButton) findViewById(R.id.vieword);
        BtnShowMap = (FancyButton) findViewById(R.id.btnshowmaps);
        BtnPayment = (FancyButton) findViewById(R.id.btnpayment);

        session = new SessionManagement(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        noitem = (TextView) findViewById(R.id.noitem);
        txtGetname = (TextView) findViewById(R.id.txtgetname);
        txtGetCode = (TextView) findViewById(R.id.txtgetcode);
        // getUserDetails returns null for keys that were never stored, and sessionemptype is
        // dereferenced below, so a login session must already exist.
        sessionempid = user.get(SessionManagement.KEY_CODE);
        sessionempname = user.get(SessionManagement.KEY_NAME);
        sessionemptype = user.get(SessionManagement.KEY_TYPE);


        BtnTakeOrder.setOnClickListener(this);
        BtnNoOrder.setOnClickListener(this);
        BtnViewOrder.setOnClickListener(this);
        BtnShowMap.setOnClickListener(this);
        BtnPayment.setOnClickListener(this);

        // getStringExtra returns null when the launching intent carries no "CITYCODE" extra.
        getcityintent = getIntent().getStringExtra("CITYCODE");

        // Type "MBO" (case ignored) gets order wording and a visible payment button; any other
        // type gets sales wording and a hidden payment button. The relabelling only runs when an
        // action bar exists.
        if (sessionemptype.equalsIgnoreCase("MBO")) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle
                        (Html.fromHtml("<small>Take Order </small>"));
                BtnTakeOrder.setText("Take Order");
                BtnViewOrder.setText("Order History");
                BtnNoOrder.setVisibility(View.VISIBLE);
                BtnPayment.setVisibility(View.VISIBLE);
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle
                        (Html.fromHtml("<small>Sales Entry</small>"));
                BtnTakeOrder.setText("Sales Entry");
                BtnViewOrder.setText("Sales History");
                BtnNoOrder.setVisibility(View.VISIBLE);
                BtnPayment.setVisibility(View.GONE);
            }
        }

        // Without a connection only a toast is shown and the list stays empty, so every button
        // that needs a selection will refuse.
        if (!ConnectivityReceiver.isConnected())
            Toast.makeText(this, "Internet Connection is not Available", Toast.LENGTH_SHORT).show();
        else
            new getvalue().execute();

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from leaking if the activity is destroyed while
        // the load is still running.
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // takeorder, btnnoorder and btnpayment follow one pattern: show a dialog until a row has
        // been tapped, then pass CARDCODE and CARDNAME to the target screen; vieword needs no
        // selection.
        switch (v.getId()) {
            case R.id.takeorder:
                if (txtGetname.getText().toString().isEmpty()) {
                    getmessage("Please Select Any one Customer");
                } else {
                    putcardcode = txtGetCode.getText().toString();
                    putcardname = txtGetname.getText().toString();
                    Intent intn = new Intent(this, TakeOrderScreen.class);
                    intn.putExtra("CARDCODE", putcardcode);
                    intn.putExtra("CARDNAME", putcardname);
                    startActivity(intn);
                }
                break;
            case R.id.btnnoorder:
                if (txtGetname.getText().toString().isEmpty()) {
                    getmessage("Please Select Any one Customer");
                } else {
                    putcardcode = txtGetCode.getText().toString();
                    putcardname = txtGetname.getText().toString();
                    Intent intne = new Intent(this, NoOrderScreen.class);
                    intne.putExtra("CARDCODE", putcardcode);
                    intne.putExtra("CARDNAME", putcardname);
                    startActivity(intne);
                }
                break;
            case R.id.vieword:
                Intent vieintent = new Intent(this, ViewOrderScreen.class);
                startActivity(vieintent);
                break;
            case R.id.btnshowmaps:
                // The format string has no placeholders, so String.format returns it unchanged.
                String uri = String.format(Locale.ENGLISH, "https://www.google.com/maps/dir/?api=1&destination=12.345678,76.543210&travelmode=driving");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // Pins the intent to the Google Maps app package; if that app is missing, the
                // catch retries without a package so any other handler of the URL can open it, and
                // a toast is shown only when none can.
                intent.setPackage("com.google.android.apps.maps");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    try {
                        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(unrestrictedIntent);
                    } catch (ActivityNotFoundException innerEx) {
                        Toast.makeText(this, "Please install a maps application", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.btnpayment:
                if (txtGetname.getText().toString().isEmpty()) {
                    getmessage("Please Select Any one Customer");
                } else {
                    putcardcode = txtGetCode.getText().toString();
                    putcardname = txtGetname.getText().toString();
                    Intent inpay = new Intent(this, PaymentCollection.class);
                    inpay.putExtra("CARDCODE", putcardcode);
                    inpay.putExtra("CARDNAME", putcardname);
                    startActivity(inpay);
                }
                break;
        }

    }

    /**
     * Wires the search action view so each keystroke and each submit filter the customer list;
     * before the list has loaded the adapter is null and the text is only logged.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                boolean check = false;
                if (adapter != null) {
                    adapter.filter(newText);
                    System.out.println("on text chnge text: " + newText);
                    check = true;
                } else {
                    System.out.println("Choose Name First");
                }
                // Returning false while no adapter exists lets the SearchView carry out its
                // default action for the change.
                return check;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapter != null) {
                    adapter.filter(query);
                }
                System.out.println("on query submit: " + query);
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The Up arrow in the action bar finishes this screen, returning to whatever screen
            // launched it.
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
     * Modal dialog with one OK button, used for validation, error and empty-result messages;
     * setCancelable(false) means back or an outside tap cannot close it, only OK.
     */
    public void getmessage(String mess) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(OrderScreen.this);
        builder1.setMessage(mess);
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
     * rowItems is the shown list and is the same object passed in, so filtering mutates it;
     * breakdownarraylist is a separate snapshot of all rows from which each filter rebuilds the
     * shown list.
     */
    private class OrderAdapter extends BaseAdapter {

        Context context;
        List<ordobj> rowItems;
        LayoutInflater inflater;
        private ArrayList<ordobj> breakdownarraylist;
        private String searchstring = "";

        private OrderAdapter(Context context, List<ordobj> rowItems) {
            this.context = context;
            this.rowItems = rowItems;
            this.inflater = LayoutInflater.from(context);
            this.breakdownarraylist = new ArrayList<ordobj>();
            // The snapshot is taken before any filtering; without it, clearing rowItems in filter
            // would lose the rows for good.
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
            // indexOf returns the first index of an equal row, so for distinct rows the id equals
            // the position: position 4 gives id 4, which getView shows as serial number 5.
            return rowItems.indexOf(getItem(position));
        }

        /**
         * A single holder field reassigned on every getView call; each row's own holder is kept in
         * its view's tag.
         */
        ViewHolder holder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row view is inflated only when the list has none to recycle; a recycled view
            // carries its holder in the tag, which saves repeating the findViewById lookups.
            if (convertView == null) {

                convertView = mInflater.inflate(
                        R.layout.view_order_list, parent, false);

                holder = new ViewHolder();
                holder.imageview = (ImageView) convertView
                        .findViewById(R.id.ordicon);
                holder.sno = (TextView) convertView.findViewById(R.id.ordlistsno);
                holder.cardcode = (TextView) convertView.findViewById(R.id.ordlistcrd);
                holder.cardname = (TextView) convertView.findViewById(R.id.ordlistcrdname);
                holder.type = (TextView) convertView.findViewById(R.id.ordlistcrdtype);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ordobj vi = (ordobj) getItem(position);
            // The first character of the card name becomes the round badge letter, so charAt(0)
            // needs a non-empty card name.
            String letters = String.valueOf(vi.getCardname().charAt(0));
            ColorGenerator generator = ColorGenerator.MATERIAL;
            int color = generator.getColor(getItem(position));
            TextDrawable drawable = TextDrawable.builder().buildRound(letters.toUpperCase(), color);
            // The serial number is one-based: id 0 shows "1". After filtering it follows the
            // filtered position, so numbering restarts at 1.
            long pos = getItemId(position) + 1;
            holder.sno.setText("" + pos);
            holder.cardcode.setText(vi.getCardCode());
            holder.cardname.setText(vi.getCardname());
            holder.type.setText(vi.getType());
            holder.imageview.setImageDrawable(drawable);
            return convertView;
        }

        private class ViewHolder {
            ImageView imageview;
            TextView sno, cardcode, cardname, type;

        }

        // Shows only the rows whose card name contains the search text
        public void filter(String charText) {
            this.searchstring = charText;
            // Query and card names are both lowercased with the default locale, so matching
            // ignores case: "ent" matches "Central Agencies".
            charText = charText.toLowerCase(Locale.getDefault());
            rowItems.clear();
            // An empty query restores every row from the snapshot.
            if (charText.length() == 0) {
                rowItems.addAll(breakdownarraylist);
            } else {
                for (ordobj wp : breakdownarraylist) {
                    if (wp.getCardname().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        rowItems.add(wp);
                    }
                }
            }
            // Makes the ListView redraw from the refilled rowItems.
            notifyDataSetChanged();
        }
    }

    /**
     * onPreExecute on the UI thread shows a progress dialog that cannot be dismissed;
     * doInBackground calls the service and fills jarr3 and ord; onPostExecute on the UI thread
     * dismisses the dialog and shows an error, a no-records message or the list.
     */
    private class getvalue extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(OrderScreen.this);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "IndusMobileGetListDealer";
            String URL = "http://203.0.113.6:90/classicmarketing/Service.asmx?op=IndusMobileGetListDealer";
            String SOAP_ACTION = "http://tempuri.org/IndusMobileGetListDealer";

            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Concatenating with "" turns a missing extra into the text "null" rather than a null
            // property.
            Request.addProperty("CityCode", "" + getcityintent);
            Request.addProperty("Type", "" + sessionemptype);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 encode the request in the form an ASP.NET .asmx service expects.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            AndroidHttpTransport at = new AndroidHttpTransport(URL);
            try {
                // Lifts StrictMode checks for the thread that runs the call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                at.call(SOAP_ACTION, soapEnvelope);
                // The reply must be a single primitive holding a JSON array string; any other
                // response shape throws a ClassCastException that ends in the catch below.
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = resultString.toString();
                // resultData is only used to build the failure message in onPostExecute.
                if (soapEnvelope.bodyIn instanceof SoapFault) {
                    resultData = ((SoapFault) soapEnvelope.bodyIn).faultstring;
                    Log.i("", resultData);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) soapEnvelope.bodyIn;
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                    resultData = resultsRequestSOAP.toString();
                }
                // Each element needs CardCode, CardName and FormatType; a missing key makes
                // getString throw and abandons the whole list. For example,
                // [{"CardCode":"C1","CardName":"Alpha","FormatType":"A"}] yields one row.
                jarr3 = new JSONArray(responseJSON);
                ord = new ArrayList<>();
                for (int i = 0; i < jarr3.length(); i++) {
                    JSONObject jo = jarr3.getJSONObject(i);

                    String jcardcode = jo.getString("CardCode");
                    String jcardname = jo.getString("CardName");
                    String jtype = jo.getString("FormatType");

                    vi1 = new ordobj(jcardcode, jcardname, jtype);
                    ord.add(vi1);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Network, cast and JSON failures all end here and are recorded with code 11 for
                // onPostExecute.
                errorcode = 11;
                errorname = e.getMessage();


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any message dialog appears.
            pDialog.dismiss();
            if (errorcode == 11) {
                // getMessage can return null, which string concatenation renders as "null".
                getmessage(errorname + resultData);
            } else {
                // An empty array means the call succeeded but returned no customers.
                if (jarr3.length() == 0) {
                    getmessage("No record Found!");
                } else {
                    adapter = new OrderAdapter(OrderScreen.this, ord);
                    lv.setAdapter(adapter);
                    // noitem takes the list's place whenever the adapter reports zero rows, for
                    // example after a search with no match.
                    lv.setEmptyView(noitem);
                    noitem.setVisibility(View.VISIBLE);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Code and name are read back from the tapped row's own text views, so
                            // the selection is what that row displays even after filtering; these
                            // locals shadow the fields of the same name.
                            String putcardcode = ((TextView) view.findViewById(R.id.ordlistcrd)).getText().toString();
                            String putcardname = ((TextView) view.findViewById(R.id.ordlistcrdname)).getText().toString();
                            txtGetCode.setText(putcardcode);
                            txtGetname.setText(putcardname);
                            Toast.makeText(OrderScreen.this, "You Select" + putcardname, Toast.LENGTH_SHORT).show();
                            System.out.println("CARDCODE" + txtGetCode.getText().toString());
                            System.out.println("CARDNAME" + txtGetname.getText().toString());
                            // The chosen customer's name is also shown as the action bar subtitle.
                            getSupportActionBar().setSubtitle
                                    (Html.fromHtml("<small>" + putcardname + "</small>"));
                        }
                    });

                }
            }
        }
    }

}
