/*
 * Checks the home screen's navigation by which activity each button starts and with what extras.
 * The orders button walks two picker dialogs, state then city, and passes the chosen city's code
 * to the dealer list, which the test opens from that same intent. The day-plan target depends on
 * the signed-in user, so the second test signs in two users and compares them; logout clears the
 * session and returns to login.
 */
package com.evveza.classicmarketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class HomeScreenTest extends ServerTestBase {

    @Test
    public void ordersPicksStateThenCityAndListsThatCitysDealers() {
        signIn("E101");
        HomeScreen home = open(HomeScreen.class);
        click(home.findViewById(R.id.btnorders));
        pickDialogItem("Karnataka");
        pickDialogItem("Bengaluru");
        // Picking the city ends the flow, and the order screen is started with CITYCODE for that
        // city.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("BLR", next.getStringExtra("CITYCODE"));

        OrderScreen orders = open(OrderScreen.class, next);
        ListView list = orders.findViewById(R.id.ordlist);
        assertEquals(2, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.ordlistcrdname);
        assertEquals("Bharat Fashions", name.getText().toString());
    }

    @Test
    public void buttonsOpenTheirScreensDayPlanByTypeAndLogoutSignsOut() {
        signIn("E102");
        HomeScreen home = open(HomeScreen.class);
        // Each pair is a button id and the activity it must start. Reading the started intent
        // after every click takes it off Robolectric's queue, so each check sees only its own
        // click.
        Object[][] buttons = {{R.id.btnaddretailer, AddRetailer.class}, {R.id.btndayplan, TodayPlanEBO_LFS.class},
                {R.id.btndayplanend, TodayPlanEndMBO.class}, {R.id.btnactivityreport, DayPlanReport.class},
                {R.id.btntadareport, TADAReport.class}, {R.id.btnincentive, Incentive.class}};
        for (Object[] button : buttons) {
            click(home.findViewById((Integer) button[0]));
            assertEquals(((Class<?>) button[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        click(home.findViewById(R.id.btnlogout));
        assertFalse(new SessionManagement(home).isLoggedIn());
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The same day-plan button sends this other user to the MBO plan screen instead.
        signIn("E101");
        HomeScreen mbo = open(HomeScreen.class);
        click(mbo.findViewById(R.id.btndayplan));
        assertEquals(TodayPlanMBO.class.getName(), shadowOf(mbo).getNextStartedActivity().getComponent().getClassName());
    }
}
