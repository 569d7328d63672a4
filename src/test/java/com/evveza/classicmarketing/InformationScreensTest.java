/*
 * Covers three small behaviours outside the main flows: the incentives screen's title and up
 * button, the message viewer copying its intent extras into its fields, and the sign-out that
 * follows a system time change. The first two build their activities directly with Robolectric and
 * do not sign in.
 */
package com.evveza.classicmarketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InformationScreensTest extends ServerTestBase {

    @Test
    public void incentivesOpensWithItsTitleAndUpClosesIt() {
        Incentive screen = Robolectric.buildActivity(Incentive.class).setup().get();
        assertEquals("Incentives", screen.getSupportActionBar().getTitle().toString());
        assertFalse(screen.isFinishing());
        // Clicking the home menu item, the action bar's up button, finishes the activity.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void viewMessageShowsSubjectMessageAndDate() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SingleChatView.class)
                .putExtra("ITEMCODE", "Target review").putExtra("ITEMNAME", "Meet at 5 pm").putExtra("DATE", "2026-12-17");
        SingleChatView screen = Robolectric.buildActivity(SingleChatView.class, in).setup().get();
        assertEquals("Target review", ((EditText) screen.findViewById(R.id.singlesub)).getText().toString());
        assertEquals("Meet at 5 pm", ((EditText) screen.findViewById(R.id.singlemessage)).getText().toString());
        assertEquals("2026-12-17", ((EditText) screen.findViewById(R.id.singledate)).getText().toString());
    }

    @Test
    public void dateOrTimeChangeSignsTheUserOut() {
        signIn("E101");
        SessionManagement session = new SessionManagement(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        // idle() runs the queued broadcast delivery. Afterwards the session is cleared, a static
        // flag is set and login is started from the application context.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();
        assertFalse(session.isLoggedIn());
        assertTrue(AllValiable.getdattimechanged);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }
}
