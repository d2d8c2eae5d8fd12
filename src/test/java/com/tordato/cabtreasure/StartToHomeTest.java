/*
 * Walks the driver app with Robolectric from StartActivity through device set-up, login, home,
 * menu, settings and logout, against the OfficeStandIn rule. Robolectric only records service
 * starts, service stops and activity launches. idle() therefore passes SignalRService start
 * intents to the service built in newService(), replaces that service after a stop, and then runs
 * the main looper. until() repeats idle() while polling, and open() waits for a launch Intent and
 * builds that screen from it. logIn() runs the set-up only while the shared start controller is
 * null, so later logins in the same test reuse the configured device.
 */
package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tordato.cabtreasure.home.ActivityHome;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.time.Duration;

/**
 * Jobs from the start screen to home and back, against the stand-in office
 * (driver 34, id 12, password 1234 in stubs/dispatch_data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class StartToHomeTest {

    /**
     * Each test gets its own office; its log, its live-connection count and the counts push
     * returns are asserted.
     */
    @Rule
    public OfficeStandIn office = new OfficeStandIn();
    private Application app;
    private SharedPreferences sp;
    /**
     * Replaced by newService() whenever the app stops the service, so it is the instance screens
     * bind to next.
     */
    private ServiceController<SignalRService> service;
    /**
     * Null until setUpDevice() runs; logIn() relies on that to do the set-up once per test.
     */
    private ActivityController<StartActivity> start;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sp = PreferenceManager.getDefaultSharedPreferences(app);
        new DatabaseHandler(app).addcompanyinfo("Test Cabs");
        // CommonObjects state is static, so login state and any current job are cleared before
        // each test.
        CommonObjects.objCurrentJob = null;
        CommonObjects.setDriverId("");
        CommonObjects.setDriverpass("");
        CommonObjects.isauthlogout = 0;
        newService();
    }

    /** Robolectric only records startService/stopService: the test runs the service's side of them. */
    private void newService() {
        service = Robolectric.buildService(SignalRService.class).create();
        // Later bindService calls for SignalRService receive this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SignalRService.class), service.get().onBind(null));
    }

    // The first Start opens the set-up; the driver picked from the office's list becomes the device's.
    @Test
    public void firstLaunchSetsUpTheDevice() throws Exception {
        setUpDevice();
        // The picked driver, id 12 and number 34, is stored in the device info with the name and
        // vehicle the office sent.
        assertTrue(new DatabaseHandler(app).getinfo().contains(",12,34,Test Driver,SALOON,"));
        // Once the device is set up, Start opens DriverLogin instead of the set-up.
        start.get().findViewById(R.id.start).performClick();
        assertNotNull(open(DriverLogin.class));
    }

    // The driver logs in: the shift starts and home shows the area and rank the office sent.
    @Test
    public void driverLogsInAndTheShiftStarts() throws Exception {
        ActivityHome home = logIn();
        // The logged shift login carries id 12, number 34 and the password typed in logIn().
        assertTrue(office.log().contains("request shift login=12=34=1234=42.31"));
        // Login also saves an auto-login flag, a login time equal to CommonObjects', and the
        // server ip in preferences.
        assertTrue(sp.getBoolean("keyAutoLoginRequest", false));
        assertEquals(sp.getString("keyLoginTimeRequest", null), CommonObjects.getlogintime());
        assertEquals(CommonObjects.getServerIp(), sp.getString("_serverip", null));
        until(() -> "Northside".equals(text(home, R.id.loctext)));
        assertEquals("1", text(home, R.id.rank_sp));
        assertEquals("34", text(home, R.id.DriverNotext));
        // The latest dialog lists an item falling due, with its name and the days left.
        Dialog due = ShadowDialog.getLatestDialog();
        assertEquals("Badge", ((TextView) due.findViewById(R.id.text1)).getText().toString());
        assertEquals("5 days", ((TextView) due.findViewById(R.id.text4)).getText().toString());
        // the set-up's hub connection was closed with its service: the office reaches the driver once
        assertEquals(1, office.live());
        // push returns the number of connections the message reached: one, matching live() above.
        assertEquals(1, office.push("sendMessage", "x>>Good morning"));
    }

    // After a restart with auto-login the start screen goes straight home (bypass).
    @Test
    public void restartWithAutoLoginBypassesTheLogin() throws Exception {
        logIn();
        // Clearing the in-memory id and password mimics a restarted process, so the new
        // StartActivity can only log in from what was saved.
        CommonObjects.setDriverId("");
        CommonObjects.setDriverpass("");
        Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        assertTrue(ShadowToast.showedToast("Application Restarted, Bypassing Login"));
        ActivityHome home = open(ActivityHome.class);
        assertTrue(home.isByPass);
        assertEquals("12", CommonObjects.getDriverId());
        // objCurrentJob is null from setUp(), so home reports that there is no current job.
        assertTrue(ShadowToast.showedToast("No Current jobs"));
    }

    // Home: battery level and warning, GPS banner, refresh asks the office again.
    @Test
    public void homeShowsBatteryGpsAndRefreshes() throws Exception {
        // The broadcast is sticky, so home's battery receiver gets it on registering even though
        // it is sent before login. Level 12 of scale 100 gives 12%, low enough for the warning
        // toast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 12)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // GPS is disabled before login so home shows the gpsError banner.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityHome home = logIn();
        assertEquals(12, ((ProgressBar) home.findViewById(R.id.progressBar2)).getProgress());
        assertEquals(View.VISIBLE, home.findViewById(R.id.gpsError).getVisibility());
        until(() -> ShadowToast.showedToast("Your battery is Low 12%.\nPlease re-charge it"));
        until(() -> "Northside".equals(text(home, R.id.loctext)));
        // split gives one more piece for each logged request, so a larger count after the click
        // means the refresh sent a new one.
        int asked = office.log().split("requestZoneUpdate ").length;
        home.findViewById(R.id.refreshicon).performClick();
        until(() -> office.log().split("requestZoneUpdate ").length > asked);
    }

    // Panic and calm, the office base in the navigator, break and available, calling the office.
    @Test
    public void breakPanicBaseAndCallOffice() throws Exception {
        ActivityHome home = logIn();
        // shown() is used because panic and calm swap by visibility, and findViewById would also
        // find the hidden one.
        shown(home, R.id.panic).performLongClick();
        until(() -> shown(home, R.id.calm) != null && shown(home, R.id.panic) == null);
        shown(home, R.id.voice).performLongClick();
        // started() compares the decoded Uri, so the spaces and commas match however the Intent
        // encoded them.
        until(() -> started("google.navigation:q=1 Station Road, Northside, Town"));
        // menuhome finishes home and starts ActivityMenu.
        home.findViewById(R.id.menuhome).performClick();
        assertTrue(home.isFinishing());
        ActivityMenu menu = open(ActivityMenu.class);
        menu.findViewById(R.id.onbreak).performLongClick();
        until(() -> shown(menu, R.id.available) != null && shown(menu, R.id.onbreak) == null);
        // The break status is saved as "4" in menustatus, and available again as "3".
        assertEquals("4", sp.getString("menustatus", null));
        menu.findViewById(R.id.available).performLongClick();
        until(() -> shown(menu, R.id.onbreak) != null && "3".equals(sp.getString("menustatus", null)));
        menu.findViewById(R.id.callOffice).performClick();
        until(() -> started("tel:01632960000"));
    }

    // Settings: refreshed from the office, night mode, brightness, a message template.
    @Test
    public void driverSettings() throws Exception {
        logIn().findViewById(R.id.menuhome).performClick();
        open(ActivityMenu.class).findViewById(R.id.settings).performClick();
        DriverSettings settings = open(DriverSettings.class);
        // Lets anything the screen started on opening run before the clicks.
        idle();
        settings.findViewById(R.id.autupdate).performClick();
        until(() -> ShadowToast.showedToast("Settings Updated Successfully"));
        settings.findViewById(R.id.nighModeToggle).performClick();
        assertEquals("1", sp.getString(DriverSettings.IS_NIGHTMODE_ENABLED, null));
        // The Brightness button opens the Brightness screen; setting its bar to 200 must write 200
        // to the system brightness setting.
        settings.findViewById(R.id.Brightness).performClick();
        ((SeekBar) open(Brightness.class).findViewById(R.id.brightnessBar)).setProgress(200);
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        settings.findViewById(R.id.Msg_templates).performClick();
        MsgTemplates templates = open(MsgTemplates.class);
        ((EditText) templates.findViewById(R.id.userInput)).setText("Running late");
        // The typed template is added as the first item of the list.
        templates.findViewById(R.id.btnadd).performClick();
        assertEquals("Running late", ((ListView) templates.findViewById(R.id.lv_msg)).getAdapter().getItem(0));
    }

    // Logout: plain, with the office's authorisation, and forced by the office; each ends on the start screen.
    @Test
    public void logoutPlainAuthorisedAndForced() throws Exception {
        // Plain logout: confirming finishes the menu and turns the auto-login flag off.
        ActivityMenu menu = menu();
        menu.findViewById(R.id.logout).performClick();
        yes();
        until(menu::isFinishing);
        assertFalse(sp.getBoolean("keyAutoLoginRequest", true));
        backToStart();
        loggedOut();

        menu = menu();
        // Loads the office's settings from the stubs file, resolved against the working directory,
        // addresses them to id 12 and number 34, and turns EnableLogoutAuth on.
        JsonObject settings = new Gson().fromJson(new FileReader("stubs/dispatch_data.json"), JsonObject.class).getAsJsonObject("settings");
        settings.addProperty("DrvId", "12");
        settings.addProperty("DrvNo", "34");
        settings.addProperty("EnableLogoutAuth", "1");
        office.push("updateSetting", "update settings<<<" + settings);
        until(() -> "1".equals(CommonObjects.getLogout_Authorization()));
        // A "false" answer to authorizationLogout refuses the logout and shows the try-again
        // toast.
        office.push("authorizationLogout", "false");
        until(() -> "Operation not performed, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        menu.findViewById(R.id.logout).performClick();
        yes();
        until(menu::isFinishing);
        // This logout goes through the office's authorisation and sends the authorisation request
        // with id and number.
        assertTrue(office.log().contains("request authorization logout=12=34"));
        backToStart();
        loggedOut();

        // Third login of the test; start is already set, so there is no second set-up.
        menu();
        office.push("forceLogout", "");
        // A forced logout returns to the start screen, cancels the location alarm and passes the
        // controller's message to NewMessage.
        open(StartActivity.class);
        assertFalse(latlongAlarm());
        assertEquals("You have been forcefully logged out by controller", open(NewMessage.class).getIntent().getStringExtra("msg"));
    }

    // A harmless mistake: logging out while a job is current is refused and nothing is sent.
    @Test
    public void logoutIsRefusedWhileAJobIsCurrent() throws Exception {
        ActivityMenu menu = menu();
        // Any non-null current job blocks logout, even an empty JobModel.
        CommonObjects.objCurrentJob = new JobModel();
        menu.findViewById(R.id.logout).performClick();
        assertEquals("Please complete your current job", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        // No logout request reached the office.
        assertFalse(office.log().contains("request logout="));
    }

    /** Start, the set-up picks the office's first driver, back on the start screen. */
    private void setUpDevice() throws Exception {
        start = Robolectric.buildActivity(StartActivity.class).setup();
        start.get().findViewById(R.id.start).performClick();
        AdminMenu admin = open(AdminMenu.class);
        // The set-up screen is opened with the first-launch flag set.
        assertTrue(admin.getIntent().getBooleanExtra("keyCheckFirstLaunch", false));
        ListView drivers = admin.findViewById(R.id.lv_Driver);
        until(() -> drivers.getAdapter() != null);
        // The service is in admin mode while the office's driver list is fetched.
        assertTrue(service.get().isAdmin);
        // Each driver is listed as number-name.
        assertEquals("34-Test Driver", drivers.getAdapter().getItem(0));
        shadowOf(drivers).performItemClick(0);
        assertTrue(admin.isFinishing());
        backToStart();
    }

    /** The start screen shown again: Start is enabled, and a second later the service is stopped. */
    private void backToStart() {
        // Running the screen through pause, stop, restart and resume mimics coming back to it,
        // which must re-enable Start.
        start.pause().stop().restart().resume();
        assertTrue(start.get().findViewById(R.id.start).isEnabled());
        // One second of looper time lets the delayed stop be posted; idle() then handles the stop
        // and rebuilds the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
    }

    /** The device set up, the driver logged in with the right password. */
    private ActivityHome logIn() throws Exception {
        if (start == null) {
            setUpDevice();
        }
        start.get().findViewById(R.id.start).performClick();
        DriverLogin login = open(DriverLogin.class);
        // Login waits until the hub is connected before the password is typed.
        until(() -> service.get().gethubState() == microsoft.aspnet.signalr.client.ConnectionState.Connected);
        ((EditText) login.findViewById(R.id.password)).setText("1234");
        // The login screen must finish once home has been started.
        login.findViewById(R.id.btnLogin).performClick();
        ActivityHome home = open(ActivityHome.class);
        assertTrue(login.isFinishing());
        return home;
    }

    private ActivityMenu menu() throws Exception {
        logIn().findViewById(R.id.menuhome).performClick();
        // While a driver is logged in, an alarm targets LatlongService; loggedOut() checks that it
        // is gone.
        assertTrue(latlongAlarm());
        ActivityMenu menu = open(ActivityMenu.class);
        idle();
        return menu;
    }

    /** After a logout: the office holds no live hub connection and no alarm starts LatlongService. */
    private void loggedOut() throws Exception {
        // Waits until the office holds no live hub connection.
        until(() -> office.live() == 0);
        assertFalse(latlongAlarm());
    }

    private boolean latlongAlarm() {
        // Looks at every alarm the AlarmManager shadow holds and compares the target class of its
        // PendingIntent's saved Intent with LatlongService.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (LatlongService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Presses the positive button of the latest AlertDialog, which is the logout confirmation in
     * these tests.
     */
    private static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Runs the main looper (and the service's start commands) until the office's answers made cond true. */
    private void until(Check cond) throws Exception {
        // Up to 300 rounds, each running idle() (100 ms of looper time) and then sleeping 50 ms,
        // so at least about 15 s of real time. The failure message includes the office log to show
        // what was exchanged.
        for (int n = 0; !cond.ok(); n++) {
            assertTrue("timed out\n" + office.log(), n < 300);
            idle();
            Thread.sleep(50);
        }
    }

    /**
     * Unlike BooleanSupplier, a check may throw checked exceptions, which open()'s lambda relies
     * on.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    private void idle() {
        // Start intents for SignalRService go to the current service; start intents for any other
        // service are dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (SignalRService.class.getName().equals(i.getComponent().getClassName())) {
                service.get().onStartCommand(i, 0, 1);
            }
        }
        // A stop destroys the service and builds a fresh one, so the next start or bind reaches a
        // new instance.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            if (SignalRService.class.getName().equals(i.getComponent().getClassName())) {
                service.destroy();
                newService();
            }
        }
        // 100 ms of looper time lets delayed posts run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the app to start the screen and creates it with the intent it was given. */
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        Intent[] next = new Intent[1];
        until(() -> {
            // Launches of other screens are taken off the queue and lost, so screens must be
            // opened in the order the app starts them.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Built from the launch Intent so its extras are read; only create runs here, which lets
        // idle() run before start.
        ActivityController<T> created = Robolectric.buildActivity(screen, next[0]).create();
        idle(); // as on a device, a service the screen starts runs its start before the screen hears it is bound
        return created.start().postCreate(null).resume().visible().get();
    }

    /** Whether the app has started a view of this data, e.g. the dialler or a navigator. */
    private boolean started(String data) {
        // Every launch inspected is taken off the queue, matching or not.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getData() != null && data.equals(Uri.decode(i.getData().toString()))) {
                return true;
            }
        }
        return false;
    }

    /** The view with this id that the driver sees (every parent shown), or null. */
    private static View shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    private static View shown(View v, int id) {
        // Visibility is checked before the id, so a hidden view is never returned and its subtree
        // is never searched; a found view therefore has every ancestor visible.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        // Searches the children depth-first in order, and the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
