package com.evveza.classicmarketing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;

/**
 * The start (README): starts the SOAP stand-in and the launcher activity Login with Robolectric as the host,
 * signs in with the user ID and password given and prints what the screen then shows.
 */
public class StartApp {

    public static void main(String[] args) {
        // A missing argument becomes an empty string, so Login is tried with an empty field.
        System.setProperty("start.user", args.length > 0 ? args[0] : "");
        System.setProperty("start.password", args.length > 1 ? args[1] : "");
        Result result = JUnitCore.runClasses(Run.class);
        // Failure traces go to stderr; the exit code is 0 only when the run succeeded.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Run extends ServerTestBase {
        @Test
        public void start() {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            ((EditText) login.findViewById(R.id.edtuserid)).setText(System.getProperty("start.user"));
            ((EditText) login.findViewById(R.id.edtpassword)).setText(System.getProperty("start.password"));
            click(login.findViewById(R.id.btnlogin));
            Intent next = shadowOf(login).getNextStartedActivity();
            // No started activity means Login did not pass, so the text of its last dialog is
            // printed as the reason.
            if (next == null) {
                System.out.println("Login shows: " + lastDialogText().trim());
                return;
            }
            // Robolectric records the intent but does not start the activity, so HomeScreen is
            // built from it here to receive Login's extras.
            AppCompatActivity home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
            idle();
            System.out.println("Activity: " + home.getClass().getSimpleName());
            System.out.println("Title: " + home.getSupportActionBar().getTitle() + " - " + home.getSupportActionBar().getSubtitle());
            // Only TextViews that are shown under the content view are gathered.
            System.out.println("Shows:\n" + texts(home.findViewById(android.R.id.content)).trim());
        }
    }
}
