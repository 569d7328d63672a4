/*
 * Runs a day-end screen where the signed-in employee records achieved quantities and calls against
 * the day's plan, loaded from and saved to a SOAP web service whose replies carry JSON text. Four
 * chained background tasks drive it: getdailyplancheck confirms a plan exists, getspiner loads the
 * brand list, target totals and achieved totals, and picking a brand runs getproduct, which fills
 * the editable line list. Tapping a line opens a dialog that changes that line's achieved quantity
 * and re-sums the total. Save checks the form, asks for confirmation and hands everything to
 * Ordersave, which posts header values plus an XML table of lines. The tasks share the activity's
 * fields for results, error flags and the single progress dialog.
 */
package com.evveza.classicmarketing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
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

public class TodayPlanEndMBO extends AppCompatActivity  implements View.OnClickListener{
	//Initialization
	EditText Remarks,TotalTargetQty,EdtTarprodCalls,EdtTargetCalls,EdtprodCalls,EdtAchCalls;

	/**
	 * Result of the plan check; only its length is read afterward, where zero means no day plan
	 * exists yet.
	 */
	JSONArray jarr3;

	ListView lv;
	TextView dailyQty;


	int Rowcount=1;
	int geterrorcodeint=0;
	String geterrormessage = "";
	String getnameofproduct="";
	String getcodeofproduct = "";
	String resultData = "";
	String bookingitem = "";
	String sessionempid = "";
	String sessionempname="",sessionemptype="",	strfault = "",launch="";
	int savedint=0;
	String savedstring="";
	/**
	 * Snapshot of the form taken when the user confirms Save, so Ordersave sends the values shown
	 * at that moment.
	 */
	double altertotalqty=0, altertotalamount=0;
	String alterremarks="";
	String alterprodcalls="";
	String altertargetcalls ="";
	/**
	 * Target totals and document number, set by getprodspin from the brand reply; when it has
	 * several entries, the last one's values remain.
	 */
	String 	gettotalqty = "",gettotalcalls = "",gettotalprodcalls = "",getdocnoupdate = "";


	// Session Manager Class
	SessionManagement session;

	FancyButton Save,Cancel;

	dailyendobj vi1;
	JSONArray productjson;

	/**
	 * Parallel lists filled in the same loop, so a spinner position indexes both the name and the
	 * matching code.
	 */
	ArrayList<String> productnamelist,productcodelist;
	SearchableSpinner ProductSpin;

	/**
	 * Line list shared by the adapter and Ordersave; the adapter holds this same list, so
	 * quantities edited in the dialog are what Ordersave sends.
	 */
	List<dailyendobj> ord = null;
	GeneralAdapter adapter = null;
	/**
	 * Shared by every task: each onPreExecute replaces it and each onPostExecute dismisses the
	 * current one.
	 */
	ProgressDialog pDialog;
	int errorcode=0;
	/**
	 * Error flag and texts for the achieved-totals call, kept apart from geterrorcodeint so
	 * getspiner can tell which of its two calls failed.
	 */
	String errorname="",achtotalcalls="",achtotprodcalls="",achtotlqty="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_plan_end_mbo);
		ProductSpin=(SearchableSpinner) findViewById(R.id.mboendprodsample);

		Remarks=(EditText) findViewById(R.id.dailymboendremarks);
		TotalTargetQty=(EditText) findViewById(R.id.dailyendtargetqty);
		EdtTarprodCalls=(EditText) findViewById(R.id.mboendtarprodcal);
		EdtTargetCalls=(EditText) findViewById(R.id.mboendtarcal);
		EdtprodCalls=(EditText) findViewById(R.id.mboendachprodcal);
		EdtAchCalls=(EditText) findViewById(R.id.mboendachcal);

		lv=(ListView) findViewById(R.id.endebolist);
		dailyQty=(TextView) findViewById(R.id.dailyendmboQty);

		Save=(FancyButton) findViewById(R.id.dailyendsave);
		Cancel=(FancyButton) findViewById(R.id.dailyendclear);

		Save.setOnClickListener(this);
		Cancel.setOnClickListener(this);

