/*
 * Records one customer payment, taken either as a cheque or as cash counted by banknote and coin
 * denomination, and submits it to a SOAP web service. The customer code and name come from the
 * launching Intent, and the employee code comes from the stored session. For cash, each
 * denomination field's watcher waits 500 ms, multiplies the face value shown beside the field by
 * the typed count, writes the product into that row's total view, and then refreshes the grand
 * total. Pressing Save checks connectivity and validates the cheque fields when Cheque is chosen.
 * After a confirmation dialog, the field values are copied into instance fields, and the Ordersave
 * task sends them from a background thread and reports the outcome. The selected type, the cash
 * total, the copied field values and the result flags are instance fields shared between the UI
 * handlers and that task.
 */
package com.evveza.classicmarketing;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import customspinner.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The activity is also the click listener for the Save and Cancel buttons, which it registers on
 * itself in onCreate.
 */
public class PaymentCollection extends AppCompatActivity implements View.OnClickListener {
    SessionManagement session;
    /**
     * Filled from the CARDCODE and CARDNAME Intent extras; if an extra is absent the field becomes
     * null, and the request's "" + value concatenation then sends the text "null".
     */
    String getintentcardcode = "", getintentcardname = "";
    /**
     * Label of the spinner item last selected, "Cheque" or "Cash"; it stays empty until the
     * spinner reports its first selection, and it decides both the validation path on Save and the
     * TotalCash value sent.
     */
    String getpaymenttypename = "";
    SearchableSpinner PaymentSpin;
    /**
     * Spinner entries in display order; Cheque is added first, so it sits at position 0.
     */
    List<String> categories;
    FancyButton Save, Cancel;
    /**
     * Layout1 to Layout13 wrap the cash denomination rows and firstLayout to fifthLayout wrap the
     * cheque fields; the spinner listener shows one group and hides the other.
     */
    LinearLayout Layout1, Layout2, Layout3, Layout4, Layout5, Layout6, Layout7, Layout8, Layout9, Layout10, Layout11, Layout12, Layout13,
            firstLayout, secondLayout, thirdLayout, fourthLayout, fifthLayout;
    EditText Edt2000, Edt1000, Edt500, Edt200, Edt100, Edt50, Edt20, Edt10, Edt5, Edt2, Edt1,
            EdtBankName, EdtBankBranch, EdtChequeDate, EdtChequeNo, EdtChequeAmount, EdtRemarks;
    TextView Txt2000, Txt1000, Txt500, Txt200, Txt100, Txt50, Txt20, Txt10, Txt5, Txt2, Txt1,
            TxtTot2000, TxtTot1000, TxtTot500, TxtTot200, TxtTot100, TxtTot50, TxtTot20, TxtTot10, TxtTot5, TxtTot2, TxtTot1,
            TxtTotalAmount;
    /**
     * aa, bb and tot are scratch values shared by all eleven denomination watchers; totalamnt
     * holds the latest cash sum and is re-read from the total view when the user confirms a save.
     */
    double aa = 0, bb = 0, tot = 0, totalamnt = 0;
    /**
     * strfault receives a SOAP fault string, and launch receives the first response property as
     * text, which onPostExecute compares with "1".
     */
    String strfault = "", launch = "";
    /**
     * Set to 11 by the background task when any exception is caught; onPostExecute treats 11 as
     * failure and shows savedstring, the exception message.
     */
    int savedint = 0;
    String savedstring = "";
    /**
     * Copies of the cheque and remark fields taken on the UI thread at confirmation, so the
     * background task reads these strings instead of the views.
     */
    String alterbankname = "", alterbankbranch = "", alterchequeno = "", alterchequedate = "", alterchequeamount = "", alterremarks = "";
    /**
     * Read from the session map in onCreate; of the three, only the employee code is sent, as
     * CreatedBy.
     */
    String sessionempid = "", sessionempname = "", sessionemptype = "";
    /**
     * Created in onPreExecute and dismissed in onPostExecute, or in onDestroy if the activity goes
     * away while a save is running.
     */
    ProgressDialog pDialog;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_collection);
        getintentcardcode = getIntent().getStringExtra("CARDCODE");
        getintentcardname = getIntent().getStringExtra("CARDNAME");

        PaymentSpin = findViewById(R.id.spinnerpayment);
        Save = findViewById(R.id.paysave);
        Cancel = findViewById(R.id.paycancel);
        Layout1 = findViewById(R.id.onel);
        Layout2 = findViewById(R.id.twoc);
        Layout3 = findViewById(R.id.three);
        Layout4 = findViewById(R.id.four);
        Layout5 = findViewById(R.id.five);
        Layout6 = findViewById(R.id.six);
        Layout7 = findViewById(R.id.seven);
        Layout8 = findViewById(R.id.eight);
        Layout9 = findViewById(R.id.nine);
        Layout10 = findViewById(R.id.ten);
        Layout11 = findViewById(R.id.leven);
        Layout12 = findViewById(R.id.tweleve);
        Layout13 = findViewById(R.id.thirteen);
        firstLayout = findViewById(R.id.firstLayout);
        secondLayout = findViewById(R.id.secondLayout);
        thirdLayout = findViewById(R.id.thirdLayout);
        fourthLayout = findViewById(R.id.fourthLayout);
        fifthLayout = findViewById(R.id.fifthLayout);
        Edt2000 = findViewById(R.id.edtcash2000);
        Edt1000 = findViewById(R.id.edtcash1000);
        Edt500 = findViewById(R.id.edtcash500);
        Edt200 = findViewById(R.id.edtcash200);
        Edt100 = findViewById(R.id.edtcash100);
        Edt50 = findViewById(R.id.edtcash50);
        Edt20 = findViewById(R.id.edtcash20);
        Edt10 = findViewById(R.id.edtcash10);
        Edt5 = findViewById(R.id.edtcash5);
        Edt2 = findViewById(R.id.edtcash2);
        Edt1 = findViewById(R.id.edtcash1);
        Txt2000 = findViewById(R.id.txtcash2000);
        Txt1000 = findViewById(R.id.txtcash1000);
        Txt500 = findViewById(R.id.txtcash500);
        Txt200 = findViewById(R.id.txtcash200);
        Txt100 = findViewById(R.id.txtcash100);
        Txt50 = findViewById(R.id.txtcash50);
        Txt20 = findViewById(R.id.txtcash20);
        Txt10 = findViewById(R.id.txtcash10);
        Txt5 = findViewById(R.id.txtcash5);
        Txt2 = findViewById(R.id.txtcash2);
        Txt1 = findViewById(R.id.txtcash1);
        TxtTot2000 = findViewById(R.id.txttotcash2000);
        TxtTot1000 = findViewById(R.id.txttotcash1000);
        TxtTot500 = findViewById(R.id.txttotcash500);
        TxtTot200 = findViewById(R.id.txttotcash200);
        TxtTot100 = findViewById(R.id.txttotcash100);
        TxtTot50 = findViewById(R.id.txttotcash50);
        TxtTot20 = findViewById(R.id.txttotcash20);
        TxtTot10 = findViewById(R.id.txttotcash10);
        TxtTot5 = findViewById(R.id.txttotcash5);
        TxtTot2 = findViewById(R.id.txttotcash2);
        TxtTot1 = findViewById(R.id.txttotcash1);
        TxtTotalAmount = findViewById(R.id.txttotalamnt);
        EdtBankName = findViewById(R.id.chachequebank);
        EdtBankBranch = findViewById(R.id.chachequebranch);
        EdtChequeDate = findViewById(R.id.chachequedate);
        EdtChequeNo = findViewById(R.id.chachequeno);
        EdtChequeAmount = findViewById(R.id.chamount);
        EdtRemarks = findViewById(R.id.chremrarks);


        // The session map is keyed by "Code", "Name" and "Type"; a missing key leaves the matching
        // field null.
        session = new SessionManagement(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        sessionempid = user.get("Code");
        sessionempname = user.get("Name");
        sessionemptype = user.get("Type");

        Save.setOnClickListener(this);
        Cancel.setOnClickListener(this);

        // All eleven denomination watchers follow this pattern; only the field, face-value label
        // and row-total view differ.
        Edt2000.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text schedules the calculation 500 ms later on the UI thread. Each
                // keystroke posts its own runnable and none is cancelled, so typing "12" quickly
                // runs the calculation twice, both times on the final text.
                if (s.toString().length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                // The field is re-read here instead of using s, so the runnable
                                // works on whatever the text is after the delay.
                                if (Edt2000.getText().toString().length() > 0) {
                                    // The face value is parsed from the label beside the field.
                                    // For example, label "2000" and count "3" give aa=2000, bb=3
                                    // and tot=6000.0.
                                    aa = Double.parseDouble(Txt2000.getText().toString());
                                    bb = Double.parseDouble(Edt2000.getText().toString());
                                    tot = aa * bb;
                                    // The product is stored as text, such as "6000.0", because
                                    // countdenomiation parses every row total back from its view.
                                    TxtTot2000.setText("" + tot);
                                    countdenomiation();
                                } else {
                                    // Reached when the field was emptied during the delay; the
                                    // immediate empty-text branch below has already reset this
                                    // total and recomputed the sum.
                                    TxtTot2000.setText("0");
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(PaymentCollection.this, "Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                } else {
                    // Empty text is handled at once without the delay: the row total becomes "0"
                    // and the grand total is recomputed, so clearing a field never leaves a stale
                    // amount.
                    Edt2000.requestFocus();
                    TxtTot2000.setText("0");
                    countdenomiation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Same delayed calculation for the 1000 row; for example, a count of 4 gives 4000.0 in
        // TxtTot1000.
        Edt1000.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (Edt1000.getText().toString().length() > 0) {
                                    aa = Double.parseDouble(Txt1000.getText().toString());
                                    bb = Double.parseDouble(Edt1000.getText().toString());
                                    tot = aa * bb;
                                    TxtTot1000.setText("" + tot);
                                    countdenomiation();
                                } else {
                                    TxtTot1000.setText("0");
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(PaymentCollection.this, "Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                } else {
                    Edt1000.requestFocus();
                    TxtTot1000.setText("0");
                    countdenomiation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the 500 row; a count of 7 gives 3500.0.
        Edt500.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (Edt500.getText().toString().length() > 0) {
                                    aa = Double.parseDouble(Txt500.getText().toString());
                                    bb = Double.parseDouble(Edt500.getText().toString());
                                    tot = aa * bb;
                                    TxtTot500.setText("" + tot);
                                    countdenomiation();
                                } else {
                                    TxtTot500.setText("0");
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(PaymentCollection.this, "Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                } else {
                    Edt500.requestFocus();
                    TxtTot500.setText("0");
                    countdenomiation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the 200 row.
        Edt200.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (Edt200.getText().toString().length() > 0) {
                                    aa = Double.parseDouble(Txt200.getText().toString());
                                    bb = Double.parseDouble(Edt200.getText().toString());
                                    tot = aa * bb;
                                    TxtTot200.setText("" + tot);
                                    countdenomiation();
                                } else {
                                    TxtTot200.setText("0");
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(PaymentCollection.this, "Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                } else {
                    Edt200.requestFocus();
                    TxtTot200.setText("0");
                    countdenomiation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the 100 row.
        Edt100.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (Edt100.getText().toString().length() > 0) {
                                    aa = Double.parseDouble(Txt100.getText().toString());
                                    bb = Double.parseDouble(Edt100.getText().toString());
                                    tot = aa * bb;
                                    TxtTot100.setText("" + tot);
                                    countdenomiation();
                                } else {
                                    TxtTot100.setText("0");
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(PaymentCollection.this, "Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                } else {
                    Edt100.requestFocus();
                    TxtTot100.setText("0");
                    countdenomiation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the 50 row.
        Edt50.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (Edt50.getText().toString().length() > 0) {
                                    aa = Double.parseDouble(Txt50.getText().toString());
                                    bb = Double.parseDouble(Edt50.getText().toString());
                                    tot = aa * bb;
                                    TxtTot50.setText("" + tot);
                                    countdenomiation();
                                } else {
                                    TxtTot50.setText("0");
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(PaymentCollection.this, "Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                } else {
                    Edt50.requestFocus();
                    TxtTot50.setText("0");
                    countdenomiation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the 20 row.
        Edt20.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (Edt20.getText().toString().length() > 0) {
                                    aa = Double.parseDouble(Txt20.getText().toString());
                                    bb = Double.parseDouble(Edt20.getText().toString());
                                    tot = aa * bb;
                                    TxtTot20.setText("" + tot);
                                    countdenomiation();
                                } else {
                                    TxtTot20.setText("0");
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(PaymentCollection.this, "Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                } else {
                    Edt20.requestFocus();
                    TxtTot20.setText("0");
                    countdenomiation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the 10 row.
        Edt10.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (Edt10.getText().toString().length() > 0) {
                                    aa = Double.parseDouble(Txt10.getText().toString());
                                    bb = Double.parseDouble(Edt10.getText().toString());
                                    tot = aa * bb;
                                    TxtTot10.setText("" + tot);
                                    countdenomiation();
                                } else {
                                    TxtTot10.setText("0");
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(PaymentCollection.this, "Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                } else {
                    Edt10.requestFocus();
                    TxtTot10.setText("0");
                    countdenomiation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the 5 row.
        Edt5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (Edt5.getText().toString().length() > 0) {
                                    aa = Double.parseDouble(Txt5.getText().toString());
                                    bb = Double.parseDouble(Edt5.getText().toString());
                                    tot = aa * bb;
                                    TxtTot5.setText("" + tot);
                                    countdenomiation();
                                } else {
                                    TxtTot5.setText("0");
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(PaymentCollection.this, "Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                } else {
                    Edt5.requestFocus();
                    TxtTot5.setText("0");
                    countdenomiation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the 2 row.
        Edt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (Edt2.getText().toString().length() > 0) {
                                    aa = Double.parseDouble(Txt2.getText().toString());
                                    bb = Double.parseDouble(Edt2.getText().toString());
                                    tot = aa * bb;
                                    TxtTot2.setText("" + tot);
                                    countdenomiation();
                                } else {
                                    TxtTot2.setText("0");
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(PaymentCollection.this, "Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                } else {
                    Edt2.requestFocus();
                    TxtTot2.setText("0");
                    countdenomiation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the 1 row; with label "1", the row total equals the typed count, for
        // example 9 gives 9.0.
        Edt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (Edt1.getText().toString().length() > 0) {
                                    aa = Double.parseDouble(Txt1.getText().toString());
                                    bb = Double.parseDouble(Edt1.getText().toString());
                                    tot = aa * bb;
                                    TxtTot1.setText("" + tot);
                                    countdenomiation();
                                } else {

                                    TxtTot1.setText("0");
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(PaymentCollection.this, "Error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                } else {
                    Edt1.requestFocus();
                    TxtTot1.setText("0");
                    countdenomiation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping the cheque date field opens a date picker that starts on today's date.
        EdtChequeDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int y = c.get(Calendar.YEAR);
                int m = c.get(Calendar.MONTH);
                // Calendar months are zero-based, and DatePickerDialog expects the same zero-based
                // month.
                int d = c.get(Calendar.DATE);
                DatePickerDialog dp = new DatePickerDialog(PaymentCollection.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar dateSelected = Calendar.getInstance();
                        // The time-of-day fields are kept from the current moment; only year,
                        // month and day are replaced.
                        dateSelected.set(year, monthOfYear, dayOfMonth);

                        Calendar currentDate = Calendar.getInstance();

                        int dateCompare = dateSelected.compareTo(currentDate);


                        String setdating = String.valueOf(dayOfMonth);
                        setdating += "." + String.valueOf(monthOfYear + 1);
                        setdating += "." + year;
                        // The formatted date is the exact text later sent as ChequeDate. For
                        // example, day 5 with month index 2 becomes "Mar 05, " followed by the
                        // four-digit year, and the English locale keeps month abbreviations
                        // independent of device language.
                        SimpleDateFormat formatterfrm = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                        EdtChequeDate.setText(formatterfrm.format(dateSelected.getTime()));
                        Log.d("daASSAD", EdtChequeDate.getText().toString());
                    }
                }, y, m, d);
                dp.show();

            }
        });


        // The adapter is built from this list, and the selection listener compares the chosen
        // label with "Cash" to toggle the form.
        categories = new ArrayList<>();
        categories.add("Cheque");
        categories.add("Cash");

        // The back arrow in the action bar is handled in onOptionsItemSelected; the customer name
        // is shown as a small-text subtitle through Html.fromHtml.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(Html.fromHtml("<small>Payment Collection</small>"));
            getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + getintentcardname + "</small>"));
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PaymentSpin.setAdapter(dataAdapter);

        PaymentSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is read back from the adapter, so the values compared elsewhere are
                // exactly the strings added to categories.
                getpaymenttypename = parent.getItemAtPosition(position).toString();
                // For Cash, the denomination rows are shown, the cheque rows are hidden, and the
                // cheque inputs are emptied. The cash save path still copies these fields, so
                // clearing them means an empty bank name and branch are sent and ChequeAmount
                // falls back to "0.0".
                if (getpaymenttypename.equalsIgnoreCase("Cash")) {
                    Layout1.setVisibility(View.VISIBLE);
                    Layout2.setVisibility(View.VISIBLE);
                    Layout3.setVisibility(View.VISIBLE);
                    Layout4.setVisibility(View.VISIBLE);
                    Layout5.setVisibility(View.VISIBLE);
                    Layout6.setVisibility(View.VISIBLE);
                    Layout7.setVisibility(View.VISIBLE);
                    Layout8.setVisibility(View.VISIBLE);
                    Layout9.setVisibility(View.VISIBLE);
                    Layout10.setVisibility(View.VISIBLE);
                    Layout11.setVisibility(View.VISIBLE);
                    Layout12.setVisibility(View.VISIBLE);
                    Layout13.setVisibility(View.VISIBLE);

                    firstLayout.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.GONE);
                    thirdLayout.setVisibility(View.GONE);
                    fourthLayout.setVisibility(View.GONE);
                    fifthLayout.setVisibility(View.GONE);

                    EdtBankName.setText("");
                    EdtBankBranch.setText("");
                    EdtChequeDate.setText("");
                    EdtChequeNo.setText("");
                    EdtChequeAmount.setText("");
                } else {
                    firstLayout.setVisibility(View.VISIBLE);
                    secondLayout.setVisibility(View.VISIBLE);
                    thirdLayout.setVisibility(View.VISIBLE);
                    fourthLayout.setVisibility(View.VISIBLE);
                    fifthLayout.setVisibility(View.VISIBLE);

                    Layout1.setVisibility(View.GONE);
                    Layout2.setVisibility(View.GONE);
                    Layout3.setVisibility(View.GONE);
                    Layout4.setVisibility(View.GONE);
                    Layout5.setVisibility(View.GONE);
                    Layout6.setVisibility(View.GONE);
                    Layout7.setVisibility(View.GONE);
                    Layout8.setVisibility(View.GONE);
                    Layout9.setVisibility(View.GONE);
                    Layout10.setVisibility(View.GONE);
                    Layout11.setVisibility(View.GONE);
                    Layout12.setVisibility(View.GONE);
                    Layout13.setVisibility(View.GONE);

                    Edt2000.setText("");
                    Edt1000.setText("");
                    Edt500.setText("");
                    Edt200.setText("");
                    Edt100.setText("");
                    Edt50.setText("");
                    Edt20.setText("");
                    Edt10.setText("");
                    Edt5.setText("");
                    Edt2.setText("");
                    Edt1.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps a running save's progress dialog from outliving the activity
        // window.
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paysave:
                // When ConnectivityReceiver reports no connection, an alert is shown and nothing
                // is saved.
                if (!ConnectivityReceiver.isConnected()) {
                    getmessage("Check your internet connetion");
                } else {
                    // Only Cheque goes through field validation; Cash, and an empty type before
                    // any selection, go straight to the confirmation dialog.
                    if (getpaymenttypename.equalsIgnoreCase("Cheque")) {
                        validationedittext();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Save?");
                        builder.setMessage("Are you sure you want to Save?")
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                // The cash sum is taken from the total view's text,
                                                // so that view must hold a number that parseDouble
                                                // accepts at this point.
                                                totalamnt = Double.parseDouble(TxtTotalAmount.getText().toString());
                                                // The inputs are copied on the UI thread before the
                                                // task starts, because doInBackground reads only
                                                // these fields.
                                                alterbankname = EdtBankName.getText().toString();
                                                alterbankbranch = EdtBankBranch.getText().toString();
                                                alterchequeno = EdtChequeNo.getText().toString();
                                                alterchequedate = EdtChequeDate.getText().toString();
                                                alterchequeamount = EdtChequeAmount.getText().toString();
                                                alterremarks = EdtRemarks.getText().toString();
                                                // A new task is created on every confirmation; an
                                                // AsyncTask instance can only be executed once.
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
                }
                break;

            // Cancel resets the form by finishing and relaunching the same Intent. The zero
            // transitions, set after finish and again after startActivity, suppress both the exit
            // and the enter animation.
            case R.id.paycancel:
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                break;

        }
    }

    /**
     * The cheque fields are checked in a fixed order, and only the first empty one is reported.
     * Whitespace-only text counts as empty after trim, and remarks are optional.
     */
    private void validationedittext() {

        if (EdtBankName.getText().toString().trim().isEmpty()) {
            getmessage("Please Enter Bank Name");
        } else if (EdtBankBranch.getText().toString().trim().isEmpty()) {
            getmessage("Please Enter Branch Name");
        } else if (EdtChequeDate.getText().toString().trim().isEmpty()) {
            getmessage("Please Enter Cheque Date");
        } else if (EdtChequeNo.getText().toString().trim().isEmpty()) {
            getmessage("Please Enter Cheque No");
        } else if (EdtChequeAmount.getText().toString().trim().isEmpty()) {
            getmessage("Please Enter Cheque Amount");
        } else {
            // Uses the same confirmation and snapshot steps as the cash path, so both types reach
            // Ordersave with the same fields filled.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Save?");
            builder.setMessage("Are you sure you want to Save?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // For a cheque the total view normally reads 0.0, because
                                    // selecting Cheque cleared every denomination field.
                                    totalamnt = Double.parseDouble(TxtTotalAmount.getText().toString());
                                    alterbankname = EdtBankName.getText().toString();
                                    alterbankbranch = EdtBankBranch.getText().toString();
                                    alterchequeno = EdtChequeNo.getText().toString();
                                    alterchequedate = EdtChequeDate.getText().toString();
                                    alterchequeamount = EdtChequeAmount.getText().toString();
                                    alterremarks = EdtRemarks.getText().toString();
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

    }

    /**
     * Sums the eleven row-total views into totalamnt and shows the sum. For example, 6000.0 +
     * 4000.0 + 3500.0 with all other rows "0" gives 13500.0, displayed as "13500.0".
     */
    private void countdenomiation() {
        try {
            totalamnt = Double.parseDouble(TxtTot2000.getText().toString())
                    + Double.parseDouble(TxtTot1000.getText().toString())
                    + Double.parseDouble(TxtTot500.getText().toString())
                    + Double.parseDouble(TxtTot200.getText().toString())
                    + Double.parseDouble(TxtTot100.getText().toString())
                    + Double.parseDouble(TxtTot50.getText().toString())
                    + Double.parseDouble(TxtTot20.getText().toString())
                    + Double.parseDouble(TxtTot10.getText().toString())
                    + Double.parseDouble(TxtTot5.getText().toString())
                    + Double.parseDouble(TxtTot2.getText().toString())
                    + Double.parseDouble(TxtTot1.getText().toString());

            TxtTotalAmount.setText("" + totalamnt);
        } catch (NumberFormatException ee) {
            Toast.makeText(PaymentCollection.this, "Number Format Exception" + ee.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action bar's up arrow only closes this screen, without saving anything.
            case android.R.id.home:
                PaymentCollection.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a blocking alert with a single OK button; setCancelable(false) means back or an
     * outside tap cannot dismiss it.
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
     * Sends the payment as one SOAP call. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker thread, and results pass between them through the activity's
     * fields.
     */
    private class Ordersave extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable progress dialog keeps the user from pressing Save again while the
            // call runs.
            pDialog = new ProgressDialog(PaymentCollection.this);
            pDialog.setMessage("Saving...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Clear the error flag left by an earlier failed attempt
            savedint = 0;
            // The fault text is reset too, so a fault message from an earlier attempt is not shown
            // with a later error.
            strfault = "";
            try {
                // This relaxes StrictMode for the worker thread the task runs on.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // The namespace, SOAP action and method name must match the service's declaration
                // for the call to be dispatched.
                String NAMESPACE = "http://tempuri.org/";
                String URL = "http://203.0.113.10:90/classicmarketing/Service.asmx?op=IndusMobileInsertPayment";
                String SOAP_ACTION = "http://tempuri.org/IndusMobileInsertPayment";
                String METHOD_NAME = "IndusMobileInsertPayment";
                // Create request
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                // Property which holds input parameters
                request.addProperty("CardCode", "" + getintentcardcode);
                Log.d("CardCode", getintentcardcode);

                request.addProperty("CardName", "" + getintentcardname);
                Log.d("CardName", getintentcardname);

                // The type is sent exactly as the spinner label, "Cash" or "Cheque".
                request.addProperty("Type", "" + getpaymenttypename);
                Log.d("Type", getpaymenttypename);

                // TotalCash carries the denomination sum only for Cash; any other type sends
                // "0.0".
                if (getpaymenttypename.equalsIgnoreCase("Cash")) {
                    request.addProperty("TotalCash", "" + totalamnt);
                    Log.d("TotalCash", "" + totalamnt);
                } else {
                    request.addProperty("TotalCash", "0.0");
                    Log.d("TotalCash", "0.0");
                }

                // The bank, branch, date and number fields are sent for both types and are empty
                // for Cash, because the spinner cleared them.
                request.addProperty("BankName", "" + alterbankname);
                Log.d("BankName", "" + alterbankname);

                request.addProperty("Branch", "" + alterbankbranch);
                Log.d("Branch", "" + alterbankbranch);

                request.addProperty("ChequeDate", "" + alterchequedate);
                Log.d("ChequeDate", alterchequedate);

                request.addProperty("ChequeNo", "" + alterchequeno);
                Log.d("ChequeNo", alterchequeno);

                // An empty cheque amount, or the literal text "Null" in any letter case, is sent
                // as "0.0"; any other text is passed through unchanged.
                if (!alterchequeamount.equalsIgnoreCase("Null") && !alterchequeamount.isEmpty()) {
                    request.addProperty("ChequeAmount", "" + alterchequeamount);
                    Log.d("ChequeAmount", "" + alterchequeamount);
                } else {
                    request.addProperty("ChequeAmount", "0.0");
                    Log.d("ChequeAmount", "0.0");
                }

                request.addProperty("Remarks", "" + alterremarks);
                Log.d("Remarks", "" + alterremarks);

                // The creator is the employee code read from the session in onCreate.
                request.addProperty("CreatedBy", "" + sessionempid);
                Log.d("CreatedBy", "" + sessionempid);

                // Every request carries Status "0".
                request.addProperty("Status", "0");
                Log.d("Status", "0");

                // Create envelope
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The dotNet flag makes ksoap2 serialize parameters in the form that .NET ASMX
                // services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                // Make Http call
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                // Blocks the worker thread until the service replies or the transport throws; any
                // transport error goes to the catch block.
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Get result
                strfault = "";
                // On a SOAP fault the fault string is recorded. The cast to SoapObject below then
                // throws, so control reaches the catch block, and onPostExecute shows the fault
                // text followed by the exception message.
                if (envelope.bodyIn instanceof SoapFault) {
                    strfault = ((SoapFault) envelope.bodyIn).faultstring;

                    Log.i("", strfault);

                } else {
                    Log.d("WS", String.valueOf((SoapObject) envelope.bodyIn));
                }
                SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
                // The first property of the response body is kept as text; onPostExecute treats
                // the value "1" as success.
                launch = "" + resultsRequestSOAP.getProperty(0);
                Log.d("GetResult", launch);
            } catch (Exception e) {
                // Any exception marks the attempt as failed, and its message is kept for the error
                // alert.
                savedint = 11;
                savedstring = e.getMessage();

                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any result dialog is shown.
            pDialog.dismiss();
            // On failure, the alert joins the fault string, if any, with the exception message.
            if (savedint == 11) {
                getmessage("" + strfault + savedstring);
            } else {
                // Success requires the response to be exactly "1", ignoring case; any other value,
                // including an empty one, shows the failure alert.
                if ("1".equalsIgnoreCase(launch)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaymentCollection.this);
                    builder.setTitle("Success");
                    builder.setMessage("Payment Collections added Successfully!")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // After OK, the same Intent is relaunched, so the form
                                            // reopens empty for the same customer, as with Cancel.
                                            final Intent intent = getIntent();
                                            finish();
                                            startActivity(intent);

                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    getmessage("Payment Collection failed");
                }
            }

        }
    }
}
