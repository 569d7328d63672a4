package com.evveza.classicmarketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import customspinner.SearchableSpinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RetailerTest extends ServerTestBase {

    /**
     * Looks the spinner up by id and hands it to ServerTestBase.select, which idles the main
     * looper so selection listeners and their server calls finish before the next step.
     */
    private static void select(AddRetailer screen, int id, int position) {
        select(screen.findViewById(id), position);
    }

    /**
     * Carries the NAME extra in the same form as the intent that AddRetailer's "Take Order" choice
     * sends, as checked in the first test.
     */
    private Intent forNewRetailer(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("NAME", "Lakshmi Silks");
    }

    @Test
    public void addedRetailerIsStoredListedAndCounted() {
        signIn("E101");
        AddRetailer screen = open(AddRetailer.class);
        select(screen, R.id.cityspin, 1);
        select(screen, R.id.spinformat, 1);
        select(screen, R.id.spinretailclass, 3);
        type(screen.findViewById(R.id.edtretname), "Lakshmi Silks");
        type(screen.findViewById(R.id.edtretmob1), "9845012345");
        // edtmob holds the pin code, as the "Enter Pin Code!" pair in missingFieldsAreToldInTurn
        // shows.
        type(screen.findViewById(R.id.edtmob), "570001");
        type(screen.findViewById(R.id.edtretcontpers), "Lakshmi");
        type(screen.findViewById(R.id.edtretaddress), "Sayyaji Rao Road");
        type(screen.findViewById(R.id.edtretland1), "0821-2421234");
        type(screen.findViewById(R.id.edtretland2), "0821-2425678");
        type(screen.findViewById(R.id.edtretemail), "lakshmisilks@example.com");
        type(screen.findViewById(R.id.edtretmarket), "Devaraja Market");
        type(screen.findViewById(R.id.edtretcontph), "9845067890");
        // Saving asks first; nothing is sent until confirm() presses the positive button.
        click(screen.findViewById(R.id.saveretailer));
        confirm();
        // Row 0 is the retailer saved just now, because each test starts a new server from
        // SoapServer.DATA.
        Map<String, String> row = server.table("retailers").get(0);
        assertEquals("0821-2421234", row.get("Land1"));
        assertEquals("0821-2425678", row.get("Land2"));
        assertEquals("lakshmisilks@example.com", row.get("Email"));
        assertEquals("Devaraja Market", row.get("Market"));
        assertEquals("9845067890", row.get("ContMob1"));
        assertEquals("KA", row.get("StateCode"));
        assertEquals("MYS", row.get("CityCode"));
        assertEquals("EBO", row.get("Type"));
        assertEquals("SOUTH", row.get("Zone"));
        assertEquals("A+", row.get("RetailerCode"));
        assertEquals("M201", row.get("AsmId"));
        assertEquals("E101", row.get("CreatedBy"));

        // After the save a list dialog offers follow-up steps; picking "Take Order" starts
        // TakeOrder2 with the retailer's name.
        pickDialogItem("Take Order");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TakeOrder2.class.getName(), next.getComponent().getClassName());
        assertEquals("Lakshmi Silks", next.getStringExtra("NAME"));

        DayPlanReport report = open(DayPlanReport.class);
        assertEquals("Add Retailer :1", ((TextView) report.findViewById(R.id.txtretailer)).getText().toString());

        // A second employee's dealer list for city MYS holds one existing entry plus the new
        // retailer, so the count is 2 and the new one is at position 1.
        signIn("E102");
        OrderScreen dealers = open(OrderScreen.class, new Intent(RuntimeEnvironment.getApplication(), OrderScreen.class)
                .putExtra("CITYCODE", "MYS"));
        ListView list = dealers.findViewById(R.id.ordlist);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Lakshmi Silks", ((ordobj) list.getAdapter().getItem(1)).getCardname());
    }

    @Test
    public void missingFieldsAreToldInTurn() {
        signIn("E101");
        AddRetailer screen = open(AddRetailer.class);
        // Each pair holds the expected message and, as a string, the id of the field that
        // satisfies it; the id is parsed back when the field is filled.
        String[][] fields = {{"Enter Retailer!", "" + R.id.edtretname}, {"Enter Mobile Number!", "" + R.id.edtretmob1},
                {"Enter Pin Code!", "" + R.id.edtmob}, {"Enter Contact Person!", "" + R.id.edtretcontpers},
                {"Enter Address!", "" + R.id.edtretaddress}};
        // Only the first missing field is reported, so each pass saves, expects the next message
        // and then fills that field with "x".
        for (String[] field : fields) {
            click(screen.findViewById(R.id.saveretailer));
            assertTrue(lastDialogText().contains(field[0]));
            type(screen.findViewById(Integer.parseInt(field[1])), "x");
        }
        // None of the five refused saves reached the server.
        assertTrue(server.table("retailers").isEmpty());
    }

    @Test
    public void takeOrderForTheNewRetailerSaves() {
        signIn("E102");
        TakeOrder2 screen = open(TakeOrder2.class, forNewRetailer(TakeOrder2.class));
        ListView list = screen.findViewById(R.id.ordlist);
        SearchableSpinner brands = screen.findViewById(R.id.brandspin);
        // With the service unreachable, choosing brand 1 leaves the list unfiltered at 2 rows;
        // once online again, reselecting it narrows the list to 1 row.
        offline(() -> select(brands, 1));
        assertEquals(2, list.getAdapter().getCount());
        select(brands, 0);
        select(brands, 1);
        assertEquals(1, list.getAdapter().getCount());
        select(brands, 0);

        // Quantity 4 with an empty amount gives a total of 0.00, so an empty price counts as zero.
        tapRow(list, 0);
        Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.editordqty)).setText("4");
        ((EditText) qty.findViewById(R.id.editamnt)).setText("");
        click(qty.findViewById(R.id.edsandup));
        assertEquals("0.00", ((TextView) screen.findViewById(R.id.txttotlamount)).getText().toString());
        // Reopening the row and entering 80 keeps the quantity of 4, which is checked on the
        // stored line below.
        tapRow(list, 0);
        qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.editamnt)).setText("80");
        click(qty.findViewById(R.id.edsandup));
        // A save attempted while offline stores no order.
        offline(() -> {
            click(screen.findViewById(R.id.prodsave));
            confirm();
        });
        assertTrue(server.table("orders").isEmpty());
        // Back online the same save succeeds, storing the header and one line: item 11, quantity
        // 4, unit price 80.
        click(screen.findViewById(R.id.prodsave));
        confirm();
        assertTrue(lastDialogText().contains("Order Insert Successfully!"));
        assertEquals("Lakshmi Silks", server.table("orders").get(0).get("CardName"));
        assertEquals("11", server.table("orderlines").get(0).get("ItemCode"));
        assertEquals("4", server.table("orderlines").get(0).get("Qty"));
        assertEquals("80", server.table("orderlines").get(0).get("UnitPrice"));
    }

    @Test
    public void noOrderForTheNewRetailerSaves() {
        signIn("E101");
        NoOrder2 screen = open(NoOrder2.class, forNewRetailer(NoOrder2.class));
        // Reason position 2 is stored as "Owner Not Available", as the assertion below checks.
        select(screen.findViewById(R.id.resonspin), 2);
        ((EditText) screen.findViewById(R.id.noorderem)).setText("Owner travelling, visit next week");
        click(screen.findViewById(R.id.btnnoordsave));
        confirm();
        assertTrue(lastDialogText().contains("No- Order Insert Successfully!"));
        Map<String, String> row = server.table("noorders").get(0);
        assertEquals("Lakshmi Silks", row.get("CardName"));
        assertEquals("Owner Not Available", row.get("Reason"));
    }
}