		// The user details map supplies the employee code sent as EmpID on every call, plus the
		// name and type fields.
		session = new SessionManagement(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		//Access Signed in User's information
		sessionempid = user.get("Code");
		sessionempname = user.get("Name");
		sessionemptype = user.get("Type");

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(Html.fromHtml("<small>Day Plan End</small>"));
		}

		// Without a connection nothing is loaded and the screen stays empty; otherwise the task
		// chain starts with the plan check.
		if (!ConnectivityReceiver.isConnected()) {
			Toast.makeText(TodayPlanEndMBO.this,"Kindly Check Your Internet connections",Toast.LENGTH_SHORT).show();
		} else {
			new getdailyplancheck().execute();
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissing before the activity goes away avoids leaking the dialog's window when the
		// screen closes mid-task.
		if (pDialog != null) pDialog.dismiss();
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.dailyendsave:
				// Checks run in order and only the first failing one is reported; the Amount check
				// rejects exactly "0", so an empty target quantity passes it.
				if(dailyQty.getText().toString().trim().length()==0)
				{
					getmessage("Plese Enter any One Qty");
				}
				else if(TotalTargetQty.getText().toString().trim().equalsIgnoreCase("0"))
				{
					getmessage("Please Enter Amount");
				}
				else if(EdtprodCalls.getText().toString().trim().length()==0)
				{
					getmessage("Please Enter Productivity Calls");
				}
				else if(EdtAchCalls.getText().toString().trim().length()==0)
				{
					getmessage("Please Enter Target Calls");
				}

				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(TodayPlanEndMBO.this);
					builder.setTitle("Save?");
					builder.setMessage("Are you sure you want to Save?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked,called method
							dialog.cancel();
							// dailyQty must hold a number here, for example "5.0" gives 5.0; the
							// totals are read only after the user confirms.
							altertotalqty=Double.parseDouble(dailyQty.getText().toString());
							alterremarks=Remarks.getText().toString();
							alterprodcalls=EdtprodCalls.getText().toString();
							altertargetcalls=EdtAchCalls.getText().toString();

							new Ordersave().execute();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
			// Restarts this activity with no animation, which clears every input and reruns the
			// whole load chain from the plan check.
			case R.id.dailyendclear:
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
	 * Escapes text for the hand-built XML, for example "A&B" becomes "A&amp;B"; String.valueOf
	 * turns a null value into the text "null".
	 */
	private static String xmlText(String value)
	{
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Shows a modal message that can only be closed with OK.
	 */
	public void getmessage(String message)
	{
		AlertDialog.Builder builder1 = new AlertDialog.Builder(TodayPlanEndMBO.this);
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
	 * Loads the target lines for the employee and builds the editable list with achieved
	 * quantities starting at zero.
	 */
	private class getproduct extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared first so an error left by an earlier run does not block this result.
			geterrorcodeint=0;
			// Showing progress dialog
			pDialog = new ProgressDialog(TodayPlanEndMBO.this);
			pDialog.setMessage("Loding...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {




			String METHOD_NAME="IndusMobileGetDayEndList";

			// The SOAP action is this namespace followed by the method name, matching the request
			// element.
			SoapObject Request = new SoapObject("http://tempuri.org/",METHOD_NAME);
			Request.addProperty("EmpID",""+sessionempid);
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Tells ksoap2 to serialize in the style ASMX (.NET) services expect.
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(Request);

			AndroidHttpTransport at = new AndroidHttpTransport("http://203.0.113.10:90/fieldapp/Service.asmx?op=IndusMobileGetDayEndList");
			try
			{
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				at.call("http://tempuri.org/" + "IndusMobileGetDayEndList", soapEnvelope);
				// The reply is a single primitive whose text is a JSON array of line objects; any
				// other reply shape throws and is caught below.
				SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
				String responseJSON = response.toString();

				// Keeps the fault text or body text in resultData so an error message below can
				// include it.
				if (soapEnvelope.bodyIn instanceof SoapFault) {
					resultData=((SoapFault) soapEnvelope.bodyIn).faultstring;
					Log.i("",resultData);
				} else {
					SoapObject resultsRequestSOAP = (SoapObject) soapEnvelope.bodyIn;
					Log.d("WS", resultsRequestSOAP + "");
					resultData=resultsRequestSOAP.toString();
				}
				// Local array, separate from the field jarr3 that the plan check's result test
				// reads.
				JSONArray jarr3 = new JSONArray(responseJSON);

				ord=new ArrayList<dailyendobj>();


				for(int i=0;i<jarr3.length();i++)
				{
					JSONObject jo = jarr3.getJSONObject(i);
					int jlineid=jo.getInt("TargetLineID");
					String jtarprodcode=jo.getString("TargetProductCode");
					String jtarprodname=jo.getString("TargetProductName");
					String jtarlineqty=jo.getString("TargetLineQty");


					// Each row starts with the achieved product set to the target product,
					// achieved quantity "0" and empty line remarks.
					vi1=new dailyendobj(jlineid,jtarprodcode,jtarprodname,jtarlineqty,jtarprodcode,jtarprodname,"0","");

					ord.add(vi1);
				}

			}
			catch (Exception e) {
				e.printStackTrace();
				// Code 11 makes onPostExecute show the message instead of replacing the list, so
				// the previous list stays on screen.
				geterrorcodeint=11;
				geterrormessage=e.getMessage();
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// resultData keeps whatever the last call stored in it, so the message may include the
			// reply text of that call.
			if(geterrorcodeint==11) {
				getmessage(""+geterrormessage+resultData);
			}
			else {
				adapter=new GeneralAdapter(TodayPlanEndMBO.this, ord);
				lv.setAdapter(adapter);

				TotalTargetQty.setText("" + gettotalqty);
				EdtTargetCalls.setText("" + gettotalcalls);
				EdtTarprodCalls.setText("" + gettotalprodcalls);
				// A missing achieved total, given as empty text or the word null in any letter
				// case, is shown as "0".
				if(!achtotlqty.equalsIgnoreCase("Null")&&!achtotlqty.isEmpty()) {
					dailyQty.setText(achtotlqty);
				} else {
					dailyQty.setText("0");
				}
				if(!achtotalcalls.equalsIgnoreCase("Null")&&!achtotalcalls.isEmpty()) {
					EdtAchCalls.setText(achtotalcalls);
				} else {
					EdtAchCalls.setText("0");
				}
				if(!achtotprodcalls.equalsIgnoreCase("Null")&&!achtotprodcalls.isEmpty()) {
					EdtprodCalls.setText(achtotprodcalls);
				} else {
					EdtprodCalls.setText("0");
				}
			}


		}
	}

	/**
	 * Shows one row per line object and lets the user edit a row's achieved quantity in a dialog;
	 * it holds the same list object as ord.
	 */
	private class GeneralAdapter extends BaseAdapter{
		Context context;
		List<dailyendobj> rowItems;
		/**
		 * Reassigned on every getView call, either to a new holder or to the one tagged on the
		 * recycled view.
		 */
		ViewHolder holder = null;

		private GeneralAdapter(Context context, List<dailyendobj> items) {
			this.context = context;
			this.rowItems = items;
		}


		private class ViewHolder {
			TextView sno,code,name,qty,achqty,lineid,achname,achcode,lineremarks;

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
			// The object at this position is looked up again with indexOf, which finds the first
			// equal entry; the result feeds the serial number shown.
			return rowItems.indexOf(getItem(position));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates and caches the child views only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_daily_end_list, parent, false);
				holder = new ViewHolder();

				holder.sno = (TextView) convertView.findViewById(R.id.dailylistendsno);
				holder.lineid = (TextView) convertView.findViewById(R.id.dailylistendlineid);
				holder.code = (TextView) convertView.findViewById(R.id.dailylistendtarcode);
				holder.name = (TextView) convertView.findViewById(R.id.listdailyendtarname);
				holder.qty = (TextView) convertView.findViewById(R.id.listdailyendtarqty);
				holder.achcode = (TextView) convertView.findViewById(R.id.listdailyendachcode);
				holder.achname = (TextView) convertView.findViewById(R.id.listdailyendachname);
				holder.achqty = (TextView) convertView.findViewById(R.id.listdailyendachqty);
				holder.lineremarks = (TextView) convertView.findViewById(R.id.listdailyendlinerem);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();


			final dailyendobj rowItems = (dailyendobj) getItem(position);

			// One-based serial number, so the first row, index 0, shows 1.
			long pos = getItemId(position) + 1;
			holder.sno.setText(""+pos);
			holder.lineid.setText(""+rowItems.getLineID());
			holder.name.setText(rowItems.getTargetProductName());
			holder.code.setText(rowItems.getTargetProductCode());
			holder.qty.setText(rowItems.getTargetLineQty());
			holder.achcode.setText(rowItems.getAchProductCode());
			holder.achname.setText(rowItems.getAchProductName());
			holder.achqty.setText(rowItems.getAchLineQty());
			holder.lineremarks.setText(rowItems.getLineRemarks());

			// Each bind attaches a new listener that captures this position, so a recycled view
			// always edits its current row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final Dialog dialog = new Dialog(context);
					final View textEntryView = LayoutInflater.from(TodayPlanEndMBO.this).inflate(R.layout.customeditdyend, null);
					dialog.setContentView(textEntryView);
					dialog.setTitle("Edit the Qty");
					final TextView edititemname = (TextView) textEntryView.findViewById(R.id.editendname);
					final TextView txtalert = (TextView) textEntryView.findViewById(R.id.edalert);
					final EditText edittar = (EditText) textEntryView.findViewById(R.id.editendtarqty);
					final EditText editqty = (EditText) textEntryView.findViewById(R.id.editendachqty);
					final Button updatebtn = (Button) textEntryView.findViewById(R.id.edupdate);
					final Button cancelbtn = (Button) textEntryView.findViewById(R.id.edcancel);

					// Fetched again inside the click so the dialog works on the row at this
					// position when the tap happens.
					final dailyendobj rowItems = (dailyendobj) getItem(position);


					edititemname.setText(Html.fromHtml(rowItems.getTargetProductName()));
					edittar.setText("" + rowItems.getTargetLineQty());
					editqty.setText("" + rowItems.getAchLineQty());

					// Puts the cursor after the current quantity so typing adds to it rather than
					// replacing it.
					editqty.setSelection(editqty.getText().length());

					updatebtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// An empty entry keeps the dialog open and shows the alert text
							// instead of saving.
							if (editqty.getText().toString().isEmpty()) {
								txtalert.setText("Achieved Qty should not be left empty");
								txtalert.setVisibility(View.VISIBLE);
							} else {
								dialog.dismiss();
								// Stored after an integer round trip, so "007" is saved as "7".
								rowItems.setAchLineQty("" + Integer.parseInt(editqty.getText().toString()));

								// Recompute the achieved total over all rows
								float mk2 = 0;
								// Sums every row's achieved quantity as a float, for example 3, 2
								// and 0 give 5.0, which Save later parses back as a double.
								for (int mk = 0; mk < lv.getCount(); mk++) {
									String k = GeneralAdapter.this.rowItems.get(mk).getAchLineQty();
									float toam2 = Float.parseFloat(k);
									mk2 = mk2 + toam2;
									dailyQty.setText("" + mk2);

									adapter.notifyDataSetChanged();
								}

								// Refreshes the list so the edited row shows its new quantity.
								adapter.notifyDataSetChanged();
							}
						}
					});

					cancelbtn.setOnClickListener(new View.OnClickListener() {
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
	 * Posts the day-end record: header totals and remarks as separate properties and all lines as
	 * one XML string; the reply text "2" means success.
	 */
	private class Ordersave extends AsyncTask<Void, Void, Void>	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both error holders are cleared so a previous save's failure is not shown again.
			savedint=0;
			strfault="";
			// Showing progress dialog
			pDialog = new ProgressDialog(TodayPlanEndMBO.this);
			pDialog.setMessage("Saving...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params1) {
			try
			{
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);


				String NAMESPACE = "http://tempuri.org/";
				String URL="http://203.0.113.10:90/fieldapp/Service.asmx?op=IndusMobileInsertDayandEnd";
				String SOAP_ACTION = "http://tempuri.org/IndusMobileInsertDayandEnd";
				String METHOD_NAME = "IndusMobileInsertDayandEnd";

				//Property which holds input parameters
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				//Adding parameters
				String currentdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
				// The document number from the brand reply must parse as an integer; empty or
				// non-numeric text throws, which is reported through savedint.
				request.addProperty("DocNo","" + Integer.parseInt(getdocnoupdate));
				Log.d("DocNo", "" + Integer.parseInt(getdocnoupdate));
				// Current device time in a fixed English locale, so digits and format do not vary
				// with device language.
				request.addProperty("DocDate",""+currentdate);
				Log.d("DocDate",""+currentdate);
				request.addProperty("TargetBrandCode", ""+getcodeofproduct);
				Log.d("TargetBrandCode", ""+getcodeofproduct);
				request.addProperty("TargetBrandName", ""+getnameofproduct);
				Log.d("TargetBrandName", ""+getnameofproduct);
				request.addProperty("TargetTotalQty", ""+gettotalqty);
				Log.d("TargetTotalQty", ""+gettotalqty);

				request.addProperty("TargetTotalCalls", ""+gettotalcalls);
				Log.d("TargetTotalCalls", ""+gettotalcalls);
				request.addProperty("TargetTotalProdCalls", ""+gettotalprodcalls);
				Log.d("TargetTotalProdCalls", ""+gettotalprodcalls);
				request.addProperty("Createdtype", ""+sessionemptype);
				Log.d("Createdtype", ""+sessionemptype);


				// The chosen spinner brand is sent for both the target and the achieved brand.
				request.addProperty("AchBrandCode", ""+getcodeofproduct);
				Log.d("AchBrandCode", ""+getcodeofproduct);
				request.addProperty("AchBrandName", ""+getnameofproduct);
				Log.d("AchBrandName", ""+getnameofproduct);

				// A double, so a total of 5 is sent as "5.0".
				request.addProperty("AchTotalQty", ""+altertotalqty);
				Log.d("AchTotalQty", ""+altertotalqty);
				request.addProperty("AchTotalCalls", ""+altertargetcalls);
				Log.d("AchTotalCalls", ""+altertargetcalls);
				request.addProperty("AchTotalProdcalls", ""+alterprodcalls);
				Log.d("AchTotalProdcalls", ""+alterprodcalls);

				request.addProperty("Remarks", ""+alterremarks);
				Log.d("Remarks", ""+alterremarks);




				// Rebuilt from empty on each save so lines from an earlier attempt are not
				// repeated.
				bookingitem = "";
				for (int o=0; o<ord.size(); o++) {

					String xmltargetcode = ord.get(o).getTargetProductCode();
					String xmltargetname = ord.get(o).getTargetProductName();
					String xmltargetqty=ord.get(o).getTargetLineQty();

					String xmlachitemcode =ord.get(o).getAchProductCode();
					String xmlachitemname =ord.get(o).getAchProductName();
					String xmlachqty=ord.get(o).getAchLineQty();
					String xmllineremarks=ord.get(o).getLineRemarks();
					int xmllieid=ord.get(o).getLineID();

					bookingitem = bookingitem + "<Table1><RowID>"+xmllieid+"</RowID>"+ "<TargetProductCode>" + xmlText(xmltargetcode) + "</TargetProductCode>" + "<TargetProductName>" + xmlText(xmltargetname) + "</TargetProductName>"+"<TargetLineQty>" + xmlText(xmltargetqty) + "</TargetLineQty>"+"<AchProductCode>" + xmlText(xmlachitemcode)+ "</AchProductCode>"+"<AchProductName>" + xmlText(xmlachitemname)+ "</AchProductName>"
							+"<AchLineQty>" + xmlText(xmlachqty) + "</AchLineQty>"+"<LineRemarks>" + xmlText(xmllineremarks) + "</LineRemarks>" + "</Table1>";




				}


				// Wraps all rows in one NewDataSet root; with no lines this is just the empty pair
				// of root tags.
				bookingitem = "<NewDataSet>" + bookingitem + "</NewDataSet>";

				request.addProperty("ItemDetailXML", ""+bookingitem);
				Log.d("ItemDetailXML", bookingitem);
				System.out.println(bookingitem);
				request.addProperty("ItemDetailXMLID",  ""+String.valueOf("1"));
				Log.d("ItemDetailXMLID", ""+String.valueOf("1"));

				request.addProperty("CreatedBy", ""+sessionempid);
				Log.d("CreatedBy", ""+sessionempid);
				request.addProperty("Createdtype", ""+sessionemptype);
				Log.d("Createdtype", ""+sessionemptype);

				request.addProperty("ModifiedBy", ""+sessionempid);
				Log.d("ModifiedBy", ""+sessionempid);
				request.addProperty("ModifiedType", ""+sessionemptype);
				Log.d("ModifiedType",""+sessionemptype);


				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

				androidHttpTransport.call(SOAP_ACTION, envelope);
				strfault="";
				// A fault stores its text in strfault; the cast below then throws for a fault
				// body, so the catch sets savedint and the message shows the fault text plus the
				// exception text.
				if (envelope.bodyIn instanceof SoapFault) {
					strfault=((SoapFault) envelope.bodyIn).faultstring;
					Log.i("",strfault);
				} else {
					SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
					Log.d("WS", resultsRequestSOAP + "");
				}
				// The first property of the reply body is the result code that onPostExecute
				// compares with "2".
				SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
				launch=""+resultsRequestSOAP.getProperty(0);
				Log.d("GetResult", launch);

			}
			catch (Exception e)	{
				savedint=11;
				savedstring=e.getMessage();
				e.printStackTrace();
			}


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// An exception takes priority; otherwise "2" means saved and any other result is
			// reported as a failed insert.
			if(savedint==11)
			{
				getmessage(""+strfault+savedstring);
			}
			else if("2".equalsIgnoreCase(launch))

			{
				AlertDialog.Builder builder = new AlertDialog.Builder(TodayPlanEndMBO.this);
				builder.setTitle("Success");
				builder.setMessage("Daily Plan End Added Successfully!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked,called method
						dialog.cancel();
						// Closes the screen only after the user acknowledges success.
						finish();

					}
				});

				AlertDialog alert = builder.create();
				alert.show();

			}
			else
			{
				getmessage("Daily Plan End Insert failed");
			}

		}
	}

