/*
 * Drives future-job and follow-on-job flows end to end. The OfficeStandIn rule pushes hub messages
 * to a SignalRService that runs under Robolectric. The test opens each activity the service
 * starts, clicks through it, then checks the office's log of calls the app sent back and the rows
 * DatabaseHandler holds. connect() must reach the Connected hub state before any push.
 * CommonObjects statics carry the driver identity that the offers are matched against.
 */
package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import microsoft.aspnet.signalr.client.ConnectionState;

/** Future (pre-booked) and follow-on jobs against the stand-in dispatch server. */
@RunWith(RobolectricTestRunner.class)
public class FutureJobsTest {
    /**
     * JUnit rule that runs the office around each test and records what the app sends.
     */
    @Rule
    public OfficeStandIn office = new OfficeStandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same application database the service and activities write.
     */
    private final DatabaseHandler db = new DatabaseHandler(app);
    private SignalRService service;

    @Before
    public void connect() throws Exception {
        // Driver 12 matches the "Did" field that job() puts in offers; an offer naming another
        // driver is ignored.
        CommonObjects.setDriverId("12");
        CommonObjects.setDriverNo("34");
        CommonObjects.setJobtimeout("30");
        // ShadowMediaPlayer needs media info for each data source, so every source gets empty info
        // and any sound the offers play can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        CommonObjects.objCurrentJob = null;
        service = Robolectric.buildService(SignalRService.class).create().startCommand(0, 1).get();
        // Registers this service instance as the binder, so activities that bind to SignalRService
        // reach the connected one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SignalRService.class), service.onBind(null));
        until(() -> service.gethubStateOnly() == ConnectionState.Connected);
    }

