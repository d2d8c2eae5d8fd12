/*
 * Robolectric tests that work job offers and the current job through a live SignalRService
 * connected to the office rule. office.push sends a hub message, each screen is opened from the
 * intent the app starts, and buttons are clicked as a driver would. connect() starts and binds the
 * service and waits for Connected before every test; disconnect() drops the connection and clears
 * NotificationDetail.not_detail. The helpers build on each other: offer writes the job JSON,
 * acceptOffer pushes and accepts it, onBoard walks through arrive and POB, and clear confirms the
 * clear dialog. Tests then check the office log, the screens and objCurrentJob.
 */
package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.tordato.cabtreasure.paymentsystem.MakeSignature;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.function.BooleanSupplier;

import microsoft.aspnet.signalr.client.ConnectionState;
import standout.Window;

/** Job offers and the current job against the stand-in dispatch server. */
@RunWith(RobolectricTestRunner.class)
public class CurrentJobTest {
    @Rule
    public OfficeStandIn office = new OfficeStandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private SignalRService service;

    @Before
    public void connect() throws Exception {
        CommonObjects.setDriverId("12");
        CommonObjects.setDriverNo("34");
        CommonObjects.setJobtimeout("30");
        CommonObjects.objCurrentJob = null;
        // Gives every media source a 1000 ms duration so any sound the app plays has media info in
        // the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        service = Robolectric.buildService(SignalRService.class).create().startCommand(0, 1).get();
        // Registers this service's binder, so bindService calls from activities such as
        // MakeSignature connect to this same running instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SignalRService.class), service.onBind(null));
        // Nothing is pushed until the hub reports Connected.
        until(() -> service.gethubStateOnly() == ConnectionState.Connected);
    }

    @After
    public void disconnect() {
        service.disconnectServer();
        NotificationDetail.not_detail = null;
    }

