package com.evveza.classicmarketing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import soapserver.SoapServer;

/**
 * Starts the SOAP stand-in on 127.0.0.1 (a free port) for each test and points the app's own service URLs at it
 * with the JVM proxy setting. AsyncTasks run their background work at once, so idle() delivers their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected SoapServer server;

    @Before
    public void startServer() throws Exception {
        server = new SoapServer(SoapServer.DATA, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        System.setProperty("http.nonProxyHosts", "");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the steps with the service unreachable, as on a lost connection, then reaches it again. */
    protected void offline(Runnable steps) {
        System.setProperty("http.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", "" + server.port());
        }
    }

    /** Whether drawing a row of the list tells the list that its data changed. */
    protected static boolean drawingNotifies(ListView list) {
        final boolean[] notified = {false};
        list.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                notified[0] = true;
            }
        });
        list.getAdapter().getView(0, null, list);
        return notified[0];
    }

    /** Signs in as the employee with this code, as Login does after IndusMobileLogin. */
    protected void signIn(String code) {
        for (Map<String, String> e : server.table("employees")) {
            if (e.get("Code").equals(code)) {
                new SessionManagement(RuntimeEnvironment.getApplication()).createLoginSession(e.get("Code"), e.get("Name"),
                        e.get("Type"), e.get("AsmID"), e.get("Designation"), e.get("Zone"), e.get("GradeCode"));
            }
        }
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** An intent for a screen of the dealer Anand Textiles (D001), as OrderScreen starts it. */
    protected static Intent forDealer(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("CARDCODE", "D001").putExtra("CARDNAME", "Anand Textiles");
    }

    protected static void type(View view, String text) {
        ((android.widget.EditText) view).setText(text);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item at this position of a spinner, as the user does. */
    protected static void select(android.widget.Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The text of the dialog shown last (its message, or its content's texts). */
    protected static String lastDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Answers "Yes" (or "OK") in the dialog shown last. */
    protected static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the item with this text in the list dialog shown last. */
    protected static void pickDialogItem(String text) {
        android.widget.ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /** Taps row i of a list, as the user does. */
    protected static void tapRow(ListView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        View row = list.getAdapter().getView(i, null, list);
        if (!row.performClick()) {
            list.performItemClick(row, i, list.getAdapter().getItemId(i));
        }
        idle();
    }
}