    @After
    public void disconnect() {
        service.disconnectServer();
        // NotificationDetail keeps a static reference; clearing it keeps one test's screen out of
        // the next.
        NotificationDetail.not_detail = null;
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper between checks so
     * posted work runs; fails with "timed out".
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            met = done.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /**
     * Drains the started-activity queue until an intent for cls appears; intents for other classes
     * are consumed along the way.
     */
    private Intent started(Class<?> cls) throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            while (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(app).getNextStartedActivity();
            }
            // The lambda cannot assign a local variable, so the found intent goes through a
            // one-element array.
            return (next[0] = i) != null;
        });
        return next[0];
    }

    /**
     * setup() runs the activity through create, start and resume with the given intent.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Clicks list item `item` in the newest AlertDialog, then idles so its handler runs.
     */
    private static void choose(int item) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pickup three hours from now (3 * 3600 * 1000 = 10,800,000 ms), formatted once when the class
     * loads.
     */
    private static final String PICKUP = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() + 3 * 3600 * 1000));

    /**
     * Builds an offer as JSON text; only the job id, the driver ("Did") and the fare vary.
     */
    private static String job(String id, String driver, String fare) {
        return "{\"JobId\":\"" + id + "\",\"Pickup\":\"1 Station Road\",\"Destination\":\"Airport Way\",\"PickupDateTime\":\"" + PICKUP
                + "\",\"Cust\":\"Ann\",\"Mob\":\"07700900000\",\"Fare\":\"" + fare + "\",\"Vehicle\":\"SALOON\",\"Account\":\"\","
                + "\"Lug\":\"0\",\"Passengers\":\"1\",\"Journey\":\"One Way\",\"Payment\":\"Cash\",\"Special\":\"\",\"Extra\":\"0\","
                + "\"Via\":\"\",\"Did\":\"" + driver + "\",\"BabySeats\":\"\",\"ShowSummary\":\"0\"}";
    }

    /** The office offers a future job and the driver accepts it. */
    private void acceptPreJob(String id) throws Exception {
        // The hub method name and the "PreJobId:" prefix together make the service open
        // FutureJobNotification.
        office.push("sendPreJob", "PreJobId:" + job(id, "12", "20.00"));
        FutureJobNotification offer = open(FutureJobNotification.class, started(FutureJobNotification.class));
        offer.findViewById(R.id.acceptJob).performClick();
        // Accepting finishes the offer screen; by then the accept call has been sent and the job
        // stored.
        until(offer::isFinishing);
    }

    /** The office offers a follow-on job and the driver accepts it. */
    private void acceptFoj(String id) throws Exception {
        office.push("sendFoj", "fojJobId:" + job(id, "12", "15.00"));
        Foj offer = open(Foj.class, started(Foj.class));
        offer.findViewById(R.id.acceptJob).performClick();
        until(offer::isFinishing);
    }

    @Test
    public void offeredFutureJobIsAcceptedAndStored() throws Exception {
        acceptPreJob("8101");
        // The logged accept carries the job id and the driver id.
        assertTrue(office.log().contains("preJobActionButton [\"prejob action button=8101=12=16\"]"));
        assertEquals("8101", db.getFUTUREJOBS("list").get(0).getJob_Id());
    }

    @Test
    public void officesListOfFutureJobsIsStoredInEitherForm() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keyAutoLoginRequest", true).commit();
        // The "alertprejoblist:" prefix gives an alert with the job count; "prejoblist:" below
        // gives a screen listing each job.
        office.push("despatchBooking", "alertprejoblist:[" + job("8111", "12", "20.00") + "]");
        NewJobNotification alert = open(NewJobNotification.class, started(NewJobNotification.class));
        assertEquals("1 new Job(s) Received, Check Future Jobs", ((TextView) alert.findViewById(R.id.tvmessagedialogtext)).getText().toString());
        alert.findViewById(R.id.bmessageDialogYes).performClick();

        office.push("despatchBooking", "prejoblist:[" + job("8112", "12", "20.00") + "," + job("8113", "12", "25.00") + "]");
        MultiFutureJobNotification list = open(MultiFutureJobNotification.class, started(MultiFutureJobNotification.class));
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.futureJobList)).getAdapter().getItemCount());
        // One job from the alert plus two from the list: both forms store their jobs.
        assertEquals(3, db.getFUTUREJOBS("list").size());
    }

    @Test
    public void futureJobForAnotherDriverIsIgnored() throws Exception {
        office.push("sendPreJob", "PreJobId:" + job("8102", "15", "20.00"));
        // Waits until the office has sent the push, then gives the service half a second and an
        // idle to react before asserting nothing happened.
        office.awaitLog("sendPreJob", 5000);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(db.getFUTUREJOBS("list").isEmpty());
    }

    @Test
    public void officesFutureJobsAreListedAndOneIsStarted() throws Exception {
        // With SyncFutureJobs set to "1" and isRefresh, the list is fetched from the office, which
        // answers with two groups of one job each.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(SharedPreferencesObj.SyncFutureJobs, "1").commit();
        FutureJobList list = open(FutureJobList.class, new Intent().putExtra("isRefresh", true));
        ExpandableListView jobs = list.findViewById(R.id.lvExp);
        until(() -> jobs.getExpandableListAdapter() != null && jobs.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(1, jobs.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, jobs.getExpandableListAdapter().getChildrenCount(1));
        // Clicks a row, picks item 1 in the options dialog, then confirms with the positive
        // button.
        jobs.performItemClick(null, 1, 0);
        choose(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(NotificationDetail.class);
        // Starting sends the start request for job 8001, makes it the current job, and leaves one
        // future job in the store.
        assertTrue(office.log().contains("preJobStart [\"verify start PreJob=8001=12\"]"));
        assertEquals("8001", CommonObjects.objCurrentJob.getJob_Id());
        assertEquals(1, db.getFUTUREJOBS("list").size());
    }

    @Test
    public void followOnJobOfferedWhileDrivingIsAcceptedAndStored() throws Exception {
        acceptFoj("8201");
        assertTrue(office.log().contains("fojActionButton [\"foj action button=8201=12=16\"]"));
        assertEquals("8201", db.getfojjobs().get(0).getJob_Id());
    }

    @Test
    public void followOnJobIsListedAndStarted() throws Exception {
        acceptFoj("8202");
        // The follow-on list is read from the store the accept wrote.
        Followonjobs list = open(Followonjobs.class, new Intent());
        ListView jobs = list.findViewById(R.id.fojlist);
        assertEquals(1, jobs.getAdapter().getCount());
        shadowOf(jobs).performItemClick(0);
        choose(1);
        fojjobsactivity start = open(fojjobsactivity.class, started(fojjobsactivity.class));
        start.findViewById(R.id.btn_startactivity).performClick();
        started(NotificationDetail.class);
        // Starting sends the start request for job 8202, makes it current, and removes it from the
        // foj table.
        assertTrue(office.log().contains("fojJobStart [\"verify start foj=8202=12=android\"]"));
        assertEquals("8202", CommonObjects.objCurrentJob.getJob_Id());
        assertTrue(db.getfojjobs().isEmpty());
    }

    @Test
    public void officesChangeToAFutureJobIsShown() throws Exception {
        acceptPreJob("8103");
        // An "Update Job>>" message for a stored job carries the new fare; the changes screen
        // lists it and the stored row takes it.
        office.push("updateJob", "Update Job>>" + job("8103", "12", "30.00"));
        DailogFutureactivity changes = open(DailogFutureactivity.class, started(DailogFutureactivity.class));
        ListView lines = changes.findViewById(R.id.listView1);
        assertEquals("Fare : 30.00", lines.getAdapter().getItem(0));
        assertEquals("30.00", db.getFUTUREJOBS("list").get(0).getFare());
    }
}
