/*
 * Builds up activity through the order and no-order screens, then checks what the report screens
 * count and show. noOrder records one no-order call for a dealer, so one saved order plus one
 * no-order gives two calls, one of them productive. The manager test reads the team list and a
 * member's counts after tapping that member. The travel report tests pick a date range through the
 * date dialogs and search. They then check the list rows, each status word's colour and an
 * exported spreadsheet read back with POI.
 */
package com.evveza.classicmarketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReportsTest extends ServerTestBase {

    private void noOrder() {
        NoOrderScreen screen = open(NoOrderScreen.class, forDealer(NoOrderScreen.class));
        select(screen.findViewById(R.id.resonspin), 1);
        ((EditText) screen.findViewById(R.id.noorderem)).setText("Enough stock till next month");
        click(screen.findViewById(R.id.btnnoordsave));
        confirm();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void ownReportCountsTodaysCalls() {
        signIn("E101");
        TakeOrderScreen order = open(TakeOrderScreen.class, forDealer(TakeOrderScreen.class));
        tapRow((ListView) order.findViewById(R.id.ordlist), 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editordqty)).setText("7");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.edsandup));
        click(order.findViewById(R.id.prodsave));
        confirm();
        noOrder();

        DayPlanReport report = open(DayPlanReport.class);
        assertEquals(View.VISIBLE, report.findViewById(R.id.txtNocount).getVisibility());
        assertEquals("Ravi Kumar", text(report, R.id.txtName));
        // Two calls are expected, the order and the no-order. Only the order is productive, and
        // its quantity of 7 is the total.
        assertEquals("Total Calls : 2", text(report, R.id.txttotlqty).trim());
        assertEquals("Productivity Calls : 1", text(report, R.id.txtprodcalls));
        assertEquals("Total Qty :7", text(report, R.id.txttotalcalls));
        assertEquals("Add Retailer :0", text(report, R.id.txtretailer));
    }

    @Test
    public void managerSeesTheTeamAndAMembersCounts() {
        signIn("E102");
        noOrder();
        // The earlier user's no-order stays on the server after the switch to the manager, so the
        // member's counts include it.
        signIn("M201");
        DayPlanReport report = open(DayPlanReport.class);
        ListView team = report.findViewById(R.id.reportlis);
        assertEquals(View.VISIBLE, report.findViewById(R.id.onela).getVisibility());
        assertEquals(2, team.getAdapter().getCount());
        View row = team.getAdapter().getView(1, null, team);
        assertEquals("Priya Nair", ((TextView) row.findViewById(R.id.repolistname)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.ordicon2)).getDrawable() instanceof TextDrawable);

        // Clicking position 1 loads that member's counts; idle() lets the reload finish before the
        // fields are read.
        team.performItemClick(row, 1, 1);
        idle();
        assertEquals("Priya Nair", text(report, R.id.txtName));
        assertEquals("Total Calls : 1", text(report, R.id.txttotlqty).trim());
        assertEquals("Productivity Calls : 0", text(report, R.id.txtprodcalls));
    }

    private static void pickDate(TADAReport screen, int field, int year, int month, int day) {
        click(screen.findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 10 displays as the eleventh month, as
        // the from-date assertion checks.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void tadaSearchShowsStatusWordsAndExportsTheRows() throws Exception {
        signIn("E101");
        TADAReport screen = open(TADAReport.class);
        assertEquals(View.GONE, screen.findViewById(R.id.export).getVisibility());
        pickDate(screen, R.id.mboplanfrmdate, 2026, 10, 1);
        pickDate(screen, R.id.mboplantodate, 2026, 10, 30);
        assertEquals("2026-11-01", text(screen, R.id.mboplanfrmdate));
        // The offline search fails first; the online retry must still fill the list with four rows
        // and reveal the export button.
        offline(() -> click(screen.findViewById(R.id.search_button)));
        click(screen.findViewById(R.id.search_button));

        ListView list = screen.findViewById(R.id.replistdayplan);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.export).getVisibility());

        // A plain file is created where the export folder goes, so the first export cannot create
        // its folder and reports failure; deleting the file lets the second export succeed.
        File folder = new File(Environment.getExternalStorageDirectory(), "acmereports");
        assertTrue(folder.createNewFile());
        click(screen.findViewById(R.id.export));
        confirm();
        assertTrue(lastDialogText().contains("Report cannot be Created"));
        assertTrue(folder.delete());

        click(screen.findViewById(R.id.export));
        confirm();
        assertTrue(lastDialogText().contains("Excel sheet export Succesfully"));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        try (FileInputStream in = new FileInputStream(files[0])) {
            HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
            assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("HR Approval Date", sheet.getRow(0).getCell(14).getStringCellValue());
            // The sheet holds a header row plus one row per listed entry, 1 + 4 = 5.
            assertEquals(5, sheet.getPhysicalNumberOfRows());
            assertEquals("2026-11-09", sheet.getRow(2).getCell(1).getStringCellValue());
            assertEquals("Clarification Need", sheet.getRow(2).getCell(9).getStringCellValue());
            assertEquals("Rejected", sheet.getRow(3).getCell(12).getStringCellValue());
        }

        // In list order, each manager status word has its own text colour; the HR status shows the
        // same word, but its colour is not checked.
        String[] words = {"Approved", "Clarification Need", "Rejected", "Pending"};
        int[] colours = {Color.GREEN, Color.RED, Color.MAGENTA, Color.BLUE};
        for (int i = 0; i < words.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView manager = row.findViewById(R.id.tadarepmgrstatus);
            assertEquals(words[i], manager.getText().toString());
            assertEquals(colours[i], manager.getCurrentTextColor());
            assertEquals(words[i], ((TextView) row.findViewById(R.id.tadarephrstatus)).getText().toString());
        }
    }

    @Test
    public void tadaSearchWithNoRowShowsTheEmptyText() {
        signIn("E101");
        TADAReport screen = open(TADAReport.class);
        pickDate(screen, R.id.mboplanfrmdate, 2025, 0, 1);
        pickDate(screen, R.id.mboplantodate, 2025, 0, 31);
        // A range with no rows shows the empty-count text and keeps export hidden.
        click(screen.findViewById(R.id.search_button));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptycount).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.export).getVisibility());
    }
}