    /**
     * Checks up to 200 times, 50 ms apart (about 10 s), idling the main looper between checks so
     * posted work runs. It throws AssertionError if the condition never holds.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("timed out");
    }

    /** The next screen the app starts (waiting for it), by class name. */
    private Intent started(Class<?> cls) throws InterruptedException {
        // The one-element array lets the lambda hand back the matching intent. Intents for other
        // classes are consumed and dropped while searching.
        Intent[] next = new Intent[1];
        until(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            while (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(app).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        });
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Clicks the given button on the most recent AlertDialog, then idles the looper so the
     * button's handler runs before the test goes on.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pickup and destination take the form "address<<<plot". Did 12 matches the driver id set in
     * connect(), so the offer targets this driver. extra is inserted just before the closing
     * brace, so it must start with a comma.
     */
    private String offer(String account, String extra) {
        return "JobId:{\"JobId\":\"9001\",\"Pickup\":\"1 Station Road<<<STATION\",\"Destination\":\"9 Market Street<<<MARKET\","
                + "\"PickupDateTime\":\"17/12/2025 10:00\",\"Cust\":\"Ann\",\"Mob\":\"07700900000\",\"Fare\":\"12.50\","
                + "\"Vehicle\":\"SALOON\",\"Account\":\"" + account + "\",\"Payment\":\"Cash\",\"Did\":\"12\"" + extra + "}";
    }

    /** Offers job 9001 and accepts it: the current-job screen once the office has confirmed. */
    private NotificationDetail acceptOffer(String account, String extra) throws Exception {
        office.push("despatchBooking", offer(account, extra));
        PushNotification screen = open(PushNotification.class, started(PushNotification.class));
        screen.findViewById(R.id.acceptJob).performClick();
        NotificationDetail detail = open(NotificationDetail.class, started(NotificationDetail.class));
        // Acceptance counts as confirmed only once arrive is visible and the job status is 4, the
        // same code the accept message sends.
        until(() -> detail.arrive.getVisibility() == View.VISIBLE && CommonObjects.objCurrentJob.getStatus() == 4);
        return detail;
    }

    private void onBoard(NotificationDetail detail) throws Exception {
        // Arrive and POB are pressed in order, each waiting for its status, because POB comes
        // after ARRIVED.
        detail.arrive.performClick();
        until(() -> CommonObjects.objCurrentJob.getStatus() == JobStatus.ARRIVED);
        detail.pob.performClick();
        until(() -> CommonObjects.objCurrentJob.getStatus() == JobStatus.POB);
    }

    private void clear(NotificationDetail detail) {
        detail.clear.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void offerIsAcceptedAndConfirmed() throws Exception {
        NotificationDetail detail = acceptOffer("", "");
        // The accept message carries job 9001, driver 12 and status 4. The screen shows the
        // address part of the pickup and the plot part of the destination.
        assertTrue(office.log().contains("actionButton [\"action button=9001=12=4=5=ACK\"]"));
        assertEquals("1 Station Road", detail.pikup_det.getText().toString());
        assertEquals("MARKET", detail.destinatonplots.getText().toString());
        assertEquals(View.GONE, detail.accept.getVisibility());
    }

    // An auto-accept offer whose 3 s countdown runs out while the driver is rejecting it is not accepted.
    @Test
    public void autoAcceptOfferIsNotAcceptedWhileTheDriverRejectsIt() throws Exception {
        // An AutoAcceptTimer of -1 sends the offer to the auto-accept screen. After reject, the
        // loop watches about 5 s of looper time and fails if NotificationDetail is ever started.
        office.push("despatchBooking", offer("", ",\"AutoAcceptTimer\":-1"));
        PushNotificationAutoAccept screen = open(PushNotificationAutoAccept.class, started(PushNotificationAutoAccept.class));
        screen.findViewById(R.id.rejectJob).performClick();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertFalse(next != null && NotificationDetail.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void offerForAnotherDriverIsIgnored() throws Exception {
        // Changing Did to 15 addresses the offer to another driver. The test waits until the
        // office has logged the push, and half a second more, before checking that no screen or
        // job appeared.
        office.push("despatchBooking", offer("", "").replace("\"Did\":\"12\"", "\"Did\":\"15\""));
        office.awaitLog("despatchBooking", 5000);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(CommonObjects.objCurrentJob);
    }

    @Test
    public void jobIsWorkedFromArrivalToClear() throws Exception {
        NotificationDetail detail = acceptOffer("", "");
        onBoard(detail);
        assertEquals(View.VISIBLE, detail.clear.getVisibility());
        clear(detail);
        until(detail::isFinishing);
        String log = office.log();
        // Arrive, POB and clear must send statuses 6, 7 and 9 in turn. After the clear, the job is
        // gone from memory and from the database, and the home screen is started.
        assertTrue(log.contains("action button=9001=12=6=5=ACK=jsonstring|"));
        assertTrue(log.contains("requestPob [\"request pob=9001=12=7=5=ACK=jsonstring|"));
        assertTrue(log.contains("requestClearJob [\"request clear job=9001=12=9=1=ACK=jsonstring|"));
        assertNull(CommonObjects.objCurrentJob);
        assertFalse(new DatabaseHandler(app).getcurrentjob(1));
        started(com.tordato.cabtreasure.home.ActivityHome.class);
    }

    @Test
    public void destinationIsDirectedToAPlotWithTheJobsExtras() throws Exception {
        // ExtraCharges 2.50 must reappear as ShowExtraCharges in the directed request. Picking
        // list item 1 sends plot 2 and stores the destination as "MARKET<<<MARKET".
        NotificationDetail detail = acceptOffer("", ",\"ExtraCharges\":\"2.50\"");
        onBoard(detail);
        detail.b_Plot.performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof Plot_dialogue);
        ListView plots = ShadowDialog.getLatestDialog().findViewById(R.id.List);
        shadowOf(plots).performItemClick(1);
        until(() -> "MARKET".equals(detail.dest_det.getText().toString()));
        assertEquals("MARKET<<<MARKET", CommonObjects.objCurrentJob.getDest());
        String log = office.log();
        assertTrue(log.contains("requestSelectAsDirected [\"select as directed=12=9001=2=MARKET=jsonstring|"));
        assertTrue(log.contains("\\\"ShowExtraCharges\\\":\\\"2.50\\\""));
    }

    @Test
    public void officeEditsArrivesAndClearsTheJob() throws Exception {
        NotificationDetail detail = acceptOffer("", "");
        // An updateJob message for the same job id must replace the destination and the fare on
        // the open screen. forceArriveJob and forceClearJob then move the job on by its id alone.
        office.push("updateJob", "Update Job>>{\"JobId\":\"9001\",\"Pickup\":\"1 Station Road<<<STATION\",\"Destination\":\"Airport Way<<<AIRPORT\","
                + "\"PickupDateTime\":\"17/12/2025 10:00\",\"Cust\":\"Ann\",\"Mob\":\"07700900000\",\"Fare\":\"30.00\",\"Vehicle\":\"SALOON\","
                + "\"Account\":\"\",\"Journey\":\"\",\"Payment\":\"Cash\",\"Special\":\"\",\"Via\":\"\",\"Passengers\":\"\",\"Lug\":\"\","
                + "\"BabySeats\":\"\",\"Extra\":\"\",\"Did\":\"12\",\"ShowFares\":\"1\"}");
        until(() -> "Airport Way".equals(detail.dest_det.getText().toString()));
        assertEquals("30.00", detail.fare_edit.getText().toString());
        office.push("forceArriveJob", "<<Arrive Job>>9001");
        until(() -> detail.pob.getVisibility() == View.VISIBLE);
        assertEquals(JobStatus.ARRIVED, CommonObjects.objCurrentJob.getStatus());
        office.push("forceClearJob", "<<Cleared Job>>9001");
        until(detail::isFinishing);
        assertNull(CommonObjects.objCurrentJob);
    }

    @Test
    public void meterRunsFloatsOverOtherAppsAndShowsTheTotal() throws Exception {
        // The tariff for job 9001 charges a 3.5 start rate for the first mile, so the meter must
        // show £3.50 straight after POB, and the cleared total must be "3.50".
        CommonObjects.setFaresmiles("1");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keyHasFareMeter", true).putInt("keyMeterType", 3)
                .putString("9001_METER_TERRIF_SETTINGS", "[{\"StartRate\":3.5,\"StartRateValidMiles\":1,\"AutoStartWaiting\":0,"
                        + "\"AutoStartWaitingBelowSpeed\":0,\"AutoStartWaitingBelowSpeedSeconds\":0,\"AutoStopWaitingOnSpeed\":0,"
                        + "\"DrvWaitingChargesPerMin\":0.2}]").commit();
        NotificationDetail detail = acceptOffer("", "");
        onBoard(detail);
        until(() -> detail.IsMeterEnabled() && "\u00A33.50".equals(detail.faretext.getText().toString()));

        // onStop starts the FareWindow service. The loop skips other started services, and
        // starting FareWindow must add a floating Window to the window manager.
        detail.onStop();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Intent show = shadowOf(app).getNextStartedService();
        while (!FareWindow.class.getName().equals(show.getComponent().getClassName())) {
            show = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(FareWindow.class, show).create().startCommand(0, 1);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream().anyMatch(v -> v instanceof Window));

        clear(detail);
        Intent total = started(NewMessageFare.class);
        assertEquals("3.50", total.getStringExtra("msg"));
        until(detail::isFinishing);
    }

    @Test
    public void accountJobIsSignedForBeforeItIsCleared() throws Exception {
        // A non-empty account makes the clear ask the office for account charges. ResponseItems[0]
        // must be the 12.50 fare.
        NotificationDetail detail = acceptOffer("ACME", "");
        onBoard(detail);
        clear(detail);
        Intent charges = started(MakeSignature.class);
        assertEquals("12.50", charges.getStringArrayExtra("ResponseItems")[0]);
        MakeSignature sign = open(MakeSignature.class, charges);
        // The signature pad is the first child that MakeSignature adds to the signaturePad frame.
        View pad = ((ViewGroup) sign.findViewById(R.id.signaturePad)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down event at (5,5) and a move to (40,30) draw one stroke, so the path is not empty
        // and the save is accepted.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 30, 0));
        sign.findViewById(R.id.saveSign).performClick();
        until(detail::isFinishing);
        String log = office.log();
        assertTrue(log.contains("requestAccountCharges [\"request account charges=9001=12=34\"]"));
        assertTrue(log.contains("requestMakeSignature [\"request make signature=9001=12=jsonstring|"));
        // The clear may only reach the office after the signature request has been sent.
        assertTrue(log.indexOf("requestClearJob") > log.indexOf("requestMakeSignature"));
        assertTrue(sign.isFinishing());
    }

    @Test
    public void groupJobIsOfferedAndShownWithItsGroup() throws Exception {
        // The GroupJobId message is a '>'-separated record. The test checks that it opens
        // GroupPushNotification with jobtype "group" and that the detail screen shows the group
        // summary.
        office.push("despatchBooking", "GroupJobId:9100>Airport Way>Grand Hotel>17/12/2025 10:00>School trip>07700900001>40.00"
                + ">MPV>>2>5>O/W>Cash>>2>>12>>>G7>0>0>0");
        Intent offer = started(GroupPushNotification.class);
        assertEquals("group", offer.getStringExtra("jobtype"));
        GroupPushNotification screen = open(GroupPushNotification.class, offer);
        screen.findViewById(R.id.acceptJob).performClick();
        GroupNotificationDetail detail = open(GroupNotificationDetail.class, started(GroupNotificationDetail.class));
        assertEquals("Group G7: 1 job(s), 2 child(ren)", detail.<android.widget.TextView>findViewById(R.id.groupInfo).getText().toString());
        until(() -> detail.arrive.getVisibility() == View.VISIBLE);
        assertTrue(office.log().contains("action button=9100=12=4=5=ACK"));
    }

    @Test
    public void flagDownJobStartsOnBoardAndIsDirectedToAPlot() throws Exception {
        CommonObjects.setFaresmiles("1");
        // With Flag_Down on, the on-road button asks for confirmation and then offers a three-item
        // list. Confirming starts NotificationDetail with showPlotsOnFlagDown set and the job
        // already at POB.
        CommonObjects.setFlag_Down("1");
        ActivityMenu menu = open(ActivityMenu.class, new Intent());
        menu.findViewById(R.id.allb).findViewById(R.id.onroad).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> ShadowAlertDialog.getLatestDialog() != null && ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView() != null
                && ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getCount() == 3);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent flagDown = started(NotificationDetail.class);
        assertTrue(flagDown.getBooleanExtra("showPlotsOnFlagDown", false));
        NotificationDetail detail = open(NotificationDetail.class, flagDown);
        assertEquals(JobStatus.POB, CommonObjects.objCurrentJob.getStatus());
        until(() -> ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView() != null
                && ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getCount() == 3);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // List item 2 is AIRPORT; confirming it must send plot 3 for the new job's id and show
        // AIRPORT as the destination.
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> "AIRPORT".equals(detail.dest_det.getText().toString()));
        String log = office.log();
        assertTrue(log.contains("requestMeterType"));
        assertTrue(log.contains("select as directed=12=" + CommonObjects.objCurrentJob.getJob_Id() + "=3=AIRPORT\""));
    }
}
