/*
 * Follows a dealer visit from the dealer list through order taking, item picking, no-order reports
 * and payment collection. Each test checks screen state and the rows written to the server's
 * tables. Most tests open a screen for one dealer with forDealer and save through a confirm
 * dialog. Some first save with the connection cut to show that a failed save stores nothing.
 * Totals are compared as formatted strings, so their decimals are part of each assertion.
 */
package com.evveza.classicmarketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vieworder.ViewOrderScreen;

public class OrdersTest extends ServerTestBase {

    /**
     * Renders the row fresh from the adapter with no convert view, so the list needs no layout
     * pass.
     */
    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void dealerListFiltersPicksAndOpensTheDealersScreens() {
        signIn("E101");
        OrderScreen screen = open(OrderScreen.class, new Intent(RuntimeEnvironment.getApplication(), OrderScreen.class)
                .putExtra("CITYCODE", "BLR"));
        ListView list = screen.findViewById(R.id.ordlist);
        assertFalse(drawingNotifies(list));
        // Serial numbers are one-based: row index 1 shows 2.
        assertEquals("2", rowText(list, 1, R.id.ordlistsno));
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.ordicon);
        assertTrue(icon.getDrawable() instanceof TextDrawable);

        // Taking an order before any dealer row is selected is refused.
        click(screen.findViewById(R.id.takeorder));
        assertTrue(lastDialogText().contains("Please Select Any one Customer"));

        // A bare MenuBuilder lets the test create the options menu itself and drive its search
        // view. A lower-case query still leaves one matching row, so the filter ignores case.
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("bharat", false);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the filtered row 0 selects the matching dealer: the subtitle shows its name and
        // the order intent carries its code, so filtered positions map back to the right dealer.
        tapRow(list, 0);
        assertEquals("Bharat Fashions", screen.getSupportActionBar().getSubtitle().toString());

        click(screen.findViewById(R.id.takeorder));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TakeOrderScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("D002", next.getStringExtra("CARDCODE"));
        click(screen.findViewById(R.id.btnpayment));
        assertEquals(PaymentCollection.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Only the action and host of the maps intent are checked, not the rest of its data.
        click(screen.findViewById(R.id.btnshowmaps));
        Intent maps = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("www.google.com", Uri.parse(maps.getDataString()).getHost());
    }

    @Test
    public void cityWithoutDealersSaysNoRecord() {
        // This user's city has no dealers, so the list screen opens with a no-record dialog.
        signIn("E103");
        open(OrderScreen.class, new Intent(RuntimeEnvironment.getApplication(), OrderScreen.class).putExtra("CITYCODE", "MYS"));
        assertTrue(lastDialogText().contains("No record Found!"));
    }

    @Test
    public void takeOrderSavesTheLinesWithQtyAndHistoryCountsIt() {
        signIn("E101");
        TakeOrderScreen screen = open(TakeOrderScreen.class, forDealer(TakeOrderScreen.class));
        ListView list = screen.findViewById(R.id.ordlist);
        assertFalse(drawingNotifies(list));
        assertEquals("Shirts", rowText(list, 0, R.id.listitemitemname));
        assertEquals("Trousers", rowText(list, 1, R.id.listitemitemname));

        tapRow(list, 1);
        Dialog qty = ShadowDialog.getLatestDialog();
        // For this user the quantity dialog hides the amount field; the sale entry test below
        // shows it for another user.
        assertEquals(View.GONE, qty.findViewById(R.id.editamnt).getVisibility());
        type(qty.findViewById(R.id.editordqty), "6");
        click(qty.findViewById(R.id.edsandup));
        // The total quantity shows with one decimal, 6 → 6.0, and is stored that way, while the
        // line keeps Qty 6.
        assertEquals("6.0", ((TextView) screen.findViewById(R.id.txttotlqty)).getText().toString());

        // The offline save must neither report success nor write an order; the online retry then
        // writes exactly one order and one line.
        offline(() -> {
            click(screen.findViewById(R.id.prodsave));
            confirm();
        });
        assertFalse(lastDialogText().contains("Order Insert Successfully!"));
        assertTrue(server.table("orders").isEmpty());
        click(screen.findViewById(R.id.prodsave));
        confirm();
        assertTrue(lastDialogText().contains("Order Insert Successfully!"));
        Map<String, String> order = server.table("orders").get(0);
        assertEquals("D001", order.get("CardCode"));
        assertEquals("E101", order.get("CreatedBy"));
        assertEquals("6.0", order.get("TotalQty"));
        List<Map<String, String>> lines = server.table("orderlines");
        assertEquals(1, lines.size());
        assertEquals("12", lines.get(0).get("ItemCode"));
        assertEquals("Trousers", lines.get(0).get("ItemName"));
        assertEquals("6", lines.get(0).get("Qty"));

        // Order history opens on today's date, and its call count ends in 1 for the single order
        // saved above.
        ViewOrderScreen history = open(ViewOrderScreen.class);
        assertEquals(LocalDate.now().toString(), ((TextView) history.findViewById(R.id.viewfrmdate)).getText().toString());
        assertTrue(((TextView) history.findViewById(R.id.totlcalls)).getText().toString().endsWith("1"));
    }

