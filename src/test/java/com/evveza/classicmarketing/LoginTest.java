/*
 * Exercises the login screen through typeAndLogin, which fills the two fields and clicks login,
 * and then inspects the stored session and the next started activity. A correct pair opens home
 * and finishes login, and an existing session skips the form. A wrong password or an empty field
 * shows a dialog and leaves no session.
 */
package com.evveza.classicmarketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

public class LoginTest extends ServerTestBase {

    /**
     * Opens a new login screen on each call, so every attempt starts from its own form.
     */
    private Login typeAndLogin(String user, String password) {
        Login login = open(Login.class);
        ((EditText) login.findViewById(R.id.edtuserid)).setText(user);
        ((EditText) login.findViewById(R.id.edtpassword)).setText(password);
        click(login.findViewById(R.id.btnlogin));
        return login;
    }

    @Test
    public void goodUserIsSignedInAndOpensHome() {
        Login login = typeAndLogin("E101", "mbo101");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("Ravi Kumar", new SessionManagement(login).getUserDetails().get(SessionManagement.KEY_NAME));
        assertTrue(login.isFinishing());
    }

    @Test
    public void signedInUserGoesStraightToHome() {
        signIn("E104");
        Login login = open(Login.class);
        assertEquals(HomeScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreTold() {
        Login login = typeAndLogin("E101", "wrong");
        // The message argument prints the actual dialog text if the check fails.
        assertTrue(lastDialogText(), lastDialogText().contains("Invalid User ID or Password!"));
        assertTrue(!new SessionManagement(login).isLoggedIn());
        // Empty user id and empty password each get their own message.
        typeAndLogin("", "x");
        assertTrue(lastDialogText().contains("Enter User ID!"));
        typeAndLogin("E101", "");
        assertTrue(lastDialogText().contains("Enter Password!"));
    }
}
