/*
 * Robolectric tests for the background work: SignalRService's periodic position reports and its
 * ping reply, LatlongService's poll with its logout rules, and the error list opened from the home
 * screen. The office rule records what the app sends, and office.tcp sets the answer the next poll
 * receives. Each test seeds CommonObjects, preferences and a GPS fix, starts a service or
 * activity, advances the main looper, and then checks the office log, broadcasts, alarms or
 * started activities. gpsFix and awaitStarted are the shared helpers.
 */
package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.tordato.cabtreasure.admin.LoginInterface;
import com.tordato.cabtreasure.home.ActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The position reports, LatlongService's TCP poll and logouts, the error details screen. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    @Rule
    public OfficeStandIn office = new OfficeStandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * GPSTracker updates are stopped so the shadow's last-known fix is the position reported.
     * objCurrentJob is cleared so the report carries job 0, which is the j=0 in the expected
     * strings.
     */
    private void gpsFix(double lat, double lng) {
        GPSTracker.getInstance().stopLocationUpdates();
        CommonObjects.objCurrentJob = null;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Tries up to 200 times, 50 ms apart (about 10 s). Each round idles the main looper so posted
     * startActivity calls run. Started activities of other classes are consumed and skipped.
     */
    private Intent awaitStarted(Class<?> activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(activity.getName())) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getSimpleName() + " not started");
    }

    @Test
    public void serviceReportsTheGpsFixEveryFourSecondsAndAnswersHomesPing() throws Exception {
        CommonObjects.setDriverId("12");
        gpsFix(51.51, -0.09);
        Robolectric.buildService(SignalRService.class).create().startCommand(0, 0);
        // Four seconds of looper time lets the first periodic report fire. The expected text
        // carries latitude, longitude, driver 12, speed 0.0 and job 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(office.awaitLog("LatLong [\"Lat=51.51=L=-0.09=d=12=s=0.0=j=0\"]", 5000)
                .contains("LatLong [\"Lat=51.51=L=-0.09=d=12=s=0.0=j=0\"]"));

        // The "isServiceActive" broadcast must be answered with a "serviceResponse" broadcast. The
        // loop scans every broadcast sent so far for it.
        app.sendBroadcast(new Intent("isServiceActive"));
        shadowOf(Looper.getMainLooper()).idle();
        boolean answered = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            answered |= "serviceResponse".equals(sent.getAction());
        }
        assertTrue(answered);
    }

    @Test
    public void nonNumericDriverIdSendsNoPositionReport() throws Exception {
        // With the non-numeric driver id "D12", no LatLong message may reach the office, even
        // after eight seconds of looper time.
        CommonObjects.setDriverId("D12");
        gpsFix(51.51, -0.09);
        Robolectric.buildService(SignalRService.class).create().startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(office.awaitLog("LatLong", 3000).contains("LatLong"));
    }

    @Test
    public void loginStartsLatlongServiceWhichActsOnThePollAnswerAndLogsOutAfterTheBreak() throws Exception {
        LoginInterface login = new LoginInterface(app);
        CommonObjects.setDriverId("12");
        CommonObjects.setServerIp("127.0.0.1");
        CommonObjects.setGpsinterval("30");
        // startLogin schedules an alarm whose PendingIntent starts LatlongService. The loop keeps
        // that saved intent, and the service is later started with it.
        login.startLogin();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent start = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if (saved.getComponent().getClassName().equals(LatlongService.class.getName())) {
                start = saved;
            }
        }

        gpsFix(51.52, -0.1);
        // A poll answer of the form "Office>>text" must open NewMessage with "New Message: \n"
        // before the text. The office log shows the poll itself carried the fix and the driver id.
        office.tcp("Office>>Please call the office");
        ServiceController<LatlongService> latlong = Robolectric.buildService(LatlongService.class, start).create().startCommand(0, 0);
        Intent popup = awaitStarted(NewMessage.class);
        assertEquals("New Message: \nPlease call the office", popup.getStringExtra("msg"));
        assertTrue(office.log().contains("TCP   12     Lat=51.52=L=-0.1=d=12="));

        // on a 10 minute break taken 20 minutes ago: the next polls log the driver out
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("menustatus", "4")
                .putString("isBreakTimeDuration", "10")
                .putString("OnBreakDateTime", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() - 20 * 60000)))
                .commit();
        // Eight more seconds of looper time let further polls run with the break already exceeded.
        // They must log the driver out with OverBreak, turn off auto-login and start StartActivity
        // with isLoggedOut "1".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent loggedOut = awaitStarted(StartActivity.class);
        assertEquals("1", loggedOut.getStringExtra("isLoggedOut"));
        assertTrue(office.log().contains("request logout=12=false=ACK=OverBreak="));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("keyAutoLoginRequest", true));
        // Destroying the service must leave no GPSTracker_ listener registered on the GPS
        // provider.
        latlong.destroy();
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).stream().noneMatch(l -> l instanceof GPSTracker_));
    }

    @Test
    public void jobOfferedByThePollKeepsItsParkingAndWaitingCharges() throws Exception {
        CommonObjects.setDriverId("12");
        CommonObjects.setServerIp("127.0.0.1");
        gpsFix(51.52, -0.1);
        // A poll answer starting "JobId:" is a job offer for driver 12. It must open
        // PushNotification, and the Parking and Waiting values must be copied into objCurrentJob
        // unchanged.
        office.tcp("JobId:{\"JobId\":\"9001\",\"Pickup\":\"Station\",\"Did\":\"12\",\"DriverFares\":\"20\",\"Parking\":\"3.50\",\"Waiting\":\"1.20\"}");
        Robolectric.buildService(LatlongService.class).create().startCommand(0, 0);
        awaitStarted(PushNotification.class);
        assertEquals("3.50", CommonObjects.objCurrentJob.getParking());
        assertEquals("1.20", CommonObjects.objCurrentJob.getWaiting());
    }

    @Test
    public void latlongServiceLogsOutWhenTheShiftIsOver() throws Exception {
        CommonObjects.setDriverId("12");
        CommonObjects.setServerIp("127.0.0.1");
        gpsFix(51.52, -0.1);
        // The shift window runs from two hours to three hours ahead, so the current time falls
        // outside it and ShiftJObs sends a logout.
        String from = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 2 * 3600000));
        String to = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 3 * 3600000));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("JobShifts", "true>>Mon," + from + "," + to).commit();
        LatlongService service = Robolectric.buildService(LatlongService.class).create().get();
        service.ShiftJObs();
        assertEquals("1", awaitStarted(StartActivity.class).getStringExtra("isLoggedOut"));
        assertTrue(office.log().contains("TCP   12     request logout=12=false=ACK"));
    }

    @Test
    public void homesConnectButtonOpensTheLoggedErrors() throws Exception {
        ContentValues row = new ContentValues();
        row.put("error", "Internet Connection Lost");
        row.put("datetime", "17/12/2025 10:00");
        // Writes a row straight into the "errors" table. The list item must show the datetime, a
        // newline, then the error text.
        new DatabaseHandler(app).getWritableDatabase().insert("errors", null, row);
        CommonObjects.setAutorefresh("30");
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // connect_click is passed a null view and must start ErrorDetails, which is then opened
        // from the captured intent.
        home.connect_click(null);
        ErrorDetails details = Robolectric.buildActivity(ErrorDetails.class, awaitStarted(ErrorDetails.class)).setup().get();
        ListView list = details.findViewById(R.id.errorlist);
        assertEquals("17/12/2025 10:00\nInternet Connection Lost", list.getAdapter().getItem(0));
    }
}
