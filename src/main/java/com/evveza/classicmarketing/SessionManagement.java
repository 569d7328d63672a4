/*
 * Keeps the logged-in employee's details in a private SharedPreferences file and reads them back;
 * screens create their own instance over the same file. createLoginSession writes seven values and
 * a login flag in one commit, and getUserDetails returns them as a map. logoutUser clears the file
 * and opens Login in a fresh task, while checkLogin opens Login only when the flag is unset.
 */
package com.evveza.classicmarketing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManagement {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "classicHR";
    private static final String IS_LOGIN = "LoginSuccessfully";

    public static final String KEY_CODE = "Code";
    public static final String KEY_NAME = "Name";
    public static final String KEY_TYPE = "Type";
    public static final String KEY_ASMID = "AsmID";
    public static final String KEY_DESIGNATION = "Designation";
    public static final String KEY_ZONE = "Zone";
    public static final String KEY_GRADECODE = "GradeCode";

    @SuppressLint("CommitPrefEdits")
    public SessionManagement(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the instance's lifetime; each write path ends with commit, which
        // saves synchronously.
        editor = pref.edit();
    }


    public void createLoginSession(String code, String name, String type, String asmid, String designation, String zone, String gradecode) {
        // The flag that isLoggedIn reads is saved in the same commit as the details.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_CODE, code);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_TYPE, type);
        editor.putString(KEY_ASMID, asmid);
        editor.putString(KEY_DESIGNATION, designation);
        editor.putString(KEY_ZONE, zone);
        editor.putString(KEY_GRADECODE, gradecode);
        editor.commit();
    }

    public void checkLogin() {
        if (!this.isLoggedIn()) {

            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, Login.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because _context may be an application context
            // rather than an activity, as OrderScreen passes getApplicationContext().
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);


        }

    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Keys that were never written come back null; before any login every value in the map is
        // null.
        user.put(KEY_CODE, pref.getString(KEY_CODE, null));
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_TYPE, pref.getString(KEY_TYPE, null));
        user.put(KEY_ASMID, pref.getString(KEY_ASMID, null));
        user.put(KEY_DESIGNATION, pref.getString(KEY_DESIGNATION, null));
        user.put(KEY_ZONE, pref.getString(KEY_ZONE, null));
        user.put(KEY_GRADECODE, pref.getString(KEY_GRADECODE, null));
        return user;
    }

    /**
     * Clear session details
     */
    public void logoutUser() {

        // Clearing all data from Shared Preferences
        editor.clear();
        // The clear also removes the login flag, so isLoggedIn returns false afterwards.
        editor.commit();

        // After logout redirect user to Login Activity
        Intent in = new Intent(_context, Login.class);
        // Closing all the Activities
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK together with NEW_TASK removes the task's existing activities, so Back cannot
        // return to screens opened while logged in.
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Add new Flag to start new Activity
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(in);

    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        // False when no login was ever stored or after logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }

}