	/**
	 * Loads the brand list with target totals, then the achieved totals, and on success fills the
	 * brand spinner.
	 */
	private class getspiner extends AsyncTask<Void, Void, Void>{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(TodayPlanEndMBO.this);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Runs the two calls in sequence on the same background thread; each sets its own
			// error flag, so a failure in the first does not stop the second.
			getprodspin();

			reportgetdayend();
			return null;
		}


		private void getprodspin(){
			String METHOD_NAME1="IndusMobileDayEndGetBrand";

			SoapObject Request1 = new SoapObject("http://tempuri.org/",METHOD_NAME1);


			Request1.addProperty("EmpID",sessionempid);



			SoapSerializationEnvelope soapEnvelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope1.dotNet = true;
			soapEnvelope1.setOutputSoapObject(Request1);

			AndroidHttpTransport ahtt = new AndroidHttpTransport("http://203.0.113.10:90/fieldapp/service.asmx?op=IndusMobileDayEndGetBrand");

			try {


				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				ahtt.call("http://tempuri.org/IndusMobileDayEndGetBrand",soapEnvelope1);
				SoapPrimitive resultString = (SoapPrimitive)soapEnvelope1.getResponse();
				String responseJSON= resultString.toString();

				productjson=new JSONArray(responseJSON);

				productcodelist = new ArrayList<String>();
				productnamelist= new ArrayList<String>();


				// Every entry adds a brand to the spinner lists and overwrites the target totals
				// and DocNo, so the last entry's totals are the ones kept.
				for(int i=0;i<productjson.length();i++)
				{
					productnamelist.add(productjson.getJSONObject(i).getString("TargetBrandName"));
					productcodelist.add(productjson.getJSONObject(i).getString("TargetBrandCode"));


					JSONObject jObj = productjson.getJSONObject(i);
					gettotalqty = jObj.getString("TargetTotalQty");
					gettotalcalls = jObj.getString("TargetTotalCalls");
					gettotalprodcalls = jObj.getString("TagetTotalProdcalls");
					getdocnoupdate = jObj.getString("DocNo");

				}



			}catch (Exception ex) {
				geterrorcodeint=2;
				geterrormessage=ex.getMessage();
			}
		}

