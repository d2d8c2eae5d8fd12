/*
 * Drives the plots and bidding screens through Robolectric against the OfficeStandIn rule: hub
 * calls the app makes are read back from office.log(), and office.push() sends hub messages to the
 * app. Each test first calls driver(), which builds a real SignalRService, registers its binder
 * for bindService and waits until its hub reports Connected. connect() runs before that and sets
 * the CommonObjects fields the screens read: driver number, bidding flags, position and no current
 * job. Tests wait with until(), which runs the main looper so queued view updates happen, and
 * disconnect() closes the hub after each test.
 */
package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import microsoft.aspnet.signalr.client.ConnectionState;

/** Plots and bids against the stand-in dispatch server. */
@RunWith(RobolectricTestRunner.class)
public class PlotsBidsTest {
    /**
     * Each test gets its own office; its log is asserted on and its push sends hub messages to the
     * app.
     */
    @Rule
    public OfficeStandIn office = new OfficeStandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by driver(); disconnect() uses it, so every test must call driver() before anything
     * else.
     */
    private SignalRService service;

    /**
     * CommonObjects and BidSchema.isBidVissible are static, so without this reset a current job or
     * a visible-bid flag could carry over from an earlier test.
     */
    @Before
    public void connect() throws Exception {
        CommonObjects.setDriverNo("34");
        CommonObjects.setEnableBidding("1");
        CommonObjects.setenableJ15j30jobs("1");
        CommonObjects.lat = 51.47;
        CommonObjects.lng = -0.05;
        CommonObjects.objCurrentJob = null;
        BidSchema.isBidVissible = false;
    }

    private void driver(String id) throws Exception {
        // Answers every data source with empty media info; ShadowMediaPlayer otherwise rejects a
        // data source it has no info for, so any player prepared while the service runs would
        // fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        CommonObjects.setDriverId(id);
        // startCommand(0, 1) runs the service's start command, which Robolectric would otherwise
        // only record.
        service = Robolectric.buildService(SignalRService.class).create().startCommand(0, 1).get();
        // Any bindService for SignalRService now receives this instance's binder, so the screens
        // bind to the service the test controls.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SignalRService.class), service.onBind(null));
        // Screens opened after this can exchange hub calls with the office straight away.
        until(() -> service.gethubStateOnly() == ConnectionState.Connected);
    }

    @After
    public void disconnect() {
        service.disconnectServer();
    }

