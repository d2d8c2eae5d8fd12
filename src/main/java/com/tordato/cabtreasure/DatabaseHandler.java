package com.tordato.cabtreasure;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The app's local store: the company, the driver's settings row, the current job, future jobs
 * (FutureJobTabel, read by position in FutureJobList), follow-on jobs (foj, read by position in
 * FollowOnJobDetails), completed jobs and their totals, messages, message templates,
 * notifications, errors and group jobs.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "cabtreasure.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_COMPANY = "company";
	private static final String TABLE_ADMIN = "admin";
	private static final String TABLE_CURRENT = "currentjob";
	private static final String TABLE_FUTURE = "FutureJobTabel";
	private static final String TABLE_FOJ = "foj";
	private static final String TABLE_COMPLETED = "jobs";
	private static final String TABLE_MESSAGES = "messages";
	private static final String TABLE_TEMPLATES = "msgtemplates";
	private static final String TABLE_NOTIFICATIONS = "notifications";
	private static final String TABLE_ERRORS = "errors";
	private static final String TABLE_GROUPJOBS = "groupjobs";

	/** The settings row in addAdmin's argument order; getinfo loads them into CommonObjects. */
	private static final String[] ADMIN = {"serverip", "localip", "port", "driverid", "driverno",
			"drivername", "vehicletype", "driverpass", "gpsinterval", "isextra", "iscompjob", "isbid",
			"isplots", "isnavigation", "jobtimeout", "autorefresh", "issound", "ismessage",
			"hascompany", "vehicleno", "faremeter", "custmob", "hideadd", "logoutreject", "deviceid",
			"fontsize", "navigation", "flagdown", "hidemessage", "metervoice", "disableplots",
			"disablepanic", "disablerank", "j15jobs", "logoutauth", "ignorepob", "bidding",
			"faretype", "optionalmeter", "accountmeter", "courier", "tfonextras", "callcustomer",
			"recoverjob", "meterwaiting", "manualfare"};

	/** Columns 1-13 of every job table. */
	private static final String[] JOB = {"pikup", "dest", "pickupdate", "cust", "mob", "account",
			"payment", "journey", "passengers", "lug", "fare", "special", "status"};
	private static final String[] CHARGES = {"DriverFares", "Waiting", "Parking", "AgentFees",
			"ShowSummary", "CompanyId", "SubCompanyId", "QuotedPrice"};

	/**
	 * FutureJobTabel by position: 14 job_id, 15 vehicle, 16 orderno, 17 via, 20 duejob,
	 * 21 alarmtime ("1" once the driver set an alarm), 22 newpicktime (the alarm's time),
	 * 23 babyseats, 24 showfares.
	 */
	private static final String[] FUTURE = concat(JOB, new String[]{"job_id", "vehicle", "orderno",
			"via", "via2", "jobtype", "duejob", "alarmtime", "newpicktime", "babyseats", "showfares"},
			CHARGES);
	/** foj in addfojJobs' argument order: 14 fojjob_id, 15 vehicle, 16 orderno, 17 via. */
	private static final String[] FOJ = concat(JOB, new String[]{"fojjob_id", "vehicle", "orderno",
			"via", "via2", "babyseats", "showfares"}, CHARGES);
	/** The current job in addCurrentJobs' argument order; it holds one row. */
	private static final String[] CURRENT = concat(JOB, new String[]{"job_id", "vehicle", "via",
			"via2", "babyseats", "showfares", "jobcode", "jobtype"}, CHARGES);
	/** Completed jobs; jobdate is "yyyy/MM/dd HH:mm" so that ranges compare as text. */
	private static final String[] COMPLETED = {"jobid", "pick", "dest", "jobdate", "fare",
			"paymenttype", "showfares", "transactionid"};

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		create(db, TABLE_COMPANY, "name");
		create(db, TABLE_ADMIN, ADMIN);
		create(db, TABLE_CURRENT, CURRENT);
		create(db, TABLE_FUTURE, FUTURE);
		create(db, TABLE_FOJ, FOJ);
		create(db, TABLE_COMPLETED, COMPLETED);
		create(db, TABLE_MESSAGES, "msg", "msgtime");
		create(db, TABLE_TEMPLATES, "msg", "msgkey");
		create(db, TABLE_NOTIFICATIONS, "title", "message", "datetime", "type", "extra");
		create(db, TABLE_ERRORS, "error", "datetime");
		create(db, TABLE_GROUPJOBS, "jobid", "job");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static void create(SQLiteDatabase db, String table, String... cols) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String c : cols) {
			sql.append(", ").append(c).append(c.equals("status") || c.equals("orderno") || c.equals("jobtype") ? " INTEGER" : " TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	private static String[] concat(String[]... parts) {
		List<String> all = new ArrayList<String>();
		for (String[] p : parts) {
			for (String s : p) {
				all.add(s);
			}
		}
		return all.toArray(new String[0]);
	}

	/** Values matched to cols by position; null stays null, anything else is stored as text. */
	private static ContentValues values(String[] cols, Object... v) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < cols.length; i++) {
			cv.put(cols[i], v[i] == null ? null : String.valueOf(v[i]));
		}
		return cv;
	}

	private void insert(String table, ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(table, null, cv);
		db.close();
	}

	private int update(String table, ContentValues cv, String where, String... args) {
		SQLiteDatabase db = getWritableDatabase();
		int n = db.update(table, cv, where, args);
		db.close();
		return n;
	}

	private int delete(String table, String where, String... args) {
		SQLiteDatabase db = getWritableDatabase();
		int n = db.delete(table, where, args);
		db.close();
		return n;
	}

	/** The first column of the first row, or null when there is none. */
	private String first(String sql, String... args) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return s;
	}

	private static String s(Cursor c, String col) {
		return c.getString(c.getColumnIndexOrThrow(col));
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	//region company and driver settings

	public void addcompanyinfo(String name) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_COMPANY, null, null);
		db.insert(TABLE_COMPANY, null, values(new String[]{"name"}, name));
		db.close();
	}

	/** The company name stored at authorisation, or null before it. */
	public String getcompanyinfo() {
		return first("SELECT name FROM " + TABLE_COMPANY);
	}

	/** Stores the settings row; the 46 values come in the order of ADMIN. */
	public void addAdmin(String... settings) {
		insert(TABLE_ADMIN, values(ADMIN, (Object[]) settings));
	}

	public void deleteadmininfo() {
		delete(TABLE_ADMIN, null);
	}

	/**
	 * Loads the stored settings into CommonObjects (driver id, number, password, server and the
	 * options) and returns the row's values joined by ",", or "" when nothing is stored.
	 */
	public String getinfo() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_ADMIN + " ORDER BY id DESC LIMIT 1", null);
		String[] v = new String[ADMIN.length];
		boolean found = c.moveToFirst();
		if (found) {
			for (int i = 0; i < v.length; i++) {
				v[i] = s(c, ADMIN[i]);
			}
		}
		c.close();
		db.close();
		if (!found) {
			return "";
		}
		CommonObjects.setServerIp(v[0]);
		CommonObjects.setDriverId(v[3]);
		CommonObjects.setDriverNo(v[4]);
		CommonObjects.setDriverName(v[5]);
		CommonObjects.setDriverVeh(v[6]);
		CommonObjects.setDriverpass(v[7]);
		CommonObjects.setGpsinterval(v[8]);
		CommonObjects.setIsextra(v[9]);
		CommonObjects.setIscomp_job(v[10]);
		CommonObjects.setIsbid(v[11]);
		CommonObjects.setIsplots(v[12]);
		CommonObjects.setIsnavigation(v[13]);
		CommonObjects.setJobtimeout(v[14]);
		CommonObjects.setAutorefresh(v[15]);
		CommonObjects.setIssound(v[16]);
		CommonObjects.setIsmessage(v[17]);
		CommonObjects.setHascompany(v[18]);
		CommonObjects.setVehicleno(v[19]);
		CommonObjects.setFaresmiles(v[20]);
		CommonObjects.setCustmob(v[21]);
		CommonObjects.setHideadd(v[22]);
		CommonObjects.setLogoutreject(v[23]);
		CommonObjects.setdrivers_Navigation_Settings(v[26]);
		CommonObjects.setFlag_Down(v[27]);
		CommonObjects.setHideMessage(v[28]);
		CommonObjects.setEnableMeterVoice(v[29]);
		CommonObjects.setDisableChangePlots(v[30]);
		CommonObjects.setdisablepanic(v[31]);
		CommonObjects.setDisableDriverRank(v[32]);
		CommonObjects.setenableJ15j30jobs(v[33]);
		CommonObjects.setLogout_Authorization(v[34]);
		CommonObjects.setIgnore_POB(v[35]);
		CommonObjects.setEnableBidding(v[36]);
		CommonObjects.setFareType(v[37]);
		CommonObjects.setOptionalfare_meter(v[38]);
		CommonObjects.setAccountJobmeter(v[39]);
		CommonObjects.setCourierJob(v[40]);
		CommonObjects.setTF_On_ex_charges(v[41]);
		CommonObjects.setCallCustomer(v[42]);
		CommonObjects.setEnableRecoverJob(v[43]);
		CommonObjects.setEnableMeterWaitingCharges(v[44]);
		StringBuilder info = new StringBuilder(String.valueOf(v[0]));
		for (int i = 1; i < v.length; i++) {
			info.append(',').append(v[i]);
		}
		return info.toString();
	}

	//endregion
	//region current job

	public void addCurrentJobs(String pikup, String dest, String pickupdate, String cust, String mob,
			String account, String payment, String journey, String passengers, String lug, String fare,
			String special, int status, String jobId, String vehicle, String via, String via2,
			String babyseats, String showfares, String jobCode, String driverFares, String waiting,
			String parking, String agentfees, String summery, String companyId, String subCompanyId,
			String quotedPrice) {
		addCurrentJobs(pikup, dest, pickupdate, cust, mob, account, payment, journey, passengers, lug,
				fare, special, status, jobId, vehicle, via, via2, babyseats, showfares, jobCode, 0,
				driverFares, waiting, parking, agentfees, summery, companyId, subCompanyId, quotedPrice);
	}

	/** Replaces the current job. */
	public void addCurrentJobs(String pikup, String dest, String pickupdate, String cust, String mob,
			String account, String payment, String journey, String passengers, String lug, String fare,
			String special, int status, String jobId, String vehicle, String via, String via2,
			String babyseats, String showfares, String jobCode, int jobType, String driverFares,
			String waiting, String parking, String agentfees, String summery, String companyId,
			String subCompanyId, String quotedPrice) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_CURRENT, null, null);
		db.insert(TABLE_CURRENT, null, values(CURRENT, pikup, dest, pickupdate, cust, mob, account,
				payment, journey, passengers, lug, fare, special, status, jobId, vehicle, via, via2,
				babyseats, showfares, jobCode, jobType, driverFares, waiting, parking, agentfees,
				summery, companyId, subCompanyId, quotedPrice));
		db.close();
	}

	public void Update_TABLE_CURR_JOBS(String pikup, String dest, String pickupdate, String cust,
			String mob, String fare, String vehicle, String account, String journey, String payment,
			String special, String via, String passengers, String lug, String via2, String driverFares,
			String waiting, String parking, String agentfees, String summary, String companyId,
			String subCompanyId, String quotedPrice) {
		update(TABLE_CURRENT, values(new String[]{"pikup", "dest", "pickupdate", "cust", "mob", "fare",
				"vehicle", "account", "journey", "payment", "special", "via", "passengers", "lug", "via2",
				"DriverFares", "Waiting", "Parking", "AgentFees", "ShowSummary", "CompanyId",
				"SubCompanyId", "QuotedPrice"}, pikup, dest, pickupdate, cust, mob, fare, vehicle, account,
				journey, payment, special, via, passengers, lug, via2, driverFares, waiting, parking,
				agentfees, summary, companyId, subCompanyId, quotedPrice), null);
	}

	/** Sets the current job's status. */
	public void updateContact(int status) {
		update(TABLE_CURRENT, values(new String[]{"status"}, status), null);
	}

	public void updatecurrjobdest(String dest) {
		update(TABLE_CURRENT, values(new String[]{"dest"}, dest), null);
	}

	public void updateFaresOnly(String fare) {
		update(TABLE_CURRENT, values(new String[]{"fare"}, fare), null);
	}

	public void updateParking(String parking) {
		update(TABLE_CURRENT, values(new String[]{"Parking"}, parking), null);
	}

	public void updateWaiting(String waiting) {
		update(TABLE_CURRENT, values(new String[]{"Waiting"}, waiting), null);
	}

	/** Restores CommonObjects.objCurrentJob from the table when it is missing, and returns it. */
	public JobModel getcurrentjob() {
		getcurrentjob(1);
		return CommonObjects.objCurrentJob;
	}

	/**
	 * Restores CommonObjects.objCurrentJob from the table when it is missing (a job in memory
	 * keeps its meter state); false when no job is stored.
	 */
	public boolean getcurrentjob(int reload) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_CURRENT + " ORDER BY id DESC LIMIT 1", null);
		boolean found = c.moveToFirst();
		if (found && CommonObjects.objCurrentJob == null) {
			JobModel job = jobModel(c, "job_id");
			job.setJob_code(s(c, "jobcode"));
			job.setJob_type(c.getInt(c.getColumnIndexOrThrow("jobtype")));
			CommonObjects.objCurrentJob = job;
		}
		c.close();
		db.close();
		return found;
	}

	public void deleteCurrTable() {
		delete(TABLE_CURRENT, null);
	}

	private static JobModel jobModel(Cursor c, String idColumn) {
		JobModel j = new JobModel();
		j.setPikup(s(c, "pikup"));
		j.setDest(s(c, "dest"));
		j.setPickupdate(s(c, "pickupdate"));
		j.setCust(s(c, "cust"));
		j.setMob(s(c, "mob"));
		j.setAccount(s(c, "account"));
		j.setPayment(s(c, "payment"));
		j.setJourney(s(c, "journey"));
		j.setPassengers(s(c, "passengers"));
		j.setLug(s(c, "lug"));
		j.setFare(s(c, "fare"));
		j.setSpecial(s(c, "special"));
		j.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
		j.setJob_Id(s(c, idColumn));
		j.setVehicle(s(c, "vehicle"));
		j.setVia(s(c, "via"));
		j.setBabySeats(s(c, "babyseats"));
		j.setShowfares(s(c, "showfares"));
		j.setDriverFares(s(c, "DriverFares"));
		j.setWaiting(s(c, "Waiting"));
		j.setParking(s(c, "Parking"));
		j.setAgentfess(s(c, "AgentFees"));
		j.setSummery(s(c, "ShowSummary"));
		j.setCompanyId(s(c, "CompanyId"));
		j.setSubCompanyId(s(c, "SubCompanyId"));
		j.setQuotedPrice(s(c, "QuotedPrice"));
		return j;
	}

	//endregion
	//region future jobs

	/** Stores a future job; the alarm time is given twice, for alarmtime and newpicktime. */
	public void addFUTUREJOBS(String pikup, String dest, String pickupdate, String cust, String mob,
			String account, String payment, String journey, String passengers, String lug, String fare,
			String special, int status, String jobId, String vehicle, int orderno, String via,
			String via2, String jobtype, String alarmtime, String newpicktime, String babyseats,
			String showfares, String driverFares, String waiting, String parking, String agentfees,
			String summary, String companyId, String subCompanyId, String quotedPrice) {
		insert(TABLE_FUTURE, values(FUTURE, pikup, dest, pickupdate, cust, mob, account, payment,
				journey, passengers, lug, fare, special, status, jobId, vehicle, orderno, via, via2,
				jobtype, null, alarmtime, newpicktime, babyseats, showfares, driverFares, waiting,
				parking, agentfees, summary, companyId, subCompanyId, quotedPrice));
	}

	/** All stored future jobs ("list" is the only kind asked for). */
	public List<FututreJObModel> getFUTUREJOBS(String kind) {
		List<FututreJObModel> list = new ArrayList<FututreJObModel>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_FUTURE, null);
		while (c.moveToNext()) {
			FututreJObModel j = new FututreJObModel();
			fill(j, c, "job_id");
			j.setduejob(s(c, "duejob"));
			j.setalarmtime(s(c, "alarmtime"));
			j.setnewpicktime(s(c, "newpicktime"));
			j.setPTime(pickupTime(j.getPickupdate()));
			list.add(j);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Makes the stored future job the in-memory current job (CommonObjects.objCurrentJob) and
	 * answers "yes"; "no" when the job is not stored.
	 */
	public String getFuturejobbyid(String jobId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_FUTURE + " WHERE job_id = ?", new String[]{jobId});
		boolean found = c.moveToFirst();
		if (found) {
			CommonObjects.objCurrentJob = jobModel(c, "job_id");
		}
		c.close();
		db.close();
		return found ? "yes" : "no";
	}

	/** The job's pickup date-time, or "null" when it is not stored. */
	public String GetFutureJobDateTime(String jobId) {
		return String.valueOf(first("SELECT pickupdate FROM " + TABLE_FUTURE + " WHERE job_id = ?", jobId));
	}

	/**
	 * "pickup<<<destination" of the job, looked up among future, follow-on and current jobs
	 * (callers ask it for all three), or "null" when none holds it.
	 */
	public String GetFutureJobPickupdestination(String jobId) {
		String found = null;
		String[][] tables = {{TABLE_FUTURE, "job_id"}, {TABLE_FOJ, "fojjob_id"}, {TABLE_CURRENT, "job_id"}};
		for (int i = 0; i < tables.length && found == null; i++) {
			found = first("SELECT pikup || '<<<' || dest FROM " + tables[i][0] + " WHERE " + tables[i][1] + " = ?", jobId);
		}
		return String.valueOf(found);
	}

	/** Removes the future job; returns the number of rows removed. */
	public int Delete_futurejJobs(String jobId) {
		return delete(TABLE_FUTURE, "job_id = ?", jobId);
	}

	public void Delete_allfuturejJobs() {
		delete(TABLE_FUTURE, null);
	}

	/** Sets the alarm flag ("1") and the alarm time of a future job. */
	public void updateFUTUREJOB(String alarmFlag, String alarmTime, String jobId) {
		update(TABLE_FUTURE, values(new String[]{"alarmtime", "newpicktime"}, alarmFlag, alarmTime), "job_id = ?", jobId);
	}

	public void Update_TABLE_FUTURE_JOBS(String jobId, String pikup, String dest, String pickupdate,
			String cust, String mob, String fare, String vehicle, String account, String journey,
			String payment, String special, String via, String passengers, String lug, String via2,
			String driverFares, String waiting, String parking, String agentfees, String summary) {
		update(TABLE_FUTURE, values(new String[]{"pikup", "dest", "pickupdate", "cust", "mob", "fare",
				"vehicle", "account", "journey", "payment", "special", "via", "passengers", "lug", "via2",
				"DriverFares", "Waiting", "Parking", "AgentFees", "ShowSummary"}, pikup, dest, pickupdate,
				cust, mob, fare, vehicle, account, journey, payment, special, via, passengers, lug, via2,
				driverFares, waiting, parking, agentfees, summary), "job_id = ?", jobId);
	}

	/**
	 * Puts the future jobs whose pickup lies between now and the given number of hours ahead into
	 * CommonObjects.ListofFutureJobDueAlert.
	 */
	public void gettodaysjobByHour(int hours) {
		List<FututreJObModel> due = new ArrayList<FututreJObModel>();
		long now = System.currentTimeMillis();
		for (FututreJObModel j : getFUTUREJOBS("list")) {
			if (j.getPTime() != null && j.getPTime().getTime() >= now
					&& j.getPTime().getTime() - now <= hours * 60 * 60 * 1000L) {
				due.add(j);
			}
		}
		CommonObjects.ListofFutureJobDueAlert = due;
	}

	private static Date pickupTime(String pickupdate) {
		try {
			return new SimpleDateFormat(CommonObjects.DATE_FORMAT_TIME_DB).parse(pickupdate.replace("  ", " "));
		} catch (Exception e) {
			return null;
		}
	}

	private static void fill(fojModel j, Cursor c, String idColumn) {
		j.setPikup(s(c, "pikup"));
		j.setDest(s(c, "dest"));
		j.setPickupdate(s(c, "pickupdate"));
		j.setCust(s(c, "cust"));
		j.setMob(s(c, "mob"));
		j.setAccount(s(c, "account"));
		j.setPayment(s(c, "payment"));
		j.setJourney(s(c, "journey"));
		j.setPassengers(s(c, "passengers"));
		j.setLug(s(c, "lug"));
		j.setFare(s(c, "fare"));
		j.setSpecial(s(c, "special"));
		j.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
		j.setJob_Id(s(c, idColumn));
		j.setVehicle(s(c, "vehicle"));
		j.setorderno(c.getInt(c.getColumnIndexOrThrow("orderno")));
		j.setVia(s(c, "via"));
		j.setBabySeats(s(c, "babyseats"));
		j.setShowFares(s(c, "showfares"));
		j.setDriverFares(s(c, "DriverFares"));
		j.setWaiting(s(c, "Waiting"));
		j.setParking(s(c, "Parking"));
		j.setAgent(s(c, "AgentFees"));
		j.setSummary(s(c, "ShowSummary"));
		j.setCompanyId(s(c, "CompanyId"));
		j.setSubCompanyId(s(c, "SubCompanyId"));
		j.setQuotedPrice(s(c, "QuotedPrice"));
	}

	//endregion
	//region follow-on jobs

	public void addfojJobs(String pikup, String dest, String pickupdate, String cust, String mob,
			String account, String payment, String journey, String passengers, String lug, String fare,
			String special, int status, String jobId, String vehicle, int orderno, String via,
			String via2, String babyseats, String showfares, String driverFares, String waiting,
			String parking, String agentfees, String summary, String companyId, String subCompanyId,
			String quotedPrice) {
		insert(TABLE_FOJ, values(FOJ, pikup, dest, pickupdate, cust, mob, account, payment, journey,
				passengers, lug, fare, special, status, jobId, vehicle, orderno, via, via2, babyseats,
				showfares, driverFares, waiting, parking, agentfees, summary, companyId, subCompanyId,
				quotedPrice));
	}

	public List<fojModel> getfojjobs() {
		List<fojModel> list = new ArrayList<fojModel>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_FOJ, null);
		while (c.moveToNext()) {
			fojModel j = new fojModel();
			fill(j, c, "fojjob_id");
			list.add(j);
		}
		c.close();
		db.close();
		return list;
	}

	/** True while any follow-on job is stored. */
	public boolean gethasFOJ() {
		return first("SELECT id FROM " + TABLE_FOJ + " LIMIT 1") != null;
	}

	/**
	 * True when the job is not held as a follow-on job: an offer is shown only then, and a
	 * cancellation removes the stored row only when this is false.
	 */
	public boolean IsJobExist(String jobId) {
		return first("SELECT id FROM " + TABLE_FOJ + " WHERE fojjob_id = ?", jobId) == null;
	}

	public void UPDATE_FOJ_TABLE(String jobId, String pikup, String dest, String pickupdate, String cust,
			String mob, String fare, String vehicle, String account, String journey, String payment,
			String special, String via, String passengers, String lug, String via2, String driverFares,
			String waiting, String parking, String agentfees, String summary, String companyId,
			String subCompanyId, String quotedPrice) {
		update(TABLE_FOJ, values(new String[]{"pikup", "dest", "pickupdate", "cust", "mob", "fare",
				"vehicle", "account", "journey", "payment", "special", "via", "passengers", "lug", "via2",
				"DriverFares", "Waiting", "Parking", "AgentFees", "ShowSummary", "CompanyId",
				"SubCompanyId", "QuotedPrice"}, pikup, dest, pickupdate, cust, mob, fare, vehicle, account,
				journey, payment, special, via, passengers, lug, via2, driverFares, waiting, parking,
				agentfees, summary, companyId, subCompanyId, quotedPrice), "fojjob_id = ?", jobId);
	}

	public void Delete_fojJobs(String jobId) {
		delete(TABLE_FOJ, "fojjob_id = ?", jobId);
	}

	/** The follow-on job's pickup date-time, or "null" when it is not stored. */
	public String GetFojJobDateTime(String jobId) {
		return String.valueOf(first("SELECT pickupdate FROM " + TABLE_FOJ + " WHERE fojjob_id = ?", jobId));
	}

	//endregion
	//region completed jobs and totals

	/** Stores a cleared job as completed now; the job list and the totals read these rows. */
	public void addCompJobs(String jobId, String pick, String dest, String fare, String paymentType,
			String showFares) {
		insert(TABLE_COMPLETED, values(COMPLETED, jobId, pick, dest, now(CommonObjects.Local_DateTime),
				fare, paymentType, showFares, ""));
	}

	/** Stores a payment's transaction id on the row of table whose column equals jobId. */
	public void updateTransaction(String table, String column, String jobId, String transactionId) {
		update(table, values(new String[]{"transactionid"}, transactionId), column + " = ?", jobId);
	}

	public void updateTransaction(String jobId, String transactionId) {
		updateTransaction(TABLE_COMPLETED, "jobid", jobId, transactionId);
	}

	/** Removes all completed jobs, which resets the earnings. */
	public void Resetjob() {
		delete(TABLE_COMPLETED, null);
	}

	public List<JobSchmeModel> getALLCompJobs() {
		return compJobs("1", "");
	}

	public List<JobSchmeModel> getALLCompJobsLast20() {
		return compJobs("1", " LIMIT 20");
	}

	public List<JobSchmeModel> getALLAccCompJobs() {
		return compJobs("LOWER(paymenttype) = ?", "", "account");
	}

	public List<JobSchmeModel> getALLCashCompJobs() {
		return compJobs("LOWER(paymenttype) IN (?, ?)", "", "cash", "");
	}

	public List<JobSchmeModel> getTodayJobs() {
		return compJobs("jobdate >= ? AND jobdate < ?", "", day(0), day(1));
	}

	public List<JobSchmeModel> getshiftjobs(String loginTime) {
		return compJobs("jobdate >= ?", "", loginTime);
	}

	public List<JobSchmeModel> getweeklyjobsdetail() {
		return compJobs("jobdate >= ?", "", weekStart());
	}

	/** "jobs>earnings" for today. */
	public String totaldailyjobs() {
		return totalEarningByRange(day(0), day(1));
	}

	/** "jobs>earnings" since the login time ("yyyy/MM/dd HH:mm"). */
	public String totaljobsaearnafterlogin(String loginTime) {
		return totals("jobdate >= ?", loginTime);
	}

	/** "jobs>earnings" for jobs from start up to, not including, end (both "yyyy/MM/dd"). */
	public String totalEarningByRange(String start, String end) {
		return totals("jobdate >= ? AND jobdate < ?", calendarDay(start), calendarDay(end));
	}

	/** "yyyy/MM/d", where the caller may give a day past the month's end, as the stored "yyyy/MM/dd". */
	private static String calendarDay(String day) {
		SimpleDateFormat format = new SimpleDateFormat(CommonObjects.Local_Date);
		try {
			return format.format(format.parse(day));
		} catch (java.text.ParseException e) {
			return day;
		}
	}

	/** "jobs>earnings" since the start of this week. */
	public String weeklytotaljobsdone() {
		return totals("jobdate >= ?", weekStart());
	}

	private String totals(String where, String... args) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT COUNT(*), TOTAL(CAST(fare AS REAL)) FROM " + TABLE_COMPLETED + " WHERE " + where, args);
		c.moveToFirst();
		String result = c.getInt(0) + ">" + String.format("%.2f", c.getDouble(1));
		c.close();
		db.close();
		return result;
	}

	/** Newest first; the time is shown as "dd/MM/yyyy HH:mm". */
	private List<JobSchmeModel> compJobs(String where, String limit, String... args) {
		List<JobSchmeModel> list = new ArrayList<JobSchmeModel>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_COMPLETED + " WHERE " + where + " ORDER BY id DESC" + limit, args);
		SimpleDateFormat stored = new SimpleDateFormat(CommonObjects.Local_DateTime);
		SimpleDateFormat shown = new SimpleDateFormat(CommonObjects.DATE_FORMAT_TIME_DB);
		while (c.moveToNext()) {
			JobSchmeModel j = new JobSchmeModel();
			j.setID(c.getInt(c.getColumnIndexOrThrow("id")));
			j.SetJobId(s(c, "jobid"));
			j.setPick(s(c, "pick"));
			j.setDestination(s(c, "dest"));
			try {
				j.setTime(shown.format(stored.parse(s(c, "jobdate"))));
			} catch (Exception e) {
				j.setTime(s(c, "jobdate"));
			}
			j.setFare(s(c, "fare"));
			j.setPaymentType(s(c, "paymenttype"));
			j.setShowFares(s(c, "showfares"));
			j.setTransactionId(s(c, "transactionid"));
			list.add(j);
		}
		c.close();
		db.close();
		return list;
	}

	/** "yyyy/MM/dd" of today plus the given days. */
	private static String day(int plus) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, plus);
		return new SimpleDateFormat(CommonObjects.Local_Date).format(cal.getTime());
	}

	private static String weekStart() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		if (cal.getTimeInMillis() > System.currentTimeMillis()) {
			cal.add(Calendar.DAY_OF_YEAR, -7);
		}
		return new SimpleDateFormat(CommonObjects.Local_Date).format(cal.getTime());
	}

	//endregion
	//region messages, templates, notifications, errors, group jobs

	public void addMsg(String msg, String time) {
		insert(TABLE_MESSAGES, values(new String[]{"msg", "msgtime"}, msg, time));
	}

	/** Newest first. */
	public List<MessageModel> getAllmesages() {
		List<MessageModel> list = new ArrayList<MessageModel>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT id, msg, msgtime FROM " + TABLE_MESSAGES + " ORDER BY id DESC", null);
		while (c.moveToNext()) {
			list.add(new MessageModel(c.getInt(0), c.getString(1), c.getString(2)));
		}
		c.close();
		db.close();
		return list;
	}

	public void Delete_Contact(int id) {
		delete(TABLE_MESSAGES, "id = ?", String.valueOf(id));
	}

	/** Stores a template under key, the 1-based list position it was added at. */
	public void addmsgtemplate(String msg, String key) {
		insert(TABLE_TEMPLATES, values(new String[]{"msg", "msgkey"}, msg, key));
	}

	/** Replaces the text of the template stored under key. */
	public void update_addmsgtemplate(String msg, String key) {
		update(TABLE_TEMPLATES, values(new String[]{"msg"}, msg), "msgkey = ?", key);
	}

	/**
	 * Removes the templates with this text; returns how many were removed. The others are keyed
	 * again by their 1-based position, the key MsgTemplates gives a tapped row.
	 */
	public int Delete_addmsgtemplate(String msg) {
		int n = delete(TABLE_TEMPLATES, "msg = ?", msg);
		List<String> left = getmsglist();
		for (int i = 0; i < left.size(); i++) {
			update(TABLE_TEMPLATES, values(new String[]{"msgkey"}, "" + (i + 1)), "msg = ?", left.get(i));
		}
		return n;
	}

	public List<String> getmsglist() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT msg FROM " + TABLE_TEMPLATES + " ORDER BY id", null);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * type is one of "job", "cancelled", "Arrive", "cleared", "Deleted", "msg"; extra is
	 * "pickupdatetime" + "pickupdestiation" + "pickup<<<dest", or "no".
	 */
	public void addNotification(String title, String message, String datetime, String type, String extra) {
		insert(TABLE_NOTIFICATIONS, values(new String[]{"title", "message", "datetime", "type", "extra"},
				title, message, datetime, type, extra));
	}

	public void addError(String error) {
		insert(TABLE_ERRORS, values(new String[]{"error", "datetime"}, error, now(CommonObjects.Local_DateTime)));
	}

	public void deleteErrTable() {
		delete(TABLE_ERRORS, null);
	}

	public void deletegroupjobTable() {
		delete(TABLE_GROUPJOBS, null);
	}

	//endregion
}
