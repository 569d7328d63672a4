/*
 * Builds an order or sale entry for one customer, whose name arrives in the launching intent,
 * against a SOAP web service that returns JSON text. The chain starts when getspiner fills the
 * brand and order-type spinners. Picking a brand runs getproduct, which loads that brand's
 * products as list rows and then starts getproductspin. Picking a product runs getproductnamespin.
 * The tasks and the UI share plain fields: the selected names and codes, rowItems, pDialog and the
 * error codes. Each task writes them in doInBackground and reads them in onPostExecute on the UI
 * thread. Tapping a row edits its quantity and price and recomputes the totals, and Save sends
 * every row with a positive quantity as XML in one insert call.
 */
package com.evveza.classicmarketing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * The activity listens for clicks on the item-name field and the Add, Save and Clear buttons. Row
 * taps and spinner selections use their own listeners, created when the adapters are bound.
 */
public class TakeOrder2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Load status shared by the loader tasks. 0 means success, 1 means the brand load failed, 2
     * means the order-type, product or product-name load failed, and 11 means the product-row load
     * failed. getspiner does not reset it before it runs.
     */
    int geterrorcodeint = 0;
    String geterrormessage = "";
    SearchableSpinner BrandSpin;
    SearchableSpinner ProductSpin;
    SearchableSpinner ProductNameSpin;
    SearchableSpinner OrderTypeSpin;
    EditText EdtItemName;
    FancyButton btnAdd;
    FancyButton BtnSave;
    FancyButton BtnCancel;
    ListView lv;
    TextView TxtTotalQty;
    EditText TxtTotalAmount;
    TextView EBOREM;

    /**
     * Name and code pairs for the current spinner selections. The selection listeners set them,
     * the next request reads them, and Ordersave sends the brand pair and the order-type name.
     */
    String getnameofbrand = "";
    String getcodeofbrand = "";
    String getnameofordertype = "";
    String getcodeofordertype = "";
    String getnameofproduct = "";
    String getcodeofproduct = "";
    String getnameofproductname = "";
    String getcodeofproductcode = "";
    /**
     * Filled from the item picker's result. While it is empty, Add refuses to add a row.
     */
    String getitemcode = "";
    String getitemname = "";
    /**
     * Each JSON array is kept with two parallel lists. Index i of the name list and of the code
     * list come from the same JSON object, so a spinner position also indexes the matching code.
     */
    JSONArray groupjson;
    ArrayList<String> namelist;
    ArrayList<String> codelist;
    JSONArray orderjson;
    ArrayList<String> ordernamelist;
    ArrayList<String> ordercodelist;
    JSONArray productjson;
    ArrayList<String> productnamelist;
    ArrayList<String> productcodelist;
    JSONArray productnamejson;
    ArrayList<String> productnamenamelist;
    ArrayList<String> productnamecodelist;
    ProgressDialog pDialog;
    /**
     * Fault string from the save call. It is put in front of the exception message when the save
     * fails.
     */
    String strfault = "";
    String bookingitem = "";
    String launch = "";
    /**
     * 0 after a save without an exception, 11 when one was thrown. savedstring holds that
     * exception's message.
     */
    int savedint = 0;
    String savedstring = "";
    /**
     * Starts as "0", is never changed in this class, and is sent as CardCode.
     */
    String getintentcardcode = "0";
    String getintentcardname = "";
    String sessionempid = "";
    String sessionempname = "";
    String sessionemptype = "";
    /**
     * Copy of the total-quantity text, taken on the UI thread when Save is confirmed. Ordersave
     * parses it in the background.
     */
    String altertotalqty = "";
    String altertotalamount = "";
    /**
     * Set by getproduct to the fault string or the response body text. It is appended to the
     * message when that load fails.
     */
    String resultData = "";
    /**
     * Rows shown in the list. getproduct replaces the whole list, Add appends to it, the edit
     * dialog changes entries in it, and Ordersave reads it.
     */
    private List<itemobj> rowItems;
    /**
     * The adapter currently bound to the list. The edit dialog calls notifyDataSetChanged on it
     * after changing a row.
     */
    OrderAdapter adapter12;
    SessionManagement session;
    itemobj item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_order2);
        session = new SessionManagement(getApplicationContext());
        // The session map supplies the employee code, sent as CreatedBy, plus the name and the
        // type. The type decides the title and which price fields are shown.
        HashMap<String, String> user = session.getUserDetails();
        sessionempid = user.get("Code");
        sessionempname = user.get("Name");
        sessionemptype = user.get("Type");
        BrandSpin = (SearchableSpinner) findViewById(R.id.brandspin);
        ProductSpin = (SearchableSpinner) findViewById(R.id.productspin);
        ProductNameSpin = (SearchableSpinner) findViewById(R.id.productnamespin);
        OrderTypeSpin = (SearchableSpinner) findViewById(R.id.ordertypespin);
        EdtItemName = (EditText) findViewById(R.id.edtitemname);
        btnAdd = (FancyButton) findViewById(R.id.prodadditem);
        BtnSave = (FancyButton) findViewById(R.id.prodsave);
        BtnCancel = (FancyButton) findViewById(R.id.prodclear);
        lv = (ListView) findViewById(R.id.ordlist);
        TxtTotalQty = (TextView) findViewById(R.id.txttotlqty);
        TxtTotalAmount = (EditText) findViewById(R.id.txttotlamount);
        EBOREM = (TextView) findViewById(R.id.eborem);
        rowItems = new ArrayList<itemobj>();
        // Customer name from the intent. It is shown as the subtitle and sent as CardName.
        getintentcardname = getIntent().getStringExtra("NAME");

        EdtItemName.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        BtnSave.setOnClickListener(this);
        BtnCancel.setOnClickListener(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle(Html.fromHtml("<small> Order Screen </small>"));
            getSupportActionBar().setSubtitle(Html.fromHtml("<small> " + getintentcardname + "</small>"));
        }
        // This comparison ignores case and replaces the title set above: "MBO" gets "Take Order"
        // with EBOREM hidden, and any other type gets "Sale Entry" with the label shown.
        if (sessionemptype.equalsIgnoreCase("MBO")) {
            getSupportActionBar().setTitle(Html.fromHtml("<small> Take Order </small>"));
            EBOREM.setVisibility(View.GONE);
        } else {
            getSupportActionBar().setTitle(Html.fromHtml("<small> Sale Entry </small>"));
            EBOREM.setVisibility(View.VISIBLE);

            EBOREM.setText("Value");
        }
        if (ConnectivityReceiver.isConnected()) {
            new getspiner().execute();
        } else {
            Toast.makeText(this, "Kindly Check Your Internet connections", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id for the four views registered in onCreate.
        switch (v.getId()) {

            case R.id.edtitemname:
                // Opens the item picker, filtered by the current brand, product and product-name
                // selections, with request code 2. onActivityResult receives the chosen item.
                Intent in = new Intent(TakeOrder2.this, GetItemnameAdapter.class);
                in.putExtra("BRAND", getnameofbrand);
                in.putExtra("PRODUCT", getnameofproduct);
                in.putExtra("PRODUCTNAME", getnameofproductname);
                startActivityForResult(in, 2);

                break;
            case R.id.prodadditem:
                if (getitemcode.isEmpty()) {
                    Toast.makeText(this, "Choose any one Item Name", Toast.LENGTH_SHORT).show();
                } else {
                    // A new row starts with quantity 0 and price "0.0". Rows with quantity 0 are
                    // left out of the saved XML, so each added row needs its quantity edited. The
                    // adapter is rebuilt over the same list.
                    rowItems.add(new itemobj(getitemcode, getitemname, 0, "0.0"));
                    adapter12 = new OrderAdapter(TakeOrder2.this, rowItems);
                    lv.setAdapter(adapter12);
                }
                break;
            case R.id.prodsave:
                if (ConnectivityReceiver.isConnected()) {
                    // Only an empty list is refused here. Rows whose quantity is still 0 pass this
                    // check and are dropped later, when the XML is built.
                    if (lv.getCount() == 0) {
                        getmessage("Could not Save!.");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TakeOrder2.this);
                        builder.setTitle("Save?");
                        builder.setMessage("Are you sure you want to Save?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Read on the UI thread before the task starts, because
                                        // the background thread must not touch views.
                                        altertotalqty = TxtTotalQty.getText().toString();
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
                } else {
                    getmessage("Check your Internet connections!.");
                }

                break;
            case R.id.prodclear:
                // Clears the screen by finishing and relaunching with the same intent. The zero
                // transitions make the restart show no animation.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked. Result code 2 carries ITEMCODE and ITEMNAME; result
        // code 11 means the picker returned without a choice.
        if (resultCode == 2) {
            getitemcode = data.getStringExtra("ITEMCODE");
            getitemname = data.getStringExtra("ITEMNAME");
            EdtItemName.setText(getitemname);

        } else if (resultCode == 11) {
            Toast.makeText(this, "Choose any one Item Name", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a modal message with one OK button, used for every error and validation text in this
     * screen.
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
     * Makes text safe inside XML element content by replacing the five reserved characters. Null
     * passes through unchanged. Example: "A&B<1>" becomes "A&amp;B&lt;1&gt;".
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand must be replaced first. If it came later, the ampersands inside "&lt;" and
        // the other new entities would be escaped a second time.
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    @Override
    public void onBackPressed() {
        if (lv.getCount() > 0) {
            validationcount();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            case android.R.id.home:
                if (lv.getCount() > 0) {
                    validationcount();
                } else {
                    finish();
                }
                result = true;

                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Asks whether to leave with rows in the list. Yes finishes the activity without saving; No
     * only closes the dialog.
     */
    private void validationcount() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false);
        alertDialogBuilder
                .setMessage("Some item add in your cart!.Are you Sure want to back???")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Shows each order row with a serial number, code, name, quantity and price. Tapping a row
     * opens a dialog that edits it and recomputes the screen totals.
     */
    private class OrderAdapter extends BaseAdapter {
        Context context;
        /**
         * Holds the same list object it was given, so changes made through it are visible to the
         * activity while rowItems still refers to that list.
         */
        List<itemobj> rowItemss;

        private OrderAdapter(Context context, List<itemobj> items) {
            this.context = context;
            this.rowItemss = items;
        }

        public int getCount() {
            return rowItemss.size();
        }

        public Object getItem(int position) {
            return rowItemss.get(position);
        }

        public long getItemId(int position) {
            // Returns the index of the first entry equal to the row at this position, as indexOf
            // decides equality.
            return rowItemss.indexOf(getItem(position));
        }

        private class ViewHolder {
            TextView sno;
            TextView itemid;
            TextView itemname;
            TextView qty;
            TextView price;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_insertorder, null);
                holder = new ViewHolder();
                holder.sno = (TextView) convertView.findViewById(R.id.listitemordsno);
                holder.itemid = (TextView) convertView.findViewById(R.id.listitemcode);
                holder.itemname = (TextView) convertView.findViewById(R.id.listitemitemname);
                holder.qty = (TextView) convertView.findViewById(R.id.listitemitemqty);
                holder.price = (TextView) convertView.findViewById(R.id.listitemitemprice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final itemobj rowItemss = (itemobj) getItem(position);
            // The serial number is the id plus one, so the first row shows 1.
            long pos = getItemId(position) + 1;
            holder.sno.setText("" + pos);
            holder.itemid.setText(rowItemss.getItemCode());
            holder.itemname.setText(rowItemss.getItemName());
            holder.qty.setText("" + rowItemss.getQty());
            holder.price.setText(rowItemss.getItemPrice());
            // This comparison is case-sensitive, unlike the one in onCreate. "MBO" and "ALL" hide
            // the price column. Each bind also sets the activity's EBOREM label the same way.
            if (sessionemptype.equals("MBO") || sessionemptype.equals("ALL")) {
                holder.price.setVisibility(View.GONE);
                EBOREM.setVisibility(View.GONE);
            } else {
                holder.price.setVisibility(View.VISIBLE);
                EBOREM.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(context);
                    View textEntryView = LayoutInflater.from(TakeOrder2.this).inflate(R.layout.customedit_takeoder, null);
                    dialog.setContentView(textEntryView);
                    dialog.setTitle("Edit the Qty");
                    final TextView edititemname = (TextView) textEntryView.findViewById(R.id.editemname);
                    final TextView txtalert = (TextView) textEntryView.findViewById(R.id.edalert);
                    final EditText editqty = (EditText) textEntryView.findViewById(R.id.editordqty);
                    final EditText editamount = (EditText) textEntryView.findViewById(R.id.editamnt);
                    final TextView txteditamount = (TextView) textEntryView.findViewById(R.id.txtedam);
                    Button updatebtn = (Button) textEntryView.findViewById(R.id.edsandup);
                    Button cancelbtn = (Button) textEntryView.findViewById(R.id.edsandcancel);
                    LinearLayout layout = (LinearLayout) findViewById(R.id.bot2a);
                    // This local name hides the activity's rowItems field and refers only to the
                    // tapped row.
                    final itemobj rowItems = (itemobj) getItem(position);

                    edititemname.setText(Html.fromHtml(rowItems.getItemName()));
                    editqty.setText(Html.fromHtml("" + rowItems.getQty()));
                    editamount.setText(Html.fromHtml(rowItems.getItemPrice()));
                    if (sessionemptype.equals("MBO") || sessionemptype.equals("ALL")) {
                        editamount.setVisibility(View.GONE);
                        txteditamount.setVisibility(View.GONE);
                    } else {
                        editamount.setVisibility(View.VISIBLE);
                        txteditamount.setVisibility(View.VISIBLE);
                    }
                    // Puts the cursor after the current quantity so typing appends to it.
                    editqty.setSelection(editqty.getText().length());
                    updatebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty quantity keeps the dialog open with a warning. Any other
                            // text is parsed as an integer.
                            if (editqty.getText().toString().isEmpty()) {
                                txtalert.setText("Qty should not be left empty");
                                txtalert.setVisibility(View.VISIBLE);
                            } else {
                                dialog.dismiss();
                                // The quantity and the price text are written into the row object
                                // itself, so the list and a later save see the new values.
                                rowItems.setQty(Integer.parseInt(editqty.getText().toString()));
                                rowItems.setItemPrice(editamount.getText().toString());
                                float toam2 = 0;
                                float mk2 = 0;

                                // Sums the quantity and the price text of every row. Price is
                                // added as entered, not multiplied by quantity. Example: rows with
                                // quantity 2, price "10" and quantity 3, price "" give quantity
                                // "5.0" and amount "10.00". The text views are rewritten on each
                                // pass, so the last pass leaves the full totals.
                                for (int mk = 0; mk < lv.getCount(); mk++) {
                                    float k = OrderAdapter.this.rowItemss.get(mk).getQty();
                                    mk2 = mk2 + k;
                                    TxtTotalQty.setText("");
                                    TxtTotalQty.setText("" + mk2);

                                    String kk = OrderAdapter.this.rowItemss.get(mk).getItemPrice();
                                    // An empty price counts as 0. Any other text must parse as a
                                    // float.
                                    float tm1 = Float.parseFloat(kk.isEmpty() ? "0" : kk);
                                    toam2 = toam2 + tm1;
                                    // Two decimals with grouping separators, in the default
                                    // locale. In an English locale 1234.5 becomes "1,234.50".
                                    String numberAsString = String.format("%,.2f", toam2);
                                    TxtTotalAmount.setText("");
                                    TxtTotalAmount.setText("" + numberAsString);
                                    adapter12.notifyDataSetChanged();

                                }


                            }

                        }
                    });

                    // Closes the dialog without changing the row.
                    cancelbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();


                        }
                    });
                    dialog.show();
                }
            });


            return convertView;
        }


    }

    /**
     * Loads the product-name spinner for the selected brand and product, and stores the chosen
     * name and code.
     */
    private class getproductnamespin extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            geterrorcodeint = 0;
            pDialog = new ProgressDialog(TakeOrder2.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            getprodspin();
            return null;
        }

        /**
         * Sends the brand name and the product name as request properties. The reply is a JSON
         * array of objects with Name and DocNo.
         */
        private void getprodspin() {
            String WEB_SERVICE_URL = "http://tempuri.org/";
            String METHOD_NAME = "IndusMobileGetProductName";

            SoapObject Request1 = new SoapObject(WEB_SERVICE_URL, METHOD_NAME);
            Request1.addProperty("Brand", getnameofbrand);
            Request1.addProperty("Product", getnameofproduct);
            SoapSerializationEnvelope soapEnvelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's dotNet flag makes the envelope follow the conventions that .NET web
            // services expect.
            soapEnvelope1.dotNet = true;
            soapEnvelope1.setOutputSoapObject(Request1);


            String URL = "http://203.0.113.6:90/appservice/service.asmx?op=" + METHOD_NAME;

            AndroidHttpTransport ahtt = new AndroidHttpTransport(URL);
            try {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);


                // The SOAP action is the namespace followed by the method name.
                ahtt.call(WEB_SERVICE_URL + METHOD_NAME, soapEnvelope1);


                // The service returns one primitive value whose text is the JSON array, so it is
                // parsed with JSONArray.
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope1.getResponse();
                String responseJSON = resultString.toString();
                productnamejson = new JSONArray(responseJSON);
                productnamecodelist = new ArrayList<String>();
                productnamenamelist = new ArrayList<String>();

                for (int i = 0; i < productnamejson.length(); i++) {
                    productnamenamelist.add(productnamejson.getJSONObject(i).getString("Name"));
                    productnamecodelist.add(productnamejson.getJSONObject(i).getString("DocNo"));

                }
            } catch (Exception ex) {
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

                // The adapter is built from the name list. A selected position therefore indexes
                // productnamecodelist for the code.
                ArrayAdapter<String> shifadapter = new ArrayAdapter<String>(TakeOrder2.this, R.layout.customspin, productnamenamelist);
                shifadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ProductNameSpin.setAdapter(shifadapter);

                ProductNameSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                        getnameofproductname = ProductNameSpin.getSelectedItem().toString();
                        getcodeofproductcode = productnamecodelist.get(position);
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

            }
        }
    }

    /**
     * Loads the product spinner for the selected brand name. Choosing a product with a real code
     * starts the product-name load.
     */
    private class getproductspin extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            geterrorcodeint = 0;
            pDialog = new ProgressDialog(TakeOrder2.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            getprodspin();
            return null;
        }

        private void getprodspin() {
            String WEB_SERVICE_URL = "http://tempuri.org/";
            String METHOD_NAME = "IndusMobileGetProduct";

            SoapObject Request1 = new SoapObject(WEB_SERVICE_URL, METHOD_NAME);
            // Sends the brand name, while getproduct calls the same service method with the brand
            // code.
            Request1.addProperty("Brand", getnameofbrand);
            SoapSerializationEnvelope soapEnvelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope1.dotNet = true;
            soapEnvelope1.setOutputSoapObject(Request1);

            String URL = "http://203.0.113.6:90/appservice/service.asmx?op=" + METHOD_NAME;

            AndroidHttpTransport ahtt = new AndroidHttpTransport(URL);
            try {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                ahtt.call(WEB_SERVICE_URL + METHOD_NAME, soapEnvelope1);

                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope1.getResponse();
                String responseJSON = resultString.toString();
                productjson = new JSONArray(responseJSON);
                productcodelist = new ArrayList<String>();
                productnamelist = new ArrayList<String>();

                for (int i = 0; i < productjson.length(); i++) {
                    productnamelist.add(productjson.getJSONObject(i).getString("Name"));
                    productcodelist.add(productjson.getJSONObject(i).getString("DocNo"));
                }
            } catch (Exception ex) {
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

                ArrayAdapter<String> shifadapter = new ArrayAdapter<String>(TakeOrder2.this, R.layout.customspin, productnamelist);
                shifadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ProductSpin.setAdapter(shifadapter);

                ProductSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                        // The code is looked up in the parallel code list at the selected
                        // position.
                        getnameofproduct = ProductSpin.getSelectedItem().toString();
                        getcodeofproduct = productcodelist.get(position);
                        // An empty code or "0" is skipped, so only entries with a real code start
                        // the product-name load.
                        if (!getcodeofproduct.equalsIgnoreCase("") && !getcodeofproduct.equalsIgnoreCase("0")) {
                            new getproductnamespin().execute();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

            }
        }
    }

    /**
     * Loads the selected brand's products as order rows with quantity 0. On success it binds them
     * to the list and then starts getproductspin.
     */
    private class getproduct extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            geterrorcodeint = 0;
            pDialog = new ProgressDialog(TakeOrder2.this);
            pDialog.setMessage("Loding...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            String WEB_SERVICE_URL = "http://tempuri.org/";
            String METHOD_NAME = "IndusMobileGetProduct";

            SoapObject Request = new SoapObject(WEB_SERVICE_URL, METHOD_NAME);
            // Sends the brand code chosen in the brand spinner.
            Request.addProperty("Brand", "" + getcodeofbrand);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            String URL = "http://203.0.113.6:90/appservice/Service.asmx?op=" + METHOD_NAME;

            AndroidHttpTransport at = new AndroidHttpTransport(URL);
            try {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                at.call(WEB_SERVICE_URL + METHOD_NAME, soapEnvelope);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
                String responseJSON = resultString.toString();
                // A SOAP fault keeps its fault string; otherwise the body's text form is kept.
                // Either one goes in resultData for the error message.
                if (soapEnvelope.bodyIn instanceof SoapFault) {
                    resultData = ((SoapFault) soapEnvelope.bodyIn).faultstring;
                    Log.i("", resultData);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) soapEnvelope.bodyIn;
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                    resultData = resultsRequestSOAP.toString();
                }

                JSONArray jarr3 = new JSONArray(responseJSON);
                // Builds a new list and replaces the field. Rows added or edited earlier are
                // discarded when the brand changes.
                rowItems = new ArrayList<itemobj>();
                for (int i = 0; i < jarr3.length(); i++) {
                    JSONObject jo = jarr3.getJSONObject(i);
                    String jDocno = jo.getString("DocNo");
                    String jname = jo.getString("Name");
                    item = new itemobj(jDocno, jname, 0, "0.0");
                    rowItems.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Code 11 tells onPostExecute to show the exception message followed by
                // resultData.
                geterrorcodeint = 11;
                geterrormessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (geterrorcodeint == 11) {
                getmessage(geterrormessage + resultData);
            } else {
                adapter12 = new OrderAdapter(TakeOrder2.this, rowItems);
                lv.setAdapter(adapter12);
                new getproductspin().execute();
            }
        }
    }

    /**
     * Loads the brand and order-type spinners once, from onCreate.
     */
    private class getspiner extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(TakeOrder2.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both calls run one after the other on the same background thread, and each may set
            // the shared error code.
            getgroupspin();
            gettypespin();

            return null;
        }

        private void getgroupspin() {
            String WEB_SERVICE_URL = "http://tempuri.org/";
            String METHOD_NAME = "IndusMobileGetBrand";

            SoapObject Request1 = new SoapObject(WEB_SERVICE_URL, METHOD_NAME);

            SoapSerializationEnvelope soapEnvelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope1.dotNet = true;
            soapEnvelope1.setOutputSoapObject(Request1);

            String URL = "http://203.0.113.6:90/appservice/service.asmx?op=" + METHOD_NAME;

            AndroidHttpTransport ahtt = new AndroidHttpTransport(URL);
            try {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                ahtt.call(WEB_SERVICE_URL + METHOD_NAME, soapEnvelope1);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope1.getResponse();
                String responseJSON = resultString.toString();
                groupjson = new JSONArray(responseJSON);
                codelist = new ArrayList<String>();
                namelist = new ArrayList<String>();

                for (int i = 0; i < groupjson.length(); i++) {
                    namelist.add(groupjson.getJSONObject(i).getString("Name"));
                    codelist.add(groupjson.getJSONObject(i).getString("DocNo"));

                }
            } catch (Exception ex) {
                // Code 1 marks a failed brand load. A later order-type failure overwrites it with
                // 2, and then that failure's message is shown.
                geterrorcodeint = 1;
                geterrormessage = ex.getMessage();
            }
        }

        private void gettypespin() {
            String WEB_SERVICE_URL = "http://tempuri.org/";
            String METHOD_NAME = "IndusMobileOrderType";

            SoapObject Request1 = new SoapObject(WEB_SERVICE_URL, METHOD_NAME);

            SoapSerializationEnvelope soapEnvelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope1.dotNet = true;
            soapEnvelope1.setOutputSoapObject(Request1);

            String URL = "http://203.0.113.6:90/appservice/service.asmx?op=" + METHOD_NAME;

            AndroidHttpTransport ahtt = new AndroidHttpTransport(URL);
            try {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                ahtt.call(WEB_SERVICE_URL + METHOD_NAME, soapEnvelope1);
                SoapPrimitive resultString = (SoapPrimitive) soapEnvelope1.getResponse();
                String responseJSON = resultString.toString();
                orderjson = new JSONArray(responseJSON);
                ordercodelist = new ArrayList<String>();
                ordernamelist = new ArrayList<String>();

                for (int i = 0; i < orderjson.length(); i++) {
                    ordernamelist.add(orderjson.getJSONObject(i).getString("Name"));
                    ordercodelist.add(orderjson.getJSONObject(i).getString("Code"));

                }
            } catch (Exception ex) {
                geterrorcodeint = 2;
                geterrormessage = ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Either error code shows only its message, and neither spinner is bound.
            if (geterrorcodeint == 1) {
                getmessage(geterrormessage);
            } else if (geterrorcodeint == 2) {
                getmessage(geterrormessage);

            } else {

                ArrayAdapter<String> shifadapter = new ArrayAdapter<String>(TakeOrder2.this, R.layout.customspin, namelist);
                shifadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                BrandSpin.setAdapter(shifadapter);
                BrandSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                        // Stores the brand name and the code at the same position. An empty or "0"
                        // code removes the list's adapter instead of loading products.
                        getnameofbrand = BrandSpin.getSelectedItem().toString();
                        getcodeofbrand = codelist.get(position);
                        if (!getcodeofbrand.equalsIgnoreCase("") && !getcodeofbrand.equalsIgnoreCase("0")) {
                            new getproduct().execute();
                        } else {
                            lv.setAdapter(null);
                        }
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                ArrayAdapter<String> orderadapter = new ArrayAdapter<String>(TakeOrder2.this, R.layout.customspin, ordernamelist);
                orderadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                OrderTypeSpin.setAdapter(orderadapter);
                OrderTypeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                        // Only the order-type name is sent when saving; the code is stored but not
                        // sent.
                        getnameofordertype = OrderTypeSpin.getSelectedItem().toString();
                        getcodeofordertype = ordercodelist.get(position);


                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

            }
        }
    }

    /**
     * Sends the whole order to the insert method after the user confirms, then shows success or
     * failure.
     */
    private class Ordersave extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the save status so a previous attempt's result does not carry over.
            savedint = 0;
            strfault = "";
            pDialog = new ProgressDialog(TakeOrder2.this);
            pDialog.setMessage("Saving...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                String NAMESPACE = "http://tempuri.org/";
                String URL = "http://203.0.113.6:90/appservice/Service.asmx?op=IndusMobileInsertOrderBooking1";
                String SOAP_ACTION = "http://tempuri.org/IndusMobileInsertOrderBooking1";
                String METHOD_NAME = "IndusMobileInsertOrderBooking1";
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                // Today's date as year-month-day with dashes. The English locale keeps the digits
                // in ASCII form.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
                final String currentdate = sdf.format(new Date());

                // DocNo is sent as "0".
                request.addProperty("DocNo", "" + Integer.parseInt("0"));
                Log.d("DocNo", "" + Integer.parseInt("0"));
                request.addProperty("DocDate", "" + currentdate);
                Log.d("DocDate", "" + currentdate);
                request.addProperty("CardCode", "" + getintentcardcode);
                Log.d("CardCode", getintentcardcode);
                request.addProperty("CardName", "" + getintentcardname);
                Log.d("CardName", getintentcardname);
                request.addProperty("BrandCode", "" + getcodeofbrand);
                Log.d("BrandCode", getcodeofbrand);
                request.addProperty("BrandName", "" + getnameofbrand);
                Log.d("BrandName", "" + getnameofbrand);
                // The sub-product and product fields are sent as the fixed text "NIL".
                request.addProperty("SubProdCode", "NIL");
                Log.d("SubProdCode", "NIL");
                request.addProperty("SubProdName", "NIL");
                Log.d("SubProdName", "NIL");
                request.addProperty("ProdCode", "NIL");
                Log.d("ProdCode", "NIL");
                request.addProperty("ProdName", "NIL");
                Log.d("ProdName", "NIL");

                // If the captured total text is not a number, parseDouble throws and the catch
                // reports it as a failed save.
                Double doubleprodqty = Double.parseDouble(altertotalqty);
                request.addProperty("TotalQty", "" + doubleprodqty);
                Log.d("TotalQty", "" + doubleprodqty);
                // TotalAmount and Amount are sent as "0.0". Per-row prices travel only inside the
                // item XML.
                request.addProperty("TotalAmount", "0.0");
                Log.d("TotalAmount", "0.0");
                request.addProperty("Amount", "0.0");
                Log.d("Amount", "0.0");

                String xmlitemcode;
                int xmlqty;
                bookingitem = "";

                // Builds one Table1 element per row. Code and name are escaped; price and amount
                // are the row's price text as it stands.
                for (int o = 0; o < rowItems.size(); o++) {
                    String xmlitemname = "";
                    String xmlprice = "" + rowItems.get(o).getItemPrice();
                    String xmlamount = xmlprice;
                    xmlitemcode = escapeXml(rowItems.get(o).getItemCode());
                    xmlitemname = rowItems.get(o).getItemName();
                    if (xmlitemname != null) {
                        xmlitemname = escapeXml(xmlitemname);
                        xmlitemname.replaceAll("\\s", "");
                    }
                    xmlqty = rowItems.get(o).getQty();
                    // An empty price or the literal text "null" becomes "0.0". The amount repeats
                    // the unit price.
                    if (xmlprice.isEmpty() || xmlprice.equalsIgnoreCase("null")) {
                        xmlprice = "0.0";
                    } else {
                        xmlprice = rowItems.get(o).getItemPrice();
                    }
                    if (xmlamount.isEmpty() || xmlamount.equalsIgnoreCase("null")) {
                        xmlamount = "0.0";
                    } else {
                        xmlamount = rowItems.get(o).getItemPrice();
                    }
                    // Rows with quantity 0 or below add nothing to the XML.
                    if (xmlqty > 0) {
                        bookingitem = bookingitem +
                                "<Table1>" +
                                "<ItemCode>" + xmlitemcode + "</ItemCode>" +
                                "<ItemName>" + xmlitemname + "</ItemName>" +
                                "<Qty>" + xmlqty + "</Qty>" +
                                "<UnitPrice>" + xmlprice + "</UnitPrice>" +
                                "<Amount>" + xmlamount + "</Amount>" +
                                "</Table1>";
                    }

                }
                // Wraps the rows in NewDataSet. One row with code A, name B, quantity 2 and price
                // "5" gives NewDataSet containing Table1 with ItemCode A, ItemName B, Qty 2,
                // UnitPrice 5 and Amount 5.
                bookingitem = "<NewDataSet>" + bookingitem + "</NewDataSet>";

                request.addProperty("ItemDetailXML", "" + bookingitem);
                Log.d("ItemDetailXML", bookingitem);
                System.out.println(bookingitem);
                // ItemDetailXMLID is sent as the fixed text "1".
                request.addProperty("ItemDetailXMLID", "" + String.valueOf("1"));
                Log.d("ItemDetailXMLID", String.valueOf("1"));
                request.addProperty("CreatedBy", "" + sessionempid);
                Log.d("CreatedBy", "" + sessionempid);
                request.addProperty("OrderType", "" + getnameofordertype);
                Log.d("OrderType", "" + getnameofordertype);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                androidHttpTransport.call(SOAP_ACTION, envelope);
                strfault = "";
                // A SOAP fault's string is kept and appears before the exception message if the
                // save then fails.
                if (envelope.bodyIn instanceof SoapFault) {
                    strfault = ((SoapFault) envelope.bodyIn).faultstring;
                    Log.i("", strfault);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                }
                // The first property of the response body becomes launch, which onPostExecute
                // compares against "1".
                SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                launch = "" + resultsRequestSOAP.getProperty(0);

                Log.d("GetResult", launch);

            } catch (Exception e) {
                // Code 11 and the message tell onPostExecute to report the failure.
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
            if (savedint == 11) {
                getmessage(strfault + savedstring);

            } else {

                // Success is a result of exactly "1"; any other result reports that the insert
                // failed.
                if ("1".equalsIgnoreCase(launch)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TakeOrder2.this);
                    builder.setTitle("Success");
                    builder.setMessage("Order Insert Successfully!")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // After success the activity relaunches with its own intent,
                                    // which clears the rows and reloads the spinners.
                                    Intent intent = getIntent();
                                    finish();
                                    startActivity(intent);
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    getmessage("Order Insert failed");
                }

            }
        }
    }
}
