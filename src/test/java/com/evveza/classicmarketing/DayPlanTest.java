/*
 * Drives the day-plan screens through Robolectric and checks both the prompts each screen shows
 * and the rows it leaves in the server's tables. planToday is the shared route: it fills two
 * product lines, the productivity and target call counts and remarks, then saves once with the
 * connection cut and once normally. Later steps can therefore rely on exactly one stored plan with
 * two lines. The first test covers clearing, brand switching and the once-a-day rule. The day-end
 * test reads that plan back and records achievements, and the last test stores a customer-based
 * plan for another user type.
 */
package com.evveza.classicmarketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class DayPlanTest extends ServerTestBase {

    /** Plans 5 Shirts and 3 Trousers of the first brand for E101. */
    private void planToday() {
        TodayPlanMBO screen = open(TodayPlanMBO.class);
        click(screen.findViewById(R.id.dailysave));
        // Saving with no quantity entered is refused first, before any check on the call counts.
        assertTrue(lastDialogText().contains("Plese Enter any One Qty"));
        ListView list = screen.findViewById(R.id.prodlist);
        // Each pair is quantity then line remark, and pair i goes to list row i, so the first
        // product gets 5 and the second 3.
        String[][] lines = {{"5", "Festival stock"}, {"3", "Slim fit"}};
        for (int i = 0; i < lines.length; i++) {
            tapRow(list, i);
            Dialog dialog = ShadowDialog.getLatestDialog();
            type(dialog.findViewById(R.id.editordqty), lines[i][0]);
            type(dialog.findViewById(R.id.editamnt), lines[i][1]);
            click(dialog.findViewById(R.id.edsandup));
        }
        // The total is the sum of the line quantities, 5 + 3 = 8, shown with two decimals.
        assertEquals("8.00", ((TextView) screen.findViewById(R.id.dailyQty)).getText().toString());
        // Each save stops at the first missing field: productivity calls are asked for before
        // target calls.
        click(screen.findViewById(R.id.dailysave));
        assertTrue(lastDialogText().contains("Please Enter Productivity Calls"));
        type(screen.findViewById(R.id.mboprodcal), "6");
        click(screen.findViewById(R.id.dailysave));
        assertTrue(lastDialogText().contains("Please Enter Target Calls"));
        type(screen.findViewById(R.id.mbotarcal), "10");
        type(screen.findViewById(R.id.dailyremarks), "Cover Jayanagar");
        // The first confirmed save runs with the server unreachable; the next assertion shows no
        // plan row was written, so the retry below stores the only one.
        offline(() -> {
            click(screen.findViewById(R.id.dailysave));
            confirm();
        });
        assertTrue(server.table("plans").isEmpty());
        click(screen.findViewById(R.id.dailysave));
        confirm();
        assertTrue(lastDialogText().contains("Daily Plan Added Successfully!"));
    }

    @Test
    public void mboPlanClearsThenIsStoredWithItsLinesAndOnlyOnceADay() {
        signIn("E101");
        // Entering a quantity and then clearing finishes the screen and starts a fresh copy, which
        // is opened from the started intent to show the total is blank again.
        TodayPlanMBO cleared = open(TodayPlanMBO.class);
        tapRow((ListView) cleared.findViewById(R.id.prodlist), 0);
        type(ShadowDialog.getLatestDialog().findViewById(R.id.editordqty), "5");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.edsandup));
        click(cleared.findViewById(R.id.dailyclear));
        assertTrue(cleared.isFinishing());
        TodayPlanMBO reopened = open(TodayPlanMBO.class, shadowOf(cleared).getNextStartedActivity());
        assertEquals("", ((TextView) reopened.findViewById(R.id.dailyQty)).getText().toString());
        tapRow((ListView) reopened.findViewById(R.id.prodlist), 0);
        type(ShadowDialog.getLatestDialog().findViewById(R.id.editordqty), "5");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.edsandup));
        // A brand change resets entered quantities even after a failed load while offline: back on
        // brand 0 the total is blank and saving is refused again.
        customspinner.SearchableSpinner brands = reopened.findViewById(R.id.prodsample);
        offline(() -> select(brands, 1));
        select(brands, 0);
        assertEquals("", ((TextView) reopened.findViewById(R.id.dailyQty)).getText().toString());
        click(reopened.findViewById(R.id.dailysave));
        assertTrue(lastDialogText().contains("Plese Enter any One Qty"));
        planToday();
        Map<String, String> plan = server.table("plans").get(0);
        assertEquals("1", plan.get("TargetBrandCode"));
        // The summed quantity is stored with one decimal (8.0), while the call counts and remarks
        // are stored as typed.
        assertEquals("8.0", plan.get("TargetTotalQty"));
        assertEquals("6", plan.get("TargetTotalProdCalls"));
        assertEquals("10", plan.get("TargetTotalCalls"));
        assertEquals("Cover Jayanagar", plan.get("Remarks"));
        List<Map<String, String>> lines = server.table("planlines");
        assertEquals(2, lines.size());
        assertEquals("Shirts", lines.get(0).get("TargetProductName"));
        assertEquals("5", lines.get(0).get("TargetLineQty"));
        assertEquals("Festival stock", lines.get(0).get("LineRemarks"));
        assertEquals("3", lines.get(1).get("TargetLineQty"));

        // A second open on the same day is refused because this user already has a plan.
        open(TodayPlanMBO.class);
        assertTrue(lastDialogText().contains("Daily Plan Already Added!"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void dayEndNeedsThePlanThenStoresTheAchievements() {
        signIn("E101");
        // With no plan yet, the day-end screen refuses to proceed.
        open(TodayPlanEndMBO.class);
        assertTrue(lastDialogText().contains("First You should create Day Plan."));

        planToday();
        // The end screen is prefilled from the stored plan: total quantity, target calls and one
        // row per plan line.
        TodayPlanEndMBO screen = open(TodayPlanEndMBO.class);
        assertEquals("8.0", ((EditText) screen.findViewById(R.id.dailyendtargetqty)).getText().toString());
        assertEquals("10", ((EditText) screen.findViewById(R.id.mboendtarcal)).getText().toString());
        ListView list = screen.findViewById(R.id.endebolist);
        assertEquals(2, list.getAdapter().getCount());
        // Only the second line gets an achieved quantity (2); the untouched first line is stored
        // as 0.
        tapRow(list, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3", ((EditText) dialog.findViewById(R.id.editendtarqty)).getText().toString());
        type(dialog.findViewById(R.id.editendachqty), "2");
        click(dialog.findViewById(R.id.edupdate));
        type(screen.findViewById(R.id.mboendachcal), "9");
        type(screen.findViewById(R.id.mboendachprodcal), "4");
        click(screen.findViewById(R.id.dailyendsave));
        confirm();
        assertTrue(lastDialogText().contains("Daily Plan End Added Successfully!"));

        Map<String, String> plan = server.table("plans").get(0);
        assertEquals("9", plan.get("AchTotalCalls"));
        assertEquals("4", plan.get("AchTotalProdcalls"));
        List<Map<String, String>> lines = server.table("planlines");
        assertEquals("0", lines.get(0).get("AchLineQty"));
        assertEquals("2", lines.get(1).get("AchLineQty"));
    }

    @Test
    public void eboPlanNeedsACustomerAndNamesIt() {
        signIn("E102");
        TodayPlanEBO_LFS screen = open(TodayPlanEBO_LFS.class);
        // Saving before a customer row is tapped is refused.
        click(screen.findViewById(R.id.daysavelfsbeo));
        assertTrue(lastDialogText().contains("Please Select Any one Customer"));

        ListView list = screen.findViewById(R.id.daylistlfsebo);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 picks the second customer; its code and name are stored with the remarks and the
        // signed-in user as CreatedBy.
        tapRow(list, 1);
        type(screen.findViewById(R.id.lfseboremarks), "Festival display check");
        click(screen.findViewById(R.id.daysavelfsbeo));
        confirm();
        assertTrue(lastDialogText().contains("Daily Plan Added Successfully!"));
        Map<String, String> plan = server.table("dailyplans").get(0);
        assertEquals("D006", plan.get("CardCode"));
        assertEquals("Palace Trends", plan.get("CardName"));
        assertEquals("Festival display check", plan.get("Remarks"));
        assertEquals("E102", plan.get("CreatedBy"));
    }
}