    @Test
    public void saleEntryAsksForValueAndNoRowsCannotBeSaved() {
        signIn("E102");
        TakeOrderScreen screen = open(TakeOrderScreen.class, forDealer(TakeOrderScreen.class));
        tapRow((ListView) screen.findViewById(R.id.ordlist), 0);
        Dialog qty = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, qty.findViewById(R.id.editamnt).getVisibility());
        type(qty.findViewById(R.id.editordqty), "2");
        type(qty.findViewById(R.id.editamnt), "150.5");
        click(qty.findViewById(R.id.edsandup));
        // With quantity 2 and value 150.5, the total amount shows 150.50, and the line stores
        // 150.5 as both UnitPrice and Amount.
        assertEquals("150.50", ((TextView) screen.findViewById(R.id.txttotlamount)).getText().toString());
        click(screen.findViewById(R.id.prodsave));
        confirm();
        Map<String, String> line = server.table("orderlines").get(0);
        assertEquals("150.5", line.get("UnitPrice"));
        assertEquals("150.5", line.get("Amount"));

        // An emptied amount is read as zero, so the total falls to 0.00.
        tapRow((ListView) screen.findViewById(R.id.ordlist), 0);
        type(ShadowDialog.getLatestDialog().findViewById(R.id.editamnt), "");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.edsandup));
        assertEquals("0.00", ((TextView) screen.findViewById(R.id.txttotlamount)).getText().toString());

        // The server stays stopped for the rest of the test, so saving on a freshly opened screen
        // reports that it could not save.
        server.stop();
        TakeOrderScreen offline = open(TakeOrderScreen.class, forDealer(TakeOrderScreen.class));
        click(offline.findViewById(R.id.prodsave));
        assertTrue(lastDialogText().contains("Could not Save!."));
    }

    @Test
    public void brandsProductsLoadAgainAfterAFailedLoad() {
        signIn("E101");
        TakeOrderScreen screen = open(TakeOrderScreen.class, forDealer(TakeOrderScreen.class));
        customspinner.SearchableSpinner brands = screen.findViewById(R.id.brandspin);
        ListView list = screen.findViewById(R.id.ordlist);
        // Brand 1 selected while offline leaves the two earlier rows. Going back to brand 0 and
        // then to brand 1 online loads brand 1's single product, so the failed load does not block
        // a later one.
        offline(() -> select(brands, 1));
        assertEquals(2, list.getAdapter().getCount());
        select(brands, 0);
        select(brands, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("T-Shirts", rowText(list, 0, R.id.listitemitemname));
    }

    @Test
    public void itemPickerReturnsAPickOrNothingAndAddItemOrdersThePick() {
        signIn("E101");
        TakeOrderScreen screen = open(TakeOrderScreen.class, forDealer(TakeOrderScreen.class));
        ListView list = screen.findViewById(R.id.ordlist);
        // Add item with no picked name shows a toast and adds no row.
        click(screen.findViewById(R.id.prodadditem));
        assertEquals("Choose any one Item Name", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        // Tapping the name field starts the picker for a result and passes the current brand,
        // product and product name.
        click(screen.findViewById(R.id.edtitemname));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("Classic", pick.getStringExtra("BRAND"));
        assertEquals("Shirts", pick.getStringExtra("PRODUCT"));
        assertEquals("Formal Shirt", pick.getStringExtra("PRODUCTNAME"));

        GetItemnameAdapter picker = open(GetItemnameAdapter.class, pick);
        ListView items = picker.findViewById(R.id.takeitemlist);
        assertEquals(2, items.getAdapter().getCount());
        // Tapping row 1 ends the picker with result code 2 and that item's code; receiveResult
        // then hands the pair back to the order screen, which writes the item's full name.
        tapRow(items, 1);
        assertEquals(2, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("IT1002", picked.getStringExtra("ITEMCODE"));
        shadowOf(screen).receiveResult(pick, 2, picked);
        assertEquals("Formal Shirt Blue 42", ((EditText) screen.findViewById(R.id.edtitemname)).getText().toString());

        GetItemnameAdapter left = open(GetItemnameAdapter.class, pick);
        // Backing out returns code 11. The order screen then shows the choose-item toast and keeps
        // the earlier pick in the field.
        left.onBackPressed();
        assertEquals(11, shadowOf(left).getResultCode());
        shadowOf(screen).receiveResult(pick, 11, shadowOf(left).getResultIntent());
        assertEquals("Choose any one Item Name", ShadowToast.getTextOfLatestToast());
        assertEquals("Formal Shirt Blue 42", ((EditText) screen.findViewById(R.id.edtitemname)).getText().toString());

        // The pick is appended as row index 2 after the two loaded products. Only that row gets a
        // quantity, so the saved order has just that line.
        click(screen.findViewById(R.id.prodadditem));
        assertEquals("IT1002", rowText(list, 2, R.id.listitemcode));
        tapRow(list, 2);
        Dialog qty = ShadowDialog.getLatestDialog();
        type(qty.findViewById(R.id.editordqty), "4");
        click(qty.findViewById(R.id.edsandup));
        click(screen.findViewById(R.id.prodsave));
        confirm();
        Map<String, String> line = server.table("orderlines").get(0);
        assertEquals("IT1002", line.get("ItemCode"));
        assertEquals("Formal Shirt Blue 42", line.get("ItemName"));
        assertEquals("4", line.get("Qty"));
    }

    @Test
    public void noOrderNeedsAReasonAndLongRemarks() {
        signIn("E101");
        NoOrderScreen screen = open(NoOrderScreen.class, forDealer(NoOrderScreen.class));
        // Checks run in order: a reason first, then remarks of at least 20 characters. "Shop
        // closed today" has 17 and is refused; the longer text passes.
        click(screen.findViewById(R.id.btnnoordsave));
        assertTrue(lastDialogText().contains("Choose Any One value!."));

        customspinner.SearchableSpinner reasons = screen.findViewById(R.id.resonspin);
        select(reasons, 3);
        type(screen.findViewById(R.id.noorderem), "Shop closed today");
        click(screen.findViewById(R.id.btnnoordsave));
        assertTrue(lastDialogText().contains("Remarks Type Minimum 20 Character!."));

        type(screen.findViewById(R.id.noorderem), "Shop closed for the festival week");
        click(screen.findViewById(R.id.btnnoordsave));
        confirm();
        assertTrue(lastDialogText().contains("No- Order Insert Successfully!"));
        // The reason is stored by its label, not by its list position.
        Map<String, String> row = server.table("noorders").get(0);
        assertEquals("D001", row.get("CardCode"));
        assertEquals("Shop Closed", row.get("Reason"));
        assertEquals("Shop closed for the festival week", row.get("Remarks"));
    }

    @Test
    public void cashPaymentTotalsTheDenominations() {
        signIn("E101");
        PaymentCollection screen = open(PaymentCollection.class, forDealer(PaymentCollection.class));
        // Payment type 1 is cash and shows the denomination block.
        select(screen.findViewById(R.id.spinnerpayment), 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.onel).getVisibility());
        type(screen.findViewById(R.id.edtcash500), "3");
        // Idling 600 ms lets work posted after each edit run. Each row total is count × note, 3 ×
        // 500 = 1500.0, and the grand total adds 4 × 10 for 1540.0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        type(screen.findViewById(R.id.edtcash10), "4");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("1500.0", ((TextView) screen.findViewById(R.id.txttotcash500)).getText().toString());
        assertEquals("1540.0", ((TextView) screen.findViewById(R.id.txttotalamnt)).getText().toString());
        // An emptied count is read as zero, so the total falls back to 1500.0.
        type(screen.findViewById(R.id.edtcash10), "");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("1500.0", ((TextView) screen.findViewById(R.id.txttotalamnt)).getText().toString());

        click(screen.findViewById(R.id.paysave));
        confirm();
        assertTrue(lastDialogText().contains("Payment Collections added Successfully!"));
        Map<String, String> row = server.table("payments").get(0);
        assertEquals("Cash", row.get("Type"));
        assertEquals("1500.0", row.get("TotalCash"));
    }

    @Test
    public void chequeChecksEachFieldThenSaves() {
        signIn("E101");
        PaymentCollection screen = open(PaymentCollection.class, forDealer(PaymentCollection.class));
        // The cheque layout shows with no type chosen, and the saved row below has type Cheque.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.firstLayout).getVisibility());
        // Each entry is the expected message, the field id as text and a value. Each save stops at
        // the first empty field in this order, and the loop fills that field before the next
        // click.
        String[][] fields = {{"Please Enter Bank Name", "" + R.id.chachequebank, "State Bank"},
                {"Please Enter Branch Name", "" + R.id.chachequebranch, "MG Road"},
                {"Please Enter Cheque Date", "" + R.id.chachequedate, "Dec 17, 2026"},
                {"Please Enter Cheque No", "" + R.id.chachequeno, "004512"},
                {"Please Enter Cheque Amount", "" + R.id.chamount, "25000"}};
        for (String[] field : fields) {
            click(screen.findViewById(R.id.paysave));
            assertTrue(lastDialogText().contains(field[0]));
            type(screen.findViewById(Integer.parseInt(field[1])), field[2]);
        }
        click(screen.findViewById(R.id.paysave));
        confirm();
        Map<String, String> row = server.table("payments").get(0);
        assertEquals("Cheque", row.get("Type"));
        assertEquals("State Bank", row.get("BankName"));
        assertEquals("004512", row.get("ChequeNo"));
        assertEquals("25000", row.get("ChequeAmount"));
    }
}