		private void reportgetdayend() {

			String METHOD_NAME = "IndusMobileDayEndChange";

			SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			Request.addProperty("EmpID", ""+sessionempid);
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(Request);

			AndroidHttpTransport aht = new AndroidHttpTransport("http://203.0.113.10:90/fieldapp/Service.asmx?op=IndusMobileDayEndChange");

			try {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				aht.call("http://tempuri.org/IndusMobileDayEndChange", soapEnvelope);
				SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
				String responseJSON = resultString.toString();

				JSONArray jarr3 = new JSONArray(responseJSON);
				// Each entry overwrites the achieved totals, so the last entry's values are kept;
				// an empty array leaves the earlier values.
				for (int l = 0; l < jarr3.length(); l++) {
					JSONObject jObj = jarr3.getJSONObject(l);

					achtotalcalls = jObj.getString("TotalCalls");
					achtotprodcalls = jObj.getString("ProdCalls");
					achtotlqty = jObj.getString("TotalQty");

				}

			} catch (Exception ex) {
				ex.printStackTrace();
				errorcode = 2;
				errorname = ex.getMessage();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			// A brand-call failure is reported first; the spinner is filled only when both calls
			// succeeded.
			if(geterrorcodeint==2)
			{
				getmessage(geterrormessage);
			}
			else if(errorcode==2)
			{
				getmessage(errorname);
			}
			else {
				//fill the spinner
				ArrayAdapter<String> shifadapter = new ArrayAdapter<String>(TodayPlanEndMBO.this, R.layout.customspin, productnamelist);
				shifadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				ProductSpin.setAdapter(shifadapter);

				ProductSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						getnameofproduct = ProductSpin.getSelectedItem().toString();
						// Works because productcodelist was filled in the same order as the names
						// shown by the spinner.
						getcodeofproduct = productcodelist.get(position);

						// Lines are loaded only for a real brand code; an empty code, a null text
						// or "0" loads nothing.
						if(!getcodeofproduct.equals("")&&!getcodeofproduct.equalsIgnoreCase("Null")&&!getcodeofproduct.equals("0")) {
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
	 * Asks the service whether a day plan exists for the employee and, only if one does, goes on
	 * to load the brands.
	 */
	private class getdailyplancheck extends AsyncTask<Void, Void, Void>{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(TodayPlanEndMBO.this);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			chekplay();
			return null;
		}


		private void chekplay(){
			String METHOD_NAME1 = "IndusMobileCheckDayPlan";

			SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME1);
			Request.addProperty("EmpID", ""+sessionempid);
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(Request);

			AndroidHttpTransport aht = new AndroidHttpTransport("http://203.0.113.10:90/fieldapp/Service.asmx?op=IndusMobileCheckDayPlan");

			try {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				aht.call("http://tempuri.org/IndusMobileCheckDayPlan", soapEnvelope);
				SoapPrimitive resultString = (SoapPrimitive) soapEnvelope.getResponse();
				String responseJSON = resultString.toString();

				if (soapEnvelope.bodyIn instanceof SoapFault) {
					resultData=((SoapFault) soapEnvelope.bodyIn).faultstring;
					Log.i("",resultData);
				} else {
					SoapObject resultsRequestSOAP = (SoapObject) soapEnvelope.bodyIn;
					Log.d("WS", resultsRequestSOAP + "");
					resultData=resultsRequestSOAP.toString();
				}
				// Stored in the field so onPostExecute can test its length; the loop below reads
				// each entry but keeps nothing.
				jarr3 = new JSONArray(responseJSON);
				for (int l = 0; l < jarr3.length(); l++) {
					JSONObject jObj = jarr3.getJSONObject(l);



				}

			} catch (Exception exg) {
				geterrorcodeint = 11;
				geterrormessage = exg.getMessage();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			if(geterrorcodeint==11)
			{
				getmessage("Day End Report Checking "+geterrormessage);
			}
			else if(geterrorcodeint==2)
			{
				getmessage(geterrormessage);
			}
			else {

				// An empty reply array means no plan exists, so loading stops with a prompt to
				// create one first.
				if(jarr3.length()==0)
				{
					getmessage("First You should create Day Plan.");
				}
				else
				{
					new getspiner().execute();
				}
			}

		}

	}


}