    /**
     * Checks once before waiting, then up to 200 rounds of a 50 ms sleep and a main-looper idle,
     * about 10 s in all. Work posted to the main looper, such as view updates, runs only when it
     * is idled here. It fails with "timed out" if the condition is still false.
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

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void plotsShowTheOfficesCountsAndAPlotsQueue() throws Exception {
        driver("12");
        ActivityController<Plots> screen = Robolectric.buildActivity(Plots.class).setup();
        Plots plots = screen.get();
        ListView list = plots.findViewById(R.id.plotslist);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // getView with a null convertView builds row 0 afresh so its four text fields can be read.
        View station = list.getAdapter().getView(0, null, list);
        assertEquals("STATION 2 1 2", text(station, R.id.plots_textview) + " " + text(station, R.id.plot_job) + " "
                + text(station, R.id.plot_job2) + " " + text(station, R.id.plot_drv));

        // Clicking the first plot should start the queue screen; the one-slot array lets the
        // lambda keep the Intent it polled.
        shadowOf(list).performItemClick(0);
        Intent[] details = new Intent[1];
        until(() -> (details[0] = shadowOf(plots).getNextStartedActivity()) != null);
        // The queue screen is created with that Intent, so it reads whatever extras Plots put
        // there.
        BidVehicleDetails queue = Robolectric.buildActivity(BidVehicleDetails.class, details[0]).setup().get();
        RecyclerView rows = queue.findViewById(R.id.plotDetailList);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The call is logged as a JSON array whose string element is itself JSON, hence the
        // escaped quotes. It must carry driver id 12, number 34 and the plot that was clicked.
        assertTrue(office.log().contains("requestPlotsDetails [\"{\\\"DriverId\\\":\\\"12\\\",\\\"DriverNo\\\":\\\"34\\\",\\\"PlotName\\\":\\\"STATION\\\""));
        // Destroying Plots must clear the service's listener so the service keeps no reference to
        // a destroyed screen.
        screen.destroy();
        assertNull(service.DriverPlotListner);

        ActivityController<PlotsAlert> alert = Robolectric.buildActivity(PlotsAlert.class).setup();
        // PlotsAlert registers itself as the listener; this can take a looper pass, so the test
        // waits for it.
        until(() -> service.DriverPlotListner == alert.get());
        alert.destroy();
        assertNull(service.DriverPlotListner);
        // Two unbound service connections are expected once both screens have been destroyed.
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void zoneBidReachesTheOfficeAndItsAnswerShows() throws Exception {
        driver("12");
        BidSchema bids = Robolectric.buildActivity(BidSchema.class).setup().get();
        ListView list = bids.findViewById(R.id.bidlist);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The row click opens a confirm AlertDialog, and its positive button sends the bid.
        shadowOf(list).performItemClick(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "Bid sent successfully for STATION, place 1".equals(ShadowToast.getTextOfLatestToast()));
        // Only the part of the logged bid up to the "|" is checked.
        assertTrue(office.log().contains("requestDriverBid [\"driver bid=1=12=0=STATION=jsonstring|"));
    }

    @Test
    public void jobBidWithoutAFareIsRefusedThenAPricedBidWinsTheJob() throws Exception {
        // Under Fastest Finger a job bid is still confirmed and priced before it is sent.
        CommonObjects.setEnableBidding("Fastest Finger");
        // With driver 15 the office's list is shown through JobBidAdapter, as the wait below
        // requires.
        driver("15");
        BidSchema bids = Robolectric.buildActivity(BidSchema.class).setup().get();
        ListView list = bids.findViewById(R.id.bidlist);
        until(() -> list.getAdapter() instanceof JobBidAdapter && list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The price dialog is a plain Dialog and is found by its promoCode field, not by type.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.promoCode) != null);
        Dialog price = ShadowDialog.getLatestDialog();
        // Applying with the fare left empty is refused with a toast, and the dialog stays open for
        // another try.
        price.findViewById(R.id.apply_code).performClick();
        assertEquals("Please enter fares", ShadowToast.getTextOfLatestToast());
        assertTrue(price.isShowing());

        ((TextView) price.findViewById(R.id.promoCode)).setText("10");
        // With a fare of 10 entered, the bid goes through and the won job opens PushNotification.
        // That launch is polled on the application, and other launches are discarded while
        // polling.
        price.findViewById(R.id.apply_code).performClick();
        until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && PushNotification.class.getName().equals(next.getComponent().getClassName());
        });
        // The won job becomes the current job, carrying the id and the parking and waiting amounts
        // the office sent.
        assertEquals("7001", CommonObjects.objCurrentJob.getJob_Id());
        assertEquals("2.00", CommonObjects.objCurrentJob.getParking());
        assertEquals("0.50", CommonObjects.objCurrentJob.getWaiting());
        assertTrue(office.log().contains("\\\"JobId\\\":\\\"7001\\\""));
    }

    @Test
    public void downArrowStepsThroughALongJobList() throws Exception {
        driver("15");
        BidSchema bids = Robolectric.buildActivity(BidSchema.class).setup().get();
        ListView list = bids.findViewById(R.id.bidlist);
        until(() -> list.getAdapter() instanceof JobBidAdapter);
        // Sixteen fields are joined by "<<" and the rows by ">>". Only the %d field differs, 7101
        // to 7108 for i from 1 to 8.
        String row = "1<<STATION<<8<<%d<<01/01/2030 10:00<<1 Station Road<<9 Market Street<<12.50<<SALOON<<1<<1<<1<<1<<1<<1<<1";
        office.push("biddingList", IntStream.range(1, 9).mapToObj(i -> String.format(row, 7100 + i)).collect(Collectors.joining(">>")));
        // The pushed eight rows replace the list the office sent when the screen opened.
        until(() -> list.getAdapter().getCount() == 8);
        bids.findViewById(R.id.down).performClick();
        // A single press of the down button must leave position 3 selected.
        assertEquals(3, list.getSelectedItemPosition());
    }

    @Test
    public void bidAlertFromTheOfficeOpensTheOverlayAndItsYesOpensTheBids() throws Exception {
        driver("12");
        office.push("bidAlert", "");
        // The overlay is added straight to the window manager rather than shown as a dialog, so
        // the shadow of the window service is extracted to list its views.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        until(() -> windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.bmessageDialogYes) != null));
        View overlay = windows.getViews().stream().filter(v -> v.findViewById(R.id.bmessageDialogYes) != null).findFirst().get();
        overlay.findViewById(R.id.bmessageDialogYes).performClick();
        // BidSchema is started from the application context, so the application's shadow is
        // polled, not an activity's.
        assertEquals(BidSchema.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
