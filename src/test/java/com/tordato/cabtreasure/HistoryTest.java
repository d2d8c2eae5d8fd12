/*
 * Checks job history and earnings from two sources: completed jobs the app stored itself, and the
 * office's job list, chosen by the SyncBookingHistory preference. It also checks the earnings pie
 * chart, the shift, daily and weekly totals, and the paid-jobs tab. setUp fixes the driver
 * identity and a login at 00:00 today, so jobs added during the test count toward the shift.
 * Screens are reached the way a user would reach them: next() builds whichever activity the
 * previous one started, and tab() builds each JobTabs tab from its intent.
 */
package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.tordato.cabtreasure.paymentsystem.ConnectPaymentSystem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Job history, earnings with the pie chart, shift/daily/weekly totals; from the app's own
 * completed jobs and from the stand-in office's requestjoblist (stubs/dispatch_history.py, driver 12).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Rule
    public OfficeStandIn office = new OfficeStandIn();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CommonObjects.setDriverId("12");
        CommonObjects.setDriverNo("34");
        CommonObjects.setIscomp_job("1");
        // A login at midnight today puts every job stored during the test inside the shift window.
        CommonObjects.setlogintime(new SimpleDateFormat(CommonObjects.Local_Date).format(new Date()) + " 00:00");
    }

    /** Jobs the app stored as completed: cash 12.50, card 20.00 (paid), account 30.00. */
    private void completedJobs() {
        DatabaseHandler db = new DatabaseHandler(app);
        db.addCompJobs("501", "1 Station Road", "9 Market Street", "12.50", "Cash", "1");
        db.addCompJobs("502", "Airport Way", "1 Station Road", "20.00", "Card", "1");
        db.addCompJobs("503", "9 Market Street", "Airport Way", "30.00", "Account", "1");
        db.updateTransaction("502", "TX-77");
    }

    private JobSchema jobSchema(boolean fromOffice) throws Exception {
        // "1" makes JobSchema ask the office for history; "0" makes it read the local completed
        // jobs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SyncBookingHistory", fromOffice ? "1" : "0").commit();
        JobSchema screen = Robolectric.buildActivity(JobSchema.class).setup().get();
        until(() -> ((ListView) screen.findViewById(R.id.joblist)).getAdapter() != null);
        return screen;
    }

    /**
     * Same polling idea as in the other tests, but 30 ms apart, so it gives up after about 6 s.
     */
    private static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Takes the activity the given screen started, checks its class, and builds it with that
     * intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // The menu opens today's completed jobs; the Card filter keeps the card job; a tap shows its details.
    @Test
    public void completedJobsFilterAndDetails() throws Exception {
        completedJobs();
        // Binds a created SignalRService so the menu's bind call connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SignalRService.class),
                Robolectric.buildService(SignalRService.class).create().get().onBind(null));
        ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
        menu.jobs.performClick(); // the jobs button the menu shows
        JobSchema jobs = next(menu, JobSchema.class);
        ListView list = jobs.findViewById(R.id.joblist);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Job History (3)", text(jobs, R.id.bar));

        Spinner payment = jobs.findViewById(R.id.paymentTypeFilter);
        // Selecting spinner position 2 filters to card payments, leaving job 502.
        payment.getOnItemSelectedListener().onItemSelected(payment, null, 2, 2);
        until(() -> list.getAdapter().getCount() == 1);
        JobSchmeModel card = (JobSchmeModel) list.getAdapter().getItem(0);
        assertEquals("Airport Way", card.getPick());

        list.performItemClick(null, 0, 0);
        JoschemeDetail detail = next(jobs, JoschemeDetail.class);
        assertEquals("Airport Way", text(detail, R.id.pickjobdetail));
        assertEquals("20.00", text(detail, R.id.fare_jobdetail));
        // The paid line joins "Paid", the label and the transaction id stored by
        // updateTransaction.
        assertEquals("Paid\nTransaction ID: \tTX-77", text(detail, R.id.tv_Paid));
    }

    // From the office: today's jobs, then the earnings tab with its totals and one slice per payment type.
    @Test
    public void earningsFromTheOfficeWithPieChart() throws Exception {
        JobSchema jobs = jobSchema(true);
        assertEquals("Job History (3)", text(jobs, R.id.bar));
        jobs.findViewById(R.id.earnings).performClick();
        // The office total: 12.50 + 22.00 + 33.50 = 68.00.
        until(() -> text(jobs, R.id.totalEarn).equals("£68.00"));
        assertEquals("£12.50 (1)", text(jobs, R.id.cashtxt));
        assertEquals("£22.00 (1)", text(jobs, R.id.cardtxt));
        assertEquals("£33.50 (1)", text(jobs, R.id.acctxt));
        assertEquals("3", text(jobs, R.id.totalTxt));

        PieChart pie = jobs.findViewById(R.id.pieChart);
        assertEquals(View.VISIBLE, pie.getVisibility());
        // Giving the chart a size lets draw() produce the slice arcs on the canvas.
        pie.layout(0, 0, 600, 600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        pie.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(3, drawn.getArcPaintHistoryCount());
        float[] values = {12.5f, 22f, 33.5f};
        int[] colors = {Color.parseColor("#4CAF50"), Color.parseColor("#0088E5"), Color.parseColor("#ff0000")};
        // The chart leaves equal gaps between slices, so the leftover angle is shared equally and
        // added back to each sweep. For cash, 360 × 12.5 / 68 ≈ 66.18 degrees.
        float gap = (360 - drawn.getDrawnArc(0).sweepAngle - drawn.getDrawnArc(1).sweepAngle - drawn.getDrawnArc(2).sweepAngle) / 3;
        for (int i = 0; i < 3; i++) {
            assertEquals(360 * values[i] / 68f, drawn.getDrawnArc(i).sweepAngle + gap, 0.01);
            // The colour order matches the value order: cash, card, account.
            assertEquals(colors[i], drawn.getDrawnArc(i).paint.getColor());
        }
    }

    // From the job menu of the current job: shift, daily and weekly totals, today's jobs and the paid card job.
    @Test
    public void shiftDailyWeeklyTotalsAndPaidJobs() throws Exception {
        completedJobs();
        AlertMenu menu = Robolectric.buildActivity(AlertMenu.class).setup().get();
        menu.findViewById(R.id.b_jobs).performClick();
        TabHost tabs = next(menu, JobTabs.class).findViewById(android.R.id.tabhost);
        // Tab 1 of JobTabs is ShiftJobs; its daily and shift figures both cover the three jobs
        // stored today.
        ShiftJobs shift = Robolectric.buildActivity(ShiftJobs.class, tab(tabs, 1)).setup().get();
        assertEquals("3", text(shift, R.id.TotalJobsValue));
        assertEquals("62.50", text(shift, R.id.shiftEarnedValue));
        assertEquals("3", text(shift, R.id.dailyTotalJobsValue));
        assertEquals("62.50", text(shift, R.id.DailyEarnedValue));
        shift.findViewById(R.id.DailyShowDetailsbtn).performClick();
        dailyJobsdetails today = next(shift, dailyJobsdetails.class);
        assertEquals(3, ((ListView) today.findViewById(R.id.dailyjoblist)).getAdapter().getCount());

        WeeklyJobs week = Robolectric.buildActivity(WeeklyJobs.class, tab(tabs, 2)).setup().get();
        assertEquals("3", text(week, R.id.weeklyTotalJobsvalue));
        assertEquals("62.50", text(week, R.id.weeklyEarnedValue));

        // Only job 502 carries a transaction id, so it is the one paid row.
        HistoryPaidJob paid = Robolectric.buildActivity(HistoryPaidJob.class, tab(tabs, 3)).setup().get();
        ListView paidList = paid.findViewById(R.id.paidjoblist);
        assertEquals(1, paidList.getAdapter().getCount());
        assertEquals("TX-77", ((JobSchmeModel) paidList.getAdapter().getItem(0)).getTransactionId());
    }

    // An office row opens its details with its job id; Pay asks the office for that job's payment summary.
    @Test
    public void officeRowIsPaidByItsJobId() throws Exception {
        JobSchema jobs = jobSchema(true);
        ListView list = jobs.findViewById(R.id.joblist);
        // The office row's id is what the detail screen receives as "jobid" and sends with the
        // payment request.
        String id = String.valueOf(((JobSchmeModel) list.getAdapter().getItem(0)).getID());
        list.performItemClick(null, 0, 0);
        JoschemeDetail detail = next(jobs, JoschemeDetail.class);
        assertEquals(id, detail.getIntent().getStringExtra("jobid"));
        detail.findViewById(R.id.btn_pay).performClick();
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(ConnectPaymentSystem.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The request names the job id and then the driver id.
        assertTrue(office.log().contains("TCP   12     request paymentsummary=" + id + "=12"));
    }

    // A date range picked with no jobs in it: the office says so and the list is empty.
    @Test
    public void dateRangeWithNoJobsShowsNoJobs() throws Exception {
        JobSchema jobs = jobSchema(true);
        Spinner dates = jobs.findViewById(R.id.dateFilter);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -20);
        // Position 2 of the date filter opens a "From Date" picker and then a "Till Date" picker.
        dates.getOnItemSelectedListener().onItemSelected(dates, null, 2, 2);
        for (String head : new String[]{"From Date", "Till Date"}) {
            // Waits for the picker with the expected heading, because the till picker follows the
            // from picker.
            until(() -> picker(jobs) != null && picker(jobs).getView() != null
                    && head.equals(((TextView) picker(jobs).getView().findViewById(R.id.pickHead)).getText().toString()));
            View view = picker(jobs).getView();
            ((DatePicker) view.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            view.findViewById(R.id.btnDone).performClick();
        }
        until(() -> "No jobs".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Job History (0)", text(jobs, R.id.bar));
        assertEquals(0, ((ListView) jobs.findViewById(R.id.joblist)).getAdapter().getCount());
        // Both ends of the range are sent in dd/MM/yyyy form, the same day 20 days back.
        String asked = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        assertTrue(office.log().contains("\"FilterFrom\":\"" + asked + "\",\"FilterTo\":\"" + asked + "\""));
    }

    /** The intent of a JobTabs tab (Robolectric keeps the tabs in its TabHost shadow). */
    private static Intent tab(TabHost tabs, int index) {
        // Selecting the tab makes its spec current, so the shadow can return the intent behind
        // that tab.
        tabs.setCurrentTab(index);
        return shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
    }

    /**
     * Idles first so fragment transactions are done, then returns the last added PickupDateTime,
     * or null.
     */
    private static Fragment picker(JobSchema jobs) {
        shadowOf(Looper.getMainLooper()).idle();
        return jobs.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PickupDateTime && f.isAdded())
                .reduce((a, b) -> b).orElse(null);
    }
}
