/*
 * Lets a user choose a from date and a to date, fetch that range's TADA entries for the logged-in
 * employee from a SOAP web service, list them on screen, and save them as an .xls workbook on
 * external storage. A search click copies both dates into fields. The getreports task then calls
 * the service off the UI thread, parses the returned JSON array into ord, and binds a
 * GeneralAdapter to the list. An export click asks for confirmation and checks the storage
 * permission before starting Reportsave. Reportsave first runs every row through getView so the
 * manager and HR status words exist, then exportexceldate turns ord into rows and exportToExcel
 * writes the file. ord, pDialog and the error fields are shared between these steps, so an export
 * relies on ord having been filled by an earlier search.
 */
package com.evveza.classicmarketing;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class TADAReport extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both background tasks use this one dialog: each creates a fresh one in onPreExecute and
     * dismisses it in onPostExecute, so it only ever points at the dialog of the most recent task.
     */
    ProgressDialog pDialog;
    TextView rowcount,EmptyCount;
    /**
     * Copies of the two date fields taken at the moment of a search click; getreports reads these
     * on its worker thread instead of touching the EditTexts.
     */
    String alterfromdate="",altertodate="";
    EditText EdtFromDate,EdtTodate;
    Button Btnok,Export;
    SessionManagement session;
    /**
     * Only sessionempid is sent to the service, as UserID. resultData keeps either the SOAP fault
     * string or the text of the response body, and it is appended to the failure toast.
     */
    String sessionempid="",sessionempname="",sessionemptype="",resultData = "";
    ListView lv;
    /**
     * getreports resets this to 0 and sets it to 11 when any exception is caught; onPostExecute
     * checks for 11 to choose between the error toast and binding the list.
     */
    int errorcode=0;
    String errorname="";
    tadaobj vi1;
    /**
     * Holds null until a search parses a response. After that it holds the rows that the adapter
     * displays and that exportexceldate reads, and getView writes the status words back into those
     * same row objects.
     */
    List<tadaobj> ord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tada_report);
        Btnok =(Button) findViewById(R.id.search_button);
        Export=(Button) findViewById(R.id.export);
        EdtFromDate=(EditText) findViewById(R.id.mboplanfrmdate);
        EdtTodate=(EditText) findViewById(R.id.mboplantodate);
        EmptyCount=(TextView) findViewById(R.id.emptycount);
        session = new SessionManagement(getApplicationContext());// Session class instance
        // The session map is read through the keys "Code", "Name" and "Type"; a missing key leaves
        // the matching field null.
        final HashMap<String, String> user = session.getUserDetails();
        sessionempid = user.get("Code");
        sessionempname = user.get("Name");
        sessionemptype = user.get("Type");
        lv=(ListView) findViewById(R.id.replistdayplan);
        Btnok.setOnClickListener(TADAReport.this);
        Export.setOnClickListener(TADAReport.this);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle(Html.fromHtml("<small> TADA Report" + "</small>"));
        }


        // The picker opens on today's date, and the chosen day is written into the field as
        // yyyy-MM-dd, which is the form later sent to the service as FromDate.
        EdtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();

                int y = c.get(Calendar.YEAR);
                int m = c.get(Calendar.MONTH);
                int d = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dp = new DatePickerDialog(TADAReport.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                Calendar dateSelected = Calendar.getInstance();
                                // monthOfYear is zero-based, so March arrives as 2. Calendar.set
                                // takes that same zero-based month, so the formatter below still
                                // prints 03. The time of day left over from getInstance does not
                                // appear in the output.
                                dateSelected.set(year, monthOfYear, dayOfMonth);

                                Calendar currentDate = Calendar.getInstance();
                                int result = dateSelected.compareTo(currentDate);
                                String setdating = String.valueOf(dayOfMonth);
                                setdating = setdating + "." + String.valueOf((monthOfYear + 1));
                                setdating = setdating + "." + year;

                                // Locale.ENGLISH keeps the digits ASCII whatever the device locale
                                // is, so the service receives a plain yyyy-MM-dd string.
                                SimpleDateFormat formatterfrm = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                EdtFromDate.setText(formatterfrm.format(dateSelected.getTime()));
                                Log.d("daASSAD", EdtFromDate.getText().toString());
                            }


                        }, y, m, d);
                dp.show();
            }
        });
        // This mirrors the from-date picker and fills the value that getreports sends as ToDate.
        EdtTodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();

                int y = c.get(Calendar.YEAR);
                int m = c.get(Calendar.MONTH);
                int d = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dp = new DatePickerDialog(TADAReport.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar dateSelected = Calendar.getInstance();
                                dateSelected.set(year, monthOfYear, dayOfMonth);

                                Calendar currentDate = Calendar.getInstance();
                                int result = dateSelected.compareTo(currentDate);
                                String setdating = String.valueOf(dayOfMonth);
                                setdating = setdating + "." + String.valueOf((monthOfYear + 1));
                                setdating = setdating + "." + year;

                                SimpleDateFormat formatterfrm = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                EdtTodate.setText(formatterfrm.format(dateSelected.getTime()));
                                Log.d("daASSAD", EdtTodate.getText().toString());
                            }


                        }, y, m, d);
                dp.show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismissing here prevents the window of a still-showing progress dialog from outliving
        // the activity when the screen closes while a task is running.
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            // The action-bar up arrow, which onCreate enables, simply closes this screen; any
            // other item goes to the default handling.
            case android.R.id.home:
                finish();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.search_button:
                // A search only starts when both fields hold text; otherwise a toast asks for both
                // dates and nothing runs.
                if (EdtFromDate.getText().toString().length()!=0&&EdtTodate.getText().toString().length()!=0){
                alterfromdate=EdtFromDate.getText().toString();
                altertodate=EdtTodate.getText().toString();
                new getreports().execute();
                }
                else
                {
                    Toast.makeText(TADAReport.this, "Enter From Date & Todate", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.export:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Report Export?");
                builder.setMessage("Are you sure you want to Export the Report to Excel Sheet?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id){
                                dialog.cancel();
                                // Below Android M the storage permission is granted at install
                                // time, so the export starts straight away without a runtime
                                // check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (checkPermission()) {
                                        new Reportsave().execute();
                                    } else {
                                        requestPermission();
                                    }
                                } else {
                                    // Permission has already been granted
                                    new Reportsave().execute();
                                }


                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            default:
                break;
        }
    }
    protected boolean checkPermission(){
        // Returns true only when WRITE_EXTERNAL_STORAGE is currently granted to this app.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }
    protected void requestPermission(){
        // When the system says a rationale is due, this path only shows an explanation dialog and
        // sends no request, so Reportsave does not start until the user grants access in settings
        // and exports again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            showerrormessage("Access denied","Write External Storage permission allows us to do store images. Please allow this permission in App Settings.");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 100 is the value that onRequestPermissionsResult matches before it
                // starts Reportsave.
                requestPermissions(new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, 100);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading the first entry. A denial is only logged and no export
                // runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Reportsave().execute();
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on Reportsave's worker thread. It returns null on success and a non-null message on
     * failure. Because of the "" + prefix, a null exception message becomes the text "null", so
     * every failure still reaches the error branch in onPostExecute.
     */
    private String exportexceldate(){
        // The file name carries the current day and a 12-hour clock time separated by hyphens, so
        // each export writes a new file instead of overwriting the previous one.
        CharSequence charses= DateFormat.format("dd-MM-yyyy hh-mm-ss", new Date().getTime());
        String Fnamexls="TADA Report-" + charses + ".xls";
        File sdCard = Environment.getExternalStorageDirectory();
        File directory = new File (sdCard.getAbsolutePath() + "/acmereports");
        // The folder is created only when missing; on creation it is marked readable, writable and
        // executable, and a media scan is requested for it.
        if(!directory.exists())
        {
            directory.mkdirs();
            System.out.println("created");
            directory.setExecutable(true);
            directory.setReadable(true);
            directory.setWritable(true);
            MediaScannerConnection.scanFile(TADAReport.this, new String[] {directory.toString()}, null,null);
        }else
        {
            System.out.println("not created");
        }
        final File file = new File(directory, Fnamexls);
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        ArrayList<String> headers = new ArrayList<String>();
        headers.add("Name");
        headers.add("Date");
        headers.add("Sub Name");
        headers.add("From Place");
        headers.add("To Place");
        headers.add("Tot Amount");
        headers.add("Entry Amount");
        headers.add("Remarks");
        headers.add("Reason");
        headers.add("RepMgrStatus");
        headers.add("RepMgrRemarks");
        headers.add("RepMgrDatetime");
        headers.add("HR Approval");
        headers.add("HR Remarks");
        headers.add("HR Approval Date");
        // Each record becomes one row of 15 strings in the same order as the headers. The manager
        // and HR columns take the words that getView stored, not the raw status codes.
        for (int i = 0; i < ord.size(); i++) {
            ArrayList<String> cells = new ArrayList<String>();
            cells.add( ord.get(i).getName() );
            cells.add( ord.get(i).getDate() );
            cells.add( ord.get(i).getSubName() );
            cells.add( ord.get(i).getTravelFrom() );
            cells.add( ord.get(i).getTravelTo() );
            cells.add( ord.get(i).getActualAmount() );
            cells.add( ord.get(i).getEntryAmount() );
            cells.add( ord.get(i).getRemarks() );
            cells.add( ord.get(i).getReason() );
            cells.add( ord.get(i).getMgrText() );
            cells.add( ord.get(i).getMgrRemarks() );
            cells.add( ord.get(i).getMgrDateaandTime() );
            cells.add( ord.get(i).getHRText() );
            cells.add( ord.get(i).getHRRemarks() );
            cells.add( ord.get(i).getHRDateaandTime() );
            data.add(cells);
        }
        try {
            exportToExcel("Acme TADA Report", headers, data,file);
        } catch (HPSFException e) {
            e.printStackTrace();
            return "" + e.getMessage();
        }
        return null;

    }
    /**
     * Writes headers as row 0 and each inner list as one following row. For example, three records
     * produce rows 0 to 3, each filled from column 0. Header cells share one centered style with a
     * yellow fill and thin top and bottom borders; data cells are left unstyled.
     */
    public void exportToExcel(String sheetName, ArrayList<String> headers, ArrayList<ArrayList<String>> data, File outputFile) throws HPSFException {
        // Create a new workbook and a sheet
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet(sheetName);
        int rowIdx = 0;
        // The column index is reset to 0 for every data row, so each row lines up under the
        // headers.
        short cellIdx = 0;
        // Add the headers to the sheet
        HSSFRow hssfHeader = sheet.createRow(rowIdx++);
        HSSFCellStyle cellStyle = wb.createCellStyle();
        cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        cellStyle.setFillForegroundColor(HSSFColor.YELLOW.index);
        cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
        Iterator<String> cells = headers.iterator();
        while(cells.hasNext()){
            HSSFCell hssfCell = hssfHeader.createCell(cellIdx++);
            hssfCell.setCellStyle(cellStyle);
            hssfCell.setCellValue(cells.next());
        }
        // Add all the data rows
        Iterator<ArrayList<String>> rows = data.iterator();

        while(rows.hasNext()){
            ArrayList<String> row = rows.next();
            HSSFRow hssfRow = sheet.createRow(rowIdx++);
            cellIdx = 0;
            cells = row.iterator();
            while(cells.hasNext()){
                HSSFCell hssfCell = hssfRow.createCell(cellIdx++);
                hssfCell.setCellValue(cells.next());
            }
        }
        // Save the file to external storage
        wb.setSheetName(0, sheetName);
        // try-with-resources closes the stream even when write fails. An IOException is rethrown
        // as HPSFException, the single checked type that callers handle.
        try (FileOutputStream outs = new FileOutputStream(outputFile)) {
            wb.write(outs);
        } catch (IOException e) {
            throw new HPSFException(e.getMessage());
        }
    }
    public void showerrormessage(String title,String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * The UI-thread setup below finishes before doInBackground runs, so every record already has
     * its status words when exportexceldate reads ord.
     */
    private class Reportsave extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(TADAReport.this);
            pDialog.setMessage("Loading..");
            pDialog.setCancelable(false);
            pDialog.show();
            // getView sets a row's manager and HR status words, so rows not drawn yet get them here
            for (int i = 0; i < lv.getCount(); i++) {
                // Passing null as convertView makes each call inflate a new row view, which is
                // then discarded; only the side effect on the row object matters here.
                lv.getAdapter().getView(i, null, lv);
            }
        }

        @Override
        protected String doInBackground(String... args) {

            return exportexceldate();
        }


        @Override
        protected void onPostExecute(String success) {
            super.onPostExecute(success);
            pDialog.dismiss();
            // null means exportexceldate wrote the file; any returned string means the export
            // failed, and the user sees a generic error dialog.
            if(success == null) {
                System.out.println( "succ" + success );
                showerrormessage("Success","Excel sheet export Succesfully in this Acme folder. Kindly check it Internal or External Memory.") ;
            }
            else
            {
                showerrormessage("Error","Report cannot be Created") ;
            }
        }
    }

    /**
     * Binds each record to a row view and turns the numeric manager and HR status codes into
     * coloured words. Those words are also written back into the record, where the export reads
     * them.
     */
    private class GeneralAdapter extends BaseAdapter {
        class ViewHolder {
            TextView sno,name,date,subname,fromplace,toplace,jactamount,jentryamount,jremarks,jreason,jmgrstatus,jmgrtext,jmgrremarks,jmgrdatetime,jhrstatus,jhrtext,jhrremarks,jhrdatetime;
        }

        Context context;
        List<tadaobj> rowItems;
        /**
         * One holder field is shared by every getView call; it only stays consistent because all
         * calls run on the UI thread.
         */
        ViewHolder holder = null;
        private GeneralAdapter(Context context, List<tadaobj> items) {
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
            // The id is the record's index in the list, found with indexOf. getView adds 1 to it
            // to get the serial number, so position 0 shows "1".
            return rowItems.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_genr_report, parent,false);
                holder = new ViewHolder();
                holder.sno = (TextView) convertView.findViewById(R.id.tadarepsno);
                holder.name = (TextView) convertView.findViewById(R.id.tadarepname);
                holder.date = (TextView) convertView.findViewById(R.id.tadarepdate);
                holder.subname = (TextView) convertView.findViewById(R.id.tadarepsubname);
                holder.fromplace = (TextView) convertView.findViewById(R.id.tadarepfromplace);
                holder.toplace = (TextView) convertView.findViewById(R.id.tadareptoplace);
                holder.jactamount = (TextView) convertView.findViewById(R.id.tadarepamnt);
                holder.jentryamount = (TextView) convertView.findViewById(R.id.tadarepentamnt);
                holder.jremarks = (TextView) convertView.findViewById(R.id.tadarepremarks);
                holder.jreason = (TextView) convertView.findViewById(R.id.tadarepreason);
                holder.jmgrstatus = (TextView) convertView.findViewById(R.id.tadarepmgrstatus);
                holder.jmgrtext = (TextView) convertView.findViewById(R.id.tadarepmgrtxt);
                holder.jmgrremarks = (TextView) convertView.findViewById(R.id.tadarepmgrremarks);
                holder.jmgrdatetime = (TextView) convertView.findViewById(R.id.tadarepmgrdatetime);
                holder.jhrstatus = (TextView) convertView.findViewById(R.id.tadarephrstatus);
                holder.jhrtext = (TextView) convertView.findViewById(R.id.tadarephrtext);
                holder.jhrremarks = (TextView) convertView.findViewById(R.id.tadarephrremarks);
                holder.jhrdatetime = (TextView) convertView.findViewById(R.id.tadarephrdatetime);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            tadaobj rowItems = (tadaobj) getItem(position);

            long pos = getItemId(position);
            pos = pos + 1;
            holder.sno.setText(""+pos);
            holder.date.setText(rowItems.getDate());
            holder.name.setText(rowItems.getName());
            holder.subname.setText(rowItems.getSubName());
            holder.fromplace.setText(rowItems.getTravelFrom());
            holder.toplace.setText(rowItems.getTravelTo());
            holder.jactamount.setText(rowItems.getActualAmount());
            holder.jentryamount.setText(rowItems.getEntryAmount());
            holder.jremarks.setText(rowItems.getRemarks());
            holder.jreason.setText(rowItems.getReason());
            // The raw manager status is shown first and is then replaced below by its word, so the
            // raw code never stays on screen.
            holder.jmgrstatus.setText(rowItems.getMgrStatus());
            holder.jmgrremarks.setText(rowItems.getMgrRemarks());
            holder.jmgrdatetime.setText(rowItems.getMgrDateaandTime());
            holder.jhrremarks.setText(rowItems.getHRRemarks());
            holder.jhrdatetime.setText(rowItems.getHRDateaandTime());
            // "555" maps to Approved in green, "556" to Clarification Need in red and "557" to
            // Rejected in magenta; any other value, including an empty string, maps to Pending in
            // blue.
            if ((rowItems.getMgrStatus()).equals("555")) {
                holder.jmgrstatus.setText("Approved");
                holder.jmgrstatus.setTextColor(Color.GREEN);
                rowItems.setMgrText("Approved");
            }
            else if ((rowItems.getMgrStatus()).equals("556")) {
                holder.jmgrstatus.setText("Clarification Need");
                rowItems.setMgrText("Clarification Need");
                holder.jmgrstatus.setTextColor(Color.RED);
            }
            else if ((rowItems.getMgrStatus()).equals("557")) {
                holder.jmgrstatus.setText("Rejected");
                rowItems.setMgrText("Rejected");
                holder.jmgrstatus.setTextColor(Color.MAGENTA);
            } else {
                holder.jmgrstatus.setText("Pending");
                rowItems.setMgrText("Pending");
                holder.jmgrstatus.setTextColor(Color.BLUE);
            }

            // The HR status follows the same pattern with the codes "655", "656" and "657", and
            // any other value also falls back to Pending.
            if ((rowItems.getHRStatus()).equals("655")) {
                holder.jhrstatus.setText("Approved");
                holder.jhrstatus.setTextColor(Color.GREEN);
                rowItems.setHRText("Approved");
            }
            else if ((rowItems.getHRStatus()).equals("656")) {
                holder.jhrstatus.setText("Clarification Need");
                rowItems.setHRText("Clarification Need");
                holder.jhrstatus.setTextColor(Color.RED);
            }
            else if ((rowItems.getHRStatus()).equals("657")) {
                holder.jhrstatus.setText("Rejected");
                rowItems.setHRText("Rejected");
                holder.jhrstatus.setTextColor(Color.MAGENTA);
            } else {
                holder.jhrstatus.setText("Pending");
                rowItems.setHRText("Pending");
                holder.jhrstatus.setTextColor(Color.BLUE);
            }
            // Even positions get a white background and odd positions a light blue one. Every call
            // sets the colour, so a recycled view never keeps the shade of its earlier row.
            if(position %2 ==0)
            {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));

            }
            else
            {
                convertView.setBackgroundColor(Color.parseColor("#F0F8FF"));
            }
            return convertView;



        }

    }





    /**
     * Fetches the report for alterfromdate, altertodate and sessionempid. It replaces ord on
     * success and signals failure through errorcode.
     */
    private class getreports extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting the code here keeps a failure from an earlier search from hiding the
            // results of this one.
            errorcode = 0;
            pDialog = new ProgressDialog(TADAReport.this);
            pDialog.setMessage("Loading..");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            final String NAMESPACE = "http://tempuri.org/";

            final String METHOD_NAME = "IndusMobilegetReportTADA";
            String SOAP_ACTION = NAMESPACE+METHOD_NAME;


            final SoapObject Request = new SoapObject(NAMESPACE,METHOD_NAME);
            Request.addProperty("FromDate",""+alterfromdate);
            Request.addProperty("ToDate",""+altertodate);
            Request.addProperty("UserID",""+sessionempid);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 encode the request in the style an ASMX service
            // expects.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            AndroidHttpTransport at = new AndroidHttpTransport("http://203.0.113.6:90/reportservice/Service.asmx?op=IndusMobilegetReportTADA");
            try {
                // Sets a permit-all StrictMode policy on the worker thread that runs
                // doInBackground, right before the blocking network call.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                at.call(SOAP_ACTION, soapEnvelope);

                // The service returns a single string holding a JSON array. The string is taken
                // from the response before the body is inspected for a fault.
                String responseJSON = ((SoapPrimitive) soapEnvelope.getResponse()).toString();
                if (soapEnvelope.bodyIn instanceof SoapFault) {
                    resultData = ((SoapFault) soapEnvelope.bodyIn).faultstring;
                    Log.i("", resultData);
                } else {
                    SoapObject resultsRequestSOAP = (SoapObject) soapEnvelope.bodyIn;
                    Log.d("WS", String.valueOf(resultsRequestSOAP));
                    resultData = resultsRequestSOAP.toString();
                }
                JSONArray jarr3 = new JSONArray(responseJSON);
                // ord gets its new list only after the response has parsed as a JSON array. A
                // failure inside the loop leaves a partial list, but the error branch then skips
                // binding the adapter.
                ord = new ArrayList<tadaobj>();
                for (int i = 0; i < jarr3.length(); i++) {

                    JSONObject jo = jarr3.getJSONObject(i);
                    // getString throws when a key is absent, so a record missing any of these 15
                    // keys fails the whole fetch through the catch below.
                    String jname = jo.getString("Name");
                    String jdate = jo.getString("Date");
                    String jsubname = jo.getString("SubName");
                    String jfromplce = jo.getString("TravelFrom");
                    String jtoplace = jo.getString("TravelTo");
                    String jactamount = jo.getString("ActualAmount");
                    String jentryamount = jo.getString("EntryAmount");
                    String jremarks = jo.getString("Remarks");
                    String jreason = jo.getString("Reason");
                    String jmgrstatus = jo.getString("MgrStatus");
                    String jmgrremarks = jo.getString("MgrRemarks");
                    String jmgrdatetime = jo.getString("MgrDateaandTime");
                    String jhrremarks = jo.getString("HRRemarks");
                    String jhrdatetime = jo.getString("HRDateaandTime");
                    String jhrstatus = jo.getString("HRStatus");
                    // The manager and HR text arguments are passed as empty strings; getView fills
                    // them in later from the status codes.
                    vi1 = new tadaobj(jname, jdate, jsubname, jfromplce, jtoplace, jactamount, jentryamount, jremarks,jreason,jmgrstatus,"",jmgrremarks,jmgrdatetime,jhrstatus,"",jhrremarks,jhrdatetime);
                    ord.add(vi1);

                }

            }
            catch (Exception e) {
                e.printStackTrace();
                // Every exception, whether from the network, the SOAP layer or JSON parsing, ends
                // up here; it is recorded for the toast in onPostExecute and not rethrown.
                errorcode = 11;
                errorname =e.getMessage();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (errorcode == 11) {
                // The toast joins the exception message with resultData, which can carry the
                // service's fault text.
                Toast.makeText(TADAReport.this, "" + errorname+ resultData, Toast.LENGTH_SHORT).show();

            } else {
                // A new adapter is built over the current ord on every successful search, so the
                // list always matches the latest response.
                GeneralAdapter adapter = new GeneralAdapter(TADAReport.this, ord);
                lv.setAdapter(adapter);
                lv.setEmptyView(EmptyCount);
                EmptyCount.setVisibility(View.VISIBLE);

                // The export button stays visible only when the list has rows, which keeps an
                // export from running on an empty result.
                if(lv.getCount() == 0)
                    Export.setVisibility(View.GONE);
                else
                    Export.setVisibility(View.VISIBLE);




            }



        }
    }

}
