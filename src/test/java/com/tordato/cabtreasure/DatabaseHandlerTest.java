/*
 * Checks the rules DatabaseHandler keeps on an app database created under Robolectric: future,
 * follow-on and current jobs, the driver's admin row, totals over completed jobs, and message
 * templates. setUp builds a fresh handler and clears the shared CommonObjects.objCurrentJob,
 * because several handler calls write that static and the tests assert on it. future() and
 * completed() seed rows. completed() writes SQL straight into the jobs table so each row's jobdate
 * can be chosen. Several assertions read cursor columns by position, which pins the column order
 * of the tables that the list readers depend on.
 */
package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on in the local store. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /**
     * Handler under test, rebuilt before each test over the same application context.
     */
    private DatabaseHandler db;

    @Before
    public void setUp() {
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // getFuturejobbyid and getcurrentjob write this static, so a value left by an earlier test
        // would break the assertNull and assertSame checks below.
        CommonObjects.objCurrentJob = null;
    }

    /**
     * Seeds one future job with fixed values, except its id and pickup time; the literal 0 and
     * "Saloon" come back at cursor columns 13 and 15 in the first test.
     */
    private void future(String jobId, String pickup) {
        db.addFUTUREJOBS("From", "To", pickup, "Ann", "0700", "ACC", "Cash", "Single", "2", "1", "12.50", "none",
                0, jobId, "Saloon", 3, "Via", "Via", "future", "alarm", "alarm", "1<<<2", "1", "10.00",
                "1.00", "2.00", "0.50", "1", "5", "6", "0");
    }

    /**
     * Inserts a completed cash job with bound parameters; jobdate uses the "yyyy/MM/dd HH:mm" form
     * that the range totals compare against.
     */
    private void completed(String jobId, String jobdate, String fare) {
        SQLiteDatabase w = db.getWritableDatabase();
        w.execSQL("INSERT INTO jobs (jobid, jobdate, fare, paymenttype) VALUES (?, ?, ?, 'Cash')", new Object[]{jobId, jobdate, fare});
        w.close();
    }

    @Test
    public void futureJobRowHasThePositionsFutureJobListReadsAndAlarmLandsInItsColumns() {
        // The pickup holds two spaces and is read back verbatim, so the stored text is not
        // normalised.
        future("77", "05/06/2030  10:30");
        // The update takes the alarm flag and the alarm time for job 77; the assertions show they
        // land in columns 21 and 22.
        db.updateFUTUREJOB("1", "Wed Jun 05 09:45:00 BST 2030", "77");
        // SELECT * returns columns in table order, which is what the positional getString calls
        // rely on.
        Cursor c = db.getWritableDatabase().rawQuery("SELECT  * FROM FutureJobTabel ", null);
        assertTrue(c.moveToFirst());
        assertEquals("05/06/2030  10:30", c.getString(3));
        assertEquals(0, c.getInt(13));
        assertEquals("77", c.getString(14));
        assertEquals("Saloon", c.getString(15));
        assertEquals("Via", c.getString(17));
        assertEquals("1", c.getString(21));
        assertEquals("Wed Jun 05 09:45:00 BST 2030", c.getString(22));
        assertEquals("1<<<2", c.getString(23));
        assertEquals("1", c.getString(24));
        assertEquals("10.00", c.getString(c.getColumnIndex("DriverFares")));
        assertEquals("0.50", c.getString(c.getColumnIndex("AgentFees")));
        c.close();
        assertEquals(1, db.getFUTUREJOBS("list").size());
        // Pickup and destination come back joined by "<<<".
        assertEquals("From<<<To", db.GetFutureJobPickupdestination("77"));
        // An unknown id gives the four-letter string "null", not a Java null.
        assertEquals("null", db.GetFutureJobDateTime("78"));
    }

    @Test
    public void startingAFutureJobMakesItCurrentAndDeleteCountsRows() {
        future("77", "05/06/2030 10:30");
        // An unknown id answers "no" and leaves objCurrentJob untouched.
        assertEquals("no", db.getFuturejobbyid("78"));
        assertNull(CommonObjects.objCurrentJob);
        // A stored id answers "yes" and loads that row into CommonObjects.objCurrentJob as the
        // current job.
        assertEquals("yes", db.getFuturejobbyid("77"));
        assertEquals("77", CommonObjects.objCurrentJob.getJob_Id());
        assertEquals("Saloon", CommonObjects.objCurrentJob.getVehicle());
        // Delete returns the number of rows removed: 1 the first time, 0 once the row is gone.
        assertEquals(1, db.Delete_futurejJobs("77"));
        assertEquals(0, db.Delete_futurejJobs("77"));
    }

    @Test
    public void followOnJobIsStoredAtItsPositionsAndIsJobExistAnswersForUnstoredJobs() {
        // IsJobExist answers true while no follow-on row has this id, and false once one is stored
        // (see below).
        assertTrue(db.IsJobExist("55"));
        // With the foj table empty, gethasFOJ is false.
        assertFalse(db.gethasFOJ());
        db.addfojJobs("From", "To", "05/06/2030  10:30", "Ann", "0700", "ACC", "Cash", "Single", "2", "1", "12.50",
                "none", 0, "55", "Saloon", 1, "Via", "", "1<<<2", "1", "10.00", "1.00", "2.00", "0.50", "1", "5", "6", "0");
        Cursor c = db.getWritableDatabase().rawQuery("SELECT  * FROM foj  WHERE fojjob_id  = ?", new String[]{"55"});
        assertTrue(c.moveToFirst());
        assertEquals("55", c.getString(14));
        assertEquals("Via", c.getString(17));
        assertEquals("1<<<2", c.getString(c.getColumnIndex("babyseats")));
        c.close();
        assertFalse(db.IsJobExist("55"));
        assertTrue(db.gethasFOJ());
        assertEquals("05/06/2030  10:30", db.GetFojJobDateTime("55"));
    }

    @Test
    public void currentJobIsRestoredOnlyWhenMissingFromMemory() {
        // With the current-job table empty there is nothing to restore, so the call returns false.
        assertFalse(db.getcurrentjob(1));
        db.addCurrentJobs("From", "To", "05/06/2030 10:30", "Ann", "0700", "ACC", "Cash", "Single", "2", "1", "12.50",
                "none", 4, "90", "Saloon", "Via", "", "", "1", "J90", "10.00", "1.00", "2.00", "0.50", "1", "5", "6", "0");
        // Writes the status onto the stored current-job row; the restore below reads it back.
        db.updateContact(JobStatus.ARRIVED);
        // With objCurrentJob null, the one-argument call loads the row into it, including the
        // status and job code.
        assertTrue(db.getcurrentjob(1));
        JobModel restored = CommonObjects.objCurrentJob;
        assertEquals(JobStatus.ARRIVED, restored.getStatus());
        assertEquals("J90", restored.getJob_code());
        // The POB change goes to the database only; the no-argument call keeps the in-memory
        // object, which is the same instance as before.
        db.updateContact(JobStatus.POB);
        db.getcurrentjob();
        assertSame(restored, CommonObjects.objCurrentJob);
        db.deleteCurrTable();
        assertFalse(db.getcurrentjob(1));
    }

    @Test
    public void getinfoLoadsTheDriverAndAnswersEmptyBeforeSetUp() {
        // Before any admin row exists, getinfo returns the empty string.
        assertEquals("", db.getinfo());
        // The admin row has 46 fields; all are "0" except those the assertions check.
        String[] row = new String[46];
        Arrays.fill(row, "0");
        row[0] = "127.0.0.1";
        row[3] = "12";
        row[4] = "34";
        row[7] = "pw";
        row[8] = "15";
        db.addAdmin(row);
        // getinfo returns the row comma-joined, starting with field 0, and copies fields 3, 4, 7
        // and 8 into CommonObjects as driver id, number, password and GPS interval.
        String info = db.getinfo();
        assertTrue(info.startsWith("127.0.0.1,"));
        assertEquals("12", CommonObjects.getDriverId());
        assertEquals("34", CommonObjects.getDriverNo());
        assertEquals("pw", CommonObjects.getDriverpass());
        assertEquals("15", CommonObjects.getGpsinterval());
        db.deleteadmininfo();
        assertEquals("", db.getinfo());
    }

    @Test
    public void totalsCountJobsAndEarningsInTheirRange() {
        completed("1", "2024/05/01 09:00", "10.00");
        completed("2", "2024/05/02 23:59", "15.50");
        completed("3", "2024/05/03 00:00", "7.25");
        // For "2024/05/01" to "2024/05/03", jobs 1 and 2 count: 10.00 + 15.50 = 25.50. Job 3, at
        // 00:00 on the end day, is left out. The result reads as "count>sum".
        assertEquals("2>25.50", db.totalEarningByRange("2024/05/01", "2024/05/03"));
        // After a login at "2024/05/02 12:00", jobs 2 and 3 count: 15.50 + 7.25 = 22.75.
        assertEquals("2>22.75", db.totaljobsaearnafterlogin("2024/05/02 12:00"));
        // The seeded jobs are dated 2024, so none of them falls on today.
        assertEquals("0>0.00", db.totaldailyjobs());
        // The assertion after this call shows that addCompJobs, which takes no date, stores a row
        // counted as today's.
        db.addCompJobs("4", "From", "To", "8.00", "Card", "1");
        assertEquals("1>8.00", db.totaldailyjobs());
        assertEquals(1, db.getTodayJobs().size());
        assertEquals(4, db.getALLCompJobs().size());
        // Only the three rows seeded with 'Cash' pass the cash filter; job 4 is Card.
        assertEquals(3, db.getALLCashCompJobs().size());
        db.updateTransaction("4", "T-1");
        // Job 4 is the first element of the list, and updateTransaction writes its transaction id.
        assertEquals("T-1", db.getALLCompJobs().get(0).getTransactionId());
        // After Resetjob the weekly total reads as zero.
        db.Resetjob();
        assertEquals("0>0.00", db.weeklytotaljobsdone());
    }

    @Test
    public void templatesAreEditedByKeyAndDeletedByText() {
        db.addmsgtemplate("On my way", "1");
        db.addmsgtemplate("Outside", "2");
        // Update finds the row by its key, "1", and replaces the text "On my way".
        db.update_addmsgtemplate("Running late", "1");
        assertEquals(Arrays.asList("Running late", "Outside"), db.getmsglist());
        // Delete matches on the text and returns the rows removed.
        assertEquals(1, db.Delete_addmsgtemplate("Running late"));
        assertEquals(0, db.Delete_addmsgtemplate("Running late"));
        db.update_addmsgtemplate("Outside now", "1"); // the row left is keyed by its new position
        assertEquals(Arrays.asList("Outside now"), db.getmsglist());
    }
}
