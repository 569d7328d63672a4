/*
 * Robolectric tests for the attendance controls on HomeScreen and for MyAlarmService, run against
 * the test server of ServerTestBase, whose tables record what the app sent. Each test signs in
 * employee E101, drives the screen through clicks and checks toasts, dialog text, server rows,
 * location listeners and scheduled alarms. simulateLocation feeds a GPS fix to the shadow location
 * manager before the screen or service reads it.
 */
package com.evveza.classicmarketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AttendanceTest extends ServerTestBase {

    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private void simulateLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix carries the current time, so it reads as fresh when the code asks for the last
        // known location.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
    }

    private HomeScreen home() {
        signIn("E101");
        return open(HomeScreen.class);
    }

    @Test
    public void startShowsPositionMarksPresentAndSetsTheAlarm() {
        // The location is set before the screen opens, so the latitude and longitude views show it
        // at once.
        simulateLocation(12.97, 77.59);
        HomeScreen home = home();
        assertEquals("12.97", ((TextView) home.findViewById(R.id.latitude_text)).getText().toString());
        assertEquals("77.59", ((TextView) home.findViewById(R.id.longitude_text)).getText().toString());

        click(home.findViewById(R.id.mrngatten));
        assertEquals("Attendance added!", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> rows = server.table("attendance");
        assertEquals(1, rows.size());
        assertEquals("P", rows.get(0).get("Attendance"));
        assertEquals("E101", rows.get(0).get("EmpID"));
        assertEquals("12.97", rows.get(0).get("Latitude"));
        assertEquals("77.59", rows.get(0).get("Longitude"));
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // Starting attendance schedules a repeating alarm every 2 minutes: 2 * 60 * 1000 = 120000
        // ms.
        assertEquals(2 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());

        // A second start on the same day is refused, and the table still holds one row.
        click(home.findViewById(R.id.mrngatten));
        assertTrue(lastDialogText().contains("Today Attendance Already Added!"));
        assertEquals(1, server.table("attendance").size());
    }

    @Test
    public void aFailedEntryIsToldAndLeavingTheScreenEndsLocationUpdates() {
        signIn("E101");
        // setup runs the activity through to resumed, which registers a location listener.
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        idle();
        assertFalse(shadowOf(locationManager()).getRequestLocationUpdateListeners().isEmpty());

        // the start check runs at once here; its entry call, posted to the main thread, then fails
        controller.get().findViewById(R.id.mrngatten).performClick();
        // The entry call fails while offline, so an error toast is shown and no row is stored.
        offline(() -> idle());
        assertEquals("Attendance Error!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("attendance").isEmpty());

        controller.destroy();
        // Destroying the screen must remove every location listener it registered.
        assertTrue(shadowOf(locationManager()).getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withEveryProviderOffTheSettingsResolutionIsAsked() {
        // With both providers off, HomeScreen should start the location settings screen for a
        // result.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeScreen home = home();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void stopNeedsAStartedAttendance() {
        HomeScreen home = home();
        // Stopping before any start is refused with a dialog.
        click(home.findViewById(R.id.loca));
        assertTrue(lastDialogText().contains("First You Should Start Attendance!"));

        HomeScreen again = open(HomeScreen.class);
        click(again.findViewById(R.id.mrngatten));
        // A stop made offline leaves Outtime unset; the retry online sets it and cancels the
        // repeating alarm.
        offline(() -> click(again.findViewById(R.id.loca)));
        assertNull(server.table("attendance").get(0).get("Outtime"));
        click(again.findViewById(R.id.loca));
        assertEquals("Attendance Logout Successfully!", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.table("attendance").get(0).get("Outtime"));
        assertNull(shadowOf((AlarmManager) again.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void leaveNeedsAReasonAndSendsTheLeaveCode() {
        HomeScreen home = home();
        click(home.findViewById(R.id.btnleave));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner type = dialog.findViewById(R.id.spinleavetype);
        // Picks the second leave type. Saving without a reason shows an inline error and sends
        // nothing.
        select(type, 1);
        click(dialog.findViewById(R.id.edleavesave));
        assertEquals("Please Enter Leave Reason", ((TextView) dialog.findViewById(R.id.errordialog)).getText().toString());
        assertTrue(server.table("attendance").isEmpty());

        ((EditText) dialog.findViewById(R.id.edtleavespin)).setText("Family function");
        click(dialog.findViewById(R.id.edleavesave));
        assertEquals("Leave Entry Added Successfully!", ShadowToast.getTextOfLatestToast());
        Map<String, String> row = server.table("attendance").get(0);
        // A leave entry is stored with attendance "L", leave type "Leave", leave name "L" and the
        // typed reason as its remarks.
        assertEquals("L", row.get("Attendance"));
        assertEquals("Leave", row.get("LeaveType"));
        assertEquals("L", row.get("LeaveName"));
        assertEquals("Family function", row.get("Remarks"));
    }

    @Test
    public void alarmServiceSendsTheLastKnownLocation() {
        signIn("E101");
        // The first start runs with no location known, so the service sends nothing.
        Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
        idle();
        assertTrue(server.table("locations").isEmpty());

        simulateLocation(13.01, 77.62);
        // Once a fix exists, the second start sends E101 with its coordinates, and the service
        // then stops itself.
        MyAlarmService service = Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 2).get();
        idle();
        Map<String, String> row = server.table("locations").get(0);
        assertEquals("E101", row.get("EmpID"));
        assertEquals("13.01", row.get("Latitude"));
        assertEquals("77.62", row.get("Longitude"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
