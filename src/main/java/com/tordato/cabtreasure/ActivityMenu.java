/*
 * Driver menu screen that binds to SignalRService and turns button presses into text commands sent
 * over the service's hub connection. The commands cover logout, logout with office authorization,
 * break status, flag-down jobs, meter choice and calling the office. Each command is built and
 * sent on a worker thread. Failures and the service's replies come back as numeric codes on the
 * handle Handler, which applies them on the main thread. State is shared through default
 * SharedPreferences keys such as menustatus and onbreakpress, and through static CommonObjects
 * fields such as objCurrentJob and isauthlogout. mService stays null until the binding connects,
 * and every send path checks it first.
 */
package com.tordato.cabtreasure;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.tordato.cabtreasure.FutureJobs.FutureJobs;
import com.tordato.cabtreasure.Models.MeterType;
import com.tordato.cabtreasure.home.ActivityHome;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import microsoft.aspnet.signalr.client.ConnectionState;

/**
 * Implements the six service listener interfaces so the bound service can deliver replies straight
 * to this activity; onServiceConnected registers it for all six.
 */
public class ActivityMenu extends BackBaseActivity implements SignalRService.CallOfficeListener, SignalRService.driverLogoutListner, SignalRService.meterTypeListener, SignalRService.driverBreakListner, SignalRService.driverFlagdownListner, SignalRService.driverLogoutAuthListner {

	LinearLayout faremiles, faremilesbtn;
	/**
	 * Only onbreak, callOffice, available, driversettings, FutureJob, drvPay and home are looked
	 * up the same way every time; logout, jobs, onroad and tomtom are taken from whichever layout
	 * container onCreate shows.
	 */
	ImageView home, logout, available, onroad, tomtom, jobs, onbreak, FutureJob, driversettings, drvPay, callOffice;
	/**
	 * Holds the label last tapped in the navigation picker and is set back to "no" after a launch
	 * that succeeds, so the toast at the end of the picker shows "no" in that case.
	 */
	String Nv_type_Setect = "no";
	/**
	 * Tick counter for timerforauth; each tick is 2 seconds and the poll gives up after 55 ticks.
	 */
	long timertime = 0;
	SharedPreferencesObj spobj = null;
	DialogInterface dialogInterface;
	boolean isBreak = false;
	/**
	 * Static, so the value outlives this activity instance; code 99 sets it true and failed status
	 * requests set it false.
	 */
	public static boolean onbreakstatus;
	Boolean breaktime = false;
	/**
	 * Each flag becomes true when the matching CommonObjects setting is "0"; onCreate picks a
	 * layout from the combination of the three flags.
	 */
	Boolean jobdisable = false, navigationdisable = false,
			flagdowndisable = false;
	/**
	 * Created in timerforauth on the thread that handles code 11, which is the main thread, so the
	 * polling runnable can show toasts.
	 */
	Handler mHandler;
	private Runnable m_Runnable;
	/**
	 * Default SharedPreferences; several callbacks fetch it again if it is null, because they can
	 * run before onCreate has assigned it.
	 */
	SharedPreferences sp;
	Timer t1;
	/**
	 * Evaluated when the activity object is built, so it holds the uppercased and trimmed vehicle;
	 * the meter dialog replaces it and code 5 resets it to the vehicle value afterwards.
	 */
	String metertype = CommonObjects.getDriverVeh().toUpperCase().trim();
	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so it runs
	 * messages on the main thread; worker threads and service callbacks post their result codes
	 * here instead of touching views directly.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Code 11 is the only one that leaves the progress indicator alone, because it starts
			// the wait for a logout authorization rather than ending a request.
			if (msg.what != 11) {
				CommonObjects.hideProgress();
			}
			// Code 1 is the shared failure of the logout and authorization paths, so both kinds of
			// progress indicator are hidden before the retry toast.
			if (msg.what == 1) {
				try {
					CommonObjects.hideProgressAuth();
					CommonObjects.hideProgress();
					Toast.makeText(getApplication(),
							"Operation not performed, Please Try Again", 0)
							.show();
				} catch (Exception e) {

				}
			}
			// Code 1000 carries the meter-type reply as JSON. itemindex is reset so the choice
			// dialog always opens with the first vehicle selected.
			if (msg.what == 1000) {
				try {
					itemindex = 0;
					String result = msg.obj.toString();
					// A reply starting with "failed" shows nothing; the progress was already
					// hidden by the common step above.
					if (!result.startsWith("failed")) {
						Gson googleJson = new Gson();
						MeterType p = googleJson.fromJson(result,
								MeterType.class);

						// Final so the OK listener can index into it; the OK listener and the
						// single-choice listener share the selection through the itemindex field.
						final String[] listofVehicles = p.vehiclelist;
						Context context = new ContextThemeWrapper(
								ActivityMenu.this, R.style.AlertDialogTheme);
						new AlertDialog.Builder(context)
								.setTitle("Choose Meter")

								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												String selectItem = listofVehicles[itemindex]
														.toUpperCase();
												// The chosen meter replaces metertype before the
												// flag-down request reads it; the dialog is passed
												// along so the flag-down reply can dismiss it.
												metertype = selectItem;
												RequestFlagDown(dialog);

											}
										})
								.setSingleChoiceItems(listofVehicles, itemindex,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int _itemindex) {

												itemindex = _itemindex;
											}
										}).show();

					}
				} catch (Exception e) {

				}
			}

			// Code 1001 means the meter-type reply was null.
			if (msg.what == 1001) {
				try {
					Toast.makeText(getApplication(),
							"Operation not performed, Please Try Again", 0)
							.show();
				} catch (Exception e) {

				}
			}
			// Codes 96 and 97 answer a status request routed while onbreakpress is not 0: 96
			// (refused) keeps the available button, and 97 (accepted) switches to the onbreak
			// button, stores menustatus "3" and clears the break timestamp.
			if (msg.what == 96) {
				try {
					available.setVisibility(View.VISIBLE);
					onbreak.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 97) {
				try {
					available.setVisibility(View.GONE);
					onbreak.setVisibility(View.VISIBLE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("menustatus", "3");
					editor.putString("OnBreakDateTime", "");
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Codes 98 and 99 answer a break request sent with onbreakpress at 0: 98 (refused)
			// keeps the onbreak button, and 99 (accepted) shows the available button, stores
			// menustatus "4" with the break start time, and sets onbreakstatus.
			if (msg.what == 98) {
				try {
					onbreak.setVisibility(View.VISIBLE);
					available.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 99) {
				try {
					onbreak.setVisibility(View.GONE);
					available.setVisibility(View.VISIBLE);

					SharedPreferences.Editor editor = sp.edit();
					editor.putString("menustatus", "4");
					// Stores the time to the minute as day/month/year then 24-hour hours:minutes,
					// in the default locale.
					String format = "dd/MM/yyyy HH:mm";
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					editor.putString("OnBreakDateTime",
							sdf.format(Calendar.getInstance().getTime()));
					editor.commit();

					onbreakstatus = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Code 2 follows a confirmed logout. menustatus is reset to "3" so the next menu opens
			// with the onbreak button showing, and then the screen is torn down.
			if (msg.what == 2) {
				try {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("menustatus", "3");
					editor.putString("OnBreakDateTime", "");
					editor.commit();
					FinishCurrentActivity();
				} catch (Exception e) {

				}
			}
			// Codes 3 and 4 are local failures of the break and available requests; each puts back
			// the button the driver pressed so the driver can retry.
			if (msg.what == 3) {
				try {

					onbreak.setVisibility(View.VISIBLE);
					available.setVisibility(View.GONE);
				} catch (Exception e) {

				}
			}
			if (msg.what == 4) {
				try {

					onbreak.setVisibility(View.GONE);
					available.setVisibility(View.VISIBLE);
				} catch (Exception e) {

				}
			}
			// Code 5 handles the flag-down reply. With no comma the whole reply is the job ID.
			// Otherwise the fields are ID, meter flag, rounding, meter type and an optional tagged
			// JSON field. For example, "123,1,0.5,2" gives job 123, hasFareMeter true,
			// keyRoundCalculation 0.5 and keyMeterType 2.
			if (msg.what == 5) {
				try {

					String obj = msg.obj.toString();
					String job_ID = (String) msg.obj;

					if (obj.contains(",")) {
						String[] fares_split = obj.split(",");
						job_ID = fares_split[0];
						// Stores "1" under the fare-submit key for this job ID.
						spobj.setValue(SharedPreferencesObj.isFareSubmit
								+ job_ID, "1");
						String meahanicalmeter = fares_split[1];
						boolean hasFareMeter = false;

						// Only the exact text "1" enables the fare meter; any other value,
						// including "true", turns it off.
						if (meahanicalmeter.equals("1")) {
							hasFareMeter = true;
						} else {
							hasFareMeter = false;
						}
						// A field that is not numeric throws here, so none of the meter
						// preferences below are written and the catch shows "Please Try Again".
						float keyRoundCalculation = (float) Double
								.parseDouble(fares_split[2]);

						int meterType = Integer.parseInt(fares_split[3]);

						if (sp == null) {
							sp = PreferenceManager
									.getDefaultSharedPreferences(getBaseContext());
						}

						// fares_split[4] may not exist
						try {
							if (fares_split.length >= 5
									&& obj.contains("jsonstring|")) {
								// String.replace matches literally, not as a regex, so this turns
								// each backslash-pipe pair into a comma. Because the reply was
								// split on commas, anything after a fifth comma is not stored.
								String fullJSONString = fares_split[4].replace(
										"jsonstring|", "").replace("\\|", ",");

								String extra_settingsMertrToJobJSONString = SharedPreferencesObj.MeterExtrasSettings
										+ job_ID;
								sp.edit()
										.putString(
												extra_settingsMertrToJobJSONString,
												fullJSONString).commit();

							}
						} catch (Exception e2) {
						}

						// Meter settings for the new job are saved, and the running fare, mileage,
						// waiting charge and saved wait timer are zeroed so no totals from a
						// previous job carry over.
						SharedPreferences.Editor prevfares = sp.edit();
						prevfares.putBoolean("keyHasFareMeter", hasFareMeter);
						prevfares.putFloat("keyRoundCalculation",
								keyRoundCalculation);
						prevfares.putInt("keyMeterType", meterType);
						prevfares.putFloat("fares", 0);
						prevfares.putFloat("milage", 0);
						prevfares.putFloat("waitingtimecharge", 0);
						prevfares.putLong("prevwaittimer", 0);
						prevfares.commit();
						CommonObjects.waittimer = 0;
					}

					// Builds a blank job that is already in the POB state; only the ID, time,
					// vehicle and extra flag are known, and the pickup is filled from the geocoder
					// below.
					CommonObjects.objCurrentJob = new JobModel();
					CommonObjects.objCurrentJob.setPikup("");
					CommonObjects.objCurrentJob.setJob_Id(job_ID);
					CommonObjects.objCurrentJob.setDest("");
					CommonObjects.objCurrentJob.setCust("");
					CommonObjects.objCurrentJob.setMob("");
					CommonObjects.objCurrentJob.setFare("");
					CommonObjects.objCurrentJob.setSpecial("");
					CommonObjects.objCurrentJob.setStatus(JobStatus.POB);
					// The quoted space is a literal, so the result looks like day/month/year, a
					// space, then hours:minutes.
					String format = "dd/MM/yyyy' 'HH:mm";
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					String currentdatetime = sdf.format(Calendar.getInstance()
							.getTime());
					CommonObjects.objCurrentJob.setPickupdate(currentdatetime);
					CommonObjects.objCurrentJob.setJourney("O/W");
					CommonObjects.objCurrentJob.setVia("");
					CommonObjects.objCurrentJob.setPayment("");
					CommonObjects.objCurrentJob.setPassengers("");

					// An empty metertype falls back to the raw vehicle value, which has not been
					// uppercased.
					if (metertype.length() == 0) {
						metertype = CommonObjects.getDriverVeh();
					}
					CommonObjects.objCurrentJob.setVehicle(metertype);

					CommonObjects.objCurrentJob.setAccount("");
					CommonObjects.objCurrentJob.setLug("");
					if (CommonObjects.getIsextra().equals("1")) {
						CommonObjects.objCurrentJob.setIsExtra("1");
					} else {
						CommonObjects.objCurrentJob.setIsExtra("0");
					}
					CommonObjects.prevwaittimer = 0;
					CommonObjects.waittimer = 0;
					// metertype goes back to the vehicle value, so a later flag-down that skips
					// the meter dialog does not reuse this job's choice.
					metertype = CommonObjects.getDriverVeh();
					if (sp == null) {
						sp = PreferenceManager
								.getDefaultSharedPreferences(getBaseContext());
					}
					// These totals are zeroed again here because this block also runs for replies
					// without a comma, which skip the block above.
					SharedPreferences.Editor prevfares = sp.edit();
					prevfares.putFloat("milage", 0);
					prevfares.putFloat("fares", 0);
					prevfares.putFloat("waitingtimecharge", 0);
					prevfares.commit();
					CommonObjects.waitingcheck = false;
					CommonObjects.prevwaittimer = 0;

					CommonObjects.objCurrentJob.setJob_type(1);
					double latitude = CommonObjects.lat;
					double longitude = CommonObjects.lng;
					// Reverse geocodes the last stored coordinates and asks for at most one
					// result. If there is no result, an I/O error or any other failure, the pickup
					// stays "" and the job is still saved.
					Geocoder gc = new Geocoder(getBaseContext(),
							Locale.getDefault());
					List<Address> addresses1;
					try {
						addresses1 = gc.getFromLocation(latitude, longitude, 1);
						Address ka = addresses1.get(0);
						String returnedaddres = getAddressAsString(ka);
						CommonObjects.objCurrentJob.setPikup(returnedaddres);
					} catch (IOException e) {

						e.printStackTrace();
					} catch (Exception e) {

						e.printStackTrace();
					}

					// Saves the job in the local database with the same values held in
					// CommonObjects.objCurrentJob, so both copies start out the same.
					DatabaseHandler db = new DatabaseHandler(ActivityMenu.this);
					db.addCurrentJobs(CommonObjects.objCurrentJob.getPikup(),

					CommonObjects.objCurrentJob.getDest(),
							CommonObjects.objCurrentJob.getPickupdate(),
							CommonObjects.objCurrentJob.getCust(),
							CommonObjects.objCurrentJob.getMob(),
							CommonObjects.objCurrentJob.getAccount(),
							CommonObjects.objCurrentJob.getPayment(),
							CommonObjects.objCurrentJob.getJourney(),
							CommonObjects.objCurrentJob.getPassengers(),
							CommonObjects.objCurrentJob.getLug(),
							CommonObjects.objCurrentJob.getFare(),
							CommonObjects.objCurrentJob.getSpecial(),
							CommonObjects.objCurrentJob.getStatus(),
							CommonObjects.objCurrentJob.getJob_Id(),
							CommonObjects.objCurrentJob.getVehicle(),
							CommonObjects.objCurrentJob.getVia(), "",
							CommonObjects.objCurrentJob.getBabySeats(),

							CommonObjects.objCurrentJob.getShowfares(),
							CommonObjects.objCurrentJob.getJob_code(),
							CommonObjects.objCurrentJob.getJob_type(),
							CommonObjects.objCurrentJob.getDriverFares(),
							CommonObjects.objCurrentJob.getWaiting(),
							CommonObjects.objCurrentJob.getParking(),
							CommonObjects.objCurrentJob.getAgentfess(),
							CommonObjects.objCurrentJob.getSummery(),
							CommonObjects.objCurrentJob.getCompanyId(),
							CommonObjects.objCurrentJob.getSubCompanyId(),
							CommonObjects.objCurrentJob.getQuotedPrice());
					// Closes any NotificationDetail screen already open before starting a new one,
					// so only one shows the flag-down job.
					if (NotificationDetail.not_detail != null)
					{
						NotificationDetail.not_detail.finish();
						NotificationDetail.not_detail = null;
					}
					if (sp == null){
						sp = PreferenceManager
								.getDefaultSharedPreferences(getBaseContext());
					}
					// Sets the allocated-job marker for this driver number back to 0 now that a
					// flag-down job is in progress.
					sp.edit().putInt("AllocatedJob_" + CommonObjects.getDriverNo(), 0).commit();
					startActivity(new Intent(ActivityMenu.this, NotificationDetail.class).putExtra("showPlotsOnFlagDown", true));
				} catch (Exception e) {
					Toast.makeText(ActivityMenu.this, "Please Try Again", 0)
							.show();
				}
			}
			// Code 6 is the failure shared by the meter-type and flag-down requests.
			if (msg.what == 6) {
				try {
					Toast.makeText(ActivityMenu.this, "Please Try Again", 0)
							.show();
				} catch (Exception e) {

				}
			}
			// Code 8 shows the denial and sets isauthlogout to 3, which closes the authorization
			// attempt.
			if (msg.what == 8) {
				try {
					Toast.makeText(ActivityMenu.this,
							"Logout Authorization Denied", 0).show();
					CommonObjects.isauthlogout = 3;
				} catch (Exception e) {

				}
			}
			// isauthlogout is read as 1 for approved and 2 for denied; either way it ends as 3,
			// and other values leave the screen as it is.
			if (msg.what == 7) {
				try {
					if (CommonObjects.isauthlogout == 1) {
						Toast.makeText(ActivityMenu.this, "Confirm", 0).show();
						CommonObjects.isauthlogout = 3;
						FinishCurrentActivity();
					} else if (CommonObjects.isauthlogout == 2) {
						Toast.makeText(ActivityMenu.this,
								"Logout Authorization Denied", 0).show();
						CommonObjects.isauthlogout = 3;
					}
				} catch (Exception e) {

				}
			}
			// Code 1111 covers every failure of the call-office request, including a reply that
			// getOfficeNumber rejects.
			if (msg.what == 1111) {
				CommonObjects.hideProgress();
				Toast.makeText(ActivityMenu.this, "Pleast try again!", 0)
						.show();
			}
			// Code 11 follows an accepted authorization request. It resets the tick counter and
			// sets isauthlogout to 0 before polling, so a result left from an earlier attempt is
			// not read as the new answer.
			if (msg.what == 11) {
				try {
					timertime = 0;
					CommonObjects.isauthlogout = 0;
					timerforauth();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};
	/**
	 * Row selected in the meter dialog; kept as a field so the dialog's anonymous listeners can
	 * share it.
	 */
	int itemindex = 0;

	/**
	 * Reads the preferences, binds the service, and wires every button. The layout variant depends
	 * on which features the CommonObjects settings enable, and the break buttons reflect the
	 * stored menustatus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			sp = PreferenceManager.getDefaultSharedPreferences(this);

			setContentView(R.layout.dummenu);
			// Binding completes asynchronously, so buttons pressed before onServiceConnected find
			// mService null and take their failure path.
			startAlarmWithSignalRStart();
			onbreak = (ImageView) findViewById(R.id.onbreak);
			callOffice = (ImageView) findViewById(R.id.callOffice);

			if (sp.getString(SharedPreferencesObj.enableCallOfficeMenu, "0")
					.equals("1")) {
				callOffice.setVisibility(View.VISIBLE);
			}

			callOffice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The command is "0=1=<driverId>=<driverNo>". No network, a null service, a
					// hub that is not connected, or an exception each post 1111; otherwise the
					// reply arrives in getOfficeNumber.
					CommonObjects.showProgress(ActivityMenu.this,
							"Please wait....");
					Thread t1 = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String message = "0=1";
								message += "=" + CommonObjects.getDriverId();
								message += "=" + CommonObjects.getDriverNo();
								if (isNetworkAvailable()) {
									if (mService != null) {
										if (mService.gethubState() == ConnectionState.Connected) {
											mService.requestCallOffice(message);
										} else {
											Message msgx = new Message();
											msgx.what = 1111;
											handle.sendMessage(msgx);
										}
									} else {
										Message msgx = new Message();
										msgx.what = 1111;
										handle.sendMessage(msgx);
									}
								} else {
									Message msgx = new Message();
									msgx.what = 1111;
									handle.sendMessage(msgx);
								}
							} catch (Exception e) {
								Message msgx = new Message();
								msgx.what = 1111;
								handle.sendMessage(msgx);
							}

						}
					});
					t1.setPriority(Thread.MAX_PRIORITY);
					t1.start();
				}
			});
			available = (ImageView) findViewById(R.id.available);
			faremiles = (LinearLayout) findViewById(R.id.third);

			driversettings = (ImageView) findViewById(R.id.settings);
			FutureJob = (ImageView) findViewById(R.id.FutureJOb);
			drvPay = (ImageView) findViewById(R.id.drvPay);

			if (sp.getString(SharedPreferencesObj.isDriverPay, "0")
					.equals("1")) {
				drvPay.setVisibility(View.VISIBLE);
			}

			drvPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(ActivityMenu.this, Drv_pay.class));

				}
			});

			// Any broadcast with this action closes the menu through FinishCurrentActivity; the
			// receiver is unregistered there or in onDestroy.
			registerReceiver(abcd, new IntentFilter(
					"com.tordato.cabtreasure.ActivityMenu"));

			home = (ImageView) findViewById(R.id.home);
			// Only the exact text "0" disables a feature; any other value leaves it enabled.
			if (CommonObjects.getIscomp_job().equals("0")) {
				jobdisable = true;
			}
			if (CommonObjects.getIsnavigation().equals("0")) {
				navigationdisable = true;
			}
			if (CommonObjects.getflagDown().equals("0")) {
				flagdowndisable = true;
			}
			// Each of the eight combinations of the three flags has its own branch. For example,
			// jobs "1", navigation "0" and flag-down "1" select the disablenavigation container.
			// The same view IDs repeat in several containers, so calling findViewById on a chosen
			// container picks that container's copy.
			if (jobdisable == true && flagdowndisable == true
					& navigationdisable == true) {

				findViewById(R.id.disablejobs).setVisibility(View.GONE);
				findViewById(R.id.disablenavigationandflagdown).setVisibility(
						View.GONE);
				findViewById(R.id.showlogout).setVisibility(View.VISIBLE);
				findViewById(R.id.disablenavigation).setVisibility(View.GONE);
				logout = (ImageView) findViewById(R.id.showlogout).findViewById(
						R.id.logout);
				jobs = (ImageView) findViewById(R.id.jobs);
				onroad = (ImageView) findViewById(R.id.onroad);
				tomtom = (ImageView) findViewById(R.id.tomtom);
			}

			if (jobdisable == false && flagdowndisable == true
					& navigationdisable == true) {
				findViewById(R.id.disablenavigationandflagdown)
						.setVisibility(View.VISIBLE);

				findViewById(R.id.DisableNavigationAndJob).setVisibility(
						View.GONE);
				findViewById(R.id.showlogout).setVisibility(View.GONE);
				findViewById(R.id.disablejobs).setVisibility(View.GONE);
				findViewById(R.id.disablenavigation).setVisibility(View.GONE);

				logout = (ImageView) findViewById(R.id.disablenavigationandflagdown)
						.findViewById(R.id.logout);
				jobs = (ImageView) findViewById(R.id.disablenavigationandflagdown)
						.findViewById(R.id.jobs);
				onroad = (ImageView) findViewById(R.id.onroad);
				tomtom = (ImageView) findViewById(R.id.tomtom);

			}
			if (jobdisable == true && flagdowndisable == false
					& navigationdisable == true) {
				findViewById(R.id.DisableNavigationAndJob).setVisibility(
						View.VISIBLE);
				findViewById(R.id.disablenavigationandflagdown).setVisibility(
						View.GONE);
				findViewById(R.id.showlogout).setVisibility(View.GONE);
				findViewById(R.id.disablejobs).setVisibility(View.GONE);
				findViewById(R.id.disablenavigation).setVisibility(View.GONE);
				logout = (ImageView) findViewById(R.id.DisableNavigationAndJob)
						.findViewById(R.id.logout);
				jobs = (ImageView) findViewById(R.id.jobs);
				onroad = (ImageView) findViewById(R.id.DisableNavigationAndJob)
						.findViewById(R.id.onroad);
				tomtom = (ImageView) findViewById(R.id.tomtom);

			}
			if (jobdisable == true && flagdowndisable == true
					& navigationdisable == false) {
				findViewById(R.id.disablejobandflagdown).setVisibility(
						View.VISIBLE);
				findViewById(R.id.DisableNavigationAndJob).setVisibility(
						View.GONE);
				findViewById(R.id.disablenavigationandflagdown).setVisibility(
						View.GONE);
				findViewById(R.id.showlogout).setVisibility(View.GONE);
				findViewById(R.id.disablejobs).setVisibility(View.GONE);
				findViewById(R.id.disablenavigation).setVisibility(View.GONE);
				logout = (ImageView) findViewById(R.id.disablejobandflagdown)
						.findViewById(R.id.logout);
				jobs = (ImageView) findViewById(R.id.jobs);
				onroad = (ImageView) findViewById(R.id.DisableNavigationAndJob)
						.findViewById(R.id.onroad);
				tomtom = (ImageView) findViewById(R.id.disablejobandflagdown)
						.findViewById(R.id.tomtom);
			}
			if (jobdisable == false && flagdowndisable == false
					& navigationdisable == true) {

				findViewById(R.id.disablenavigation).setVisibility(
						View.VISIBLE);
				findViewById(R.id.showlogout).setVisibility(View.VISIBLE);
				findViewById(R.id.disableflagdown).setVisibility(View.GONE);
				findViewById(R.id.disablejobandflagdown)
						.setVisibility(View.GONE);
				findViewById(R.id.DisableNavigationAndJob).setVisibility(
						View.GONE);
				findViewById(R.id.disablenavigationandflagdown).setVisibility(
						View.GONE);
				findViewById(R.id.disablejobs).setVisibility(View.GONE);
				logout = (ImageView) findViewById(R.id.showlogout).findViewById(
						R.id.logout);
				jobs = (ImageView) findViewById(R.id.disablenavigation)
						.findViewById(R.id.jobs);
				onroad = (ImageView) findViewById(R.id.disablenavigation)
						.findViewById(R.id.onroad);
				tomtom = (ImageView) findViewById(R.id.tomtom);
			}
			if (jobdisable == false && flagdowndisable == true
					& navigationdisable == false) {

				findViewById(R.id.disableflagdown).setVisibility(View.VISIBLE);
				findViewById(R.id.disablenavigation).setVisibility(View.GONE);
				findViewById(R.id.showlogout).setVisibility(View.VISIBLE);

				findViewById(R.id.disablejobandflagdown)
						.setVisibility(View.GONE);
				findViewById(R.id.DisableNavigationAndJob).setVisibility(
						View.GONE);
				findViewById(R.id.disablenavigationandflagdown).setVisibility(
						View.GONE);
				findViewById(R.id.disablejobs).setVisibility(View.GONE);
				logout = (ImageView) findViewById(R.id.showlogout).findViewById(
						R.id.logout);
				jobs = (ImageView) findViewById(R.id.disableflagdown)
						.findViewById(R.id.jobs);
				onroad = (ImageView) findViewById(R.id.disablenavigation)
						.findViewById(R.id.onroad);
				tomtom = (ImageView) findViewById(R.id.disableflagdown)
						.findViewById(R.id.tomtom);
			}

			if (jobdisable == true && flagdowndisable == false
					& navigationdisable == false) {
				findViewById(R.id.disablejobs).setVisibility(View.VISIBLE);
				findViewById(R.id.disableflagdown).setVisibility(View.GONE);
				findViewById(R.id.disablenavigation).setVisibility(View.GONE);
				findViewById(R.id.showlogout).setVisibility(View.VISIBLE);
				findViewById(R.id.disablejobandflagdown)
						.setVisibility(View.GONE);
				findViewById(R.id.DisableNavigationAndJob).setVisibility(
						View.GONE);
				findViewById(R.id.disablenavigationandflagdown).setVisibility(
						View.GONE);

				logout = (ImageView) findViewById(R.id.showlogout).findViewById(
						R.id.logout);
				jobs = (ImageView) findViewById(R.id.disableflagdown)
						.findViewById(R.id.jobs);
				onroad = (ImageView) findViewById(R.id.disablejobs)
						.findViewById(R.id.onroad);
				tomtom = (ImageView) findViewById(R.id.disablejobs)
						.findViewById(R.id.tomtom);
			}
			// The two containers for "everything enabled" start hidden and are shown only by the
			// last branch.
			findViewById(R.id.allb).setVisibility(View.GONE);
			findViewById(R.id.alla).setVisibility(View.GONE);
			if (jobdisable == false && flagdowndisable == false
					& navigationdisable == false) {
				findViewById(R.id.allb).setVisibility(View.VISIBLE);
				findViewById(R.id.alla).setVisibility(View.VISIBLE);
				findViewById(R.id.showlogout).setVisibility(View.GONE);

				logout = (ImageView) findViewById(R.id.allb).findViewById(
						R.id.logout);
				jobs = (ImageView) findViewById(R.id.alla).findViewById(
						R.id.jobs);
				onroad = (ImageView) findViewById(R.id.allb).findViewById(
						R.id.onroad);
				tomtom = (ImageView) findViewById(R.id.alla).findViewById(
						R.id.tomtom);
			}

			// Taken together, these three checks show onroad with the flag-down icon whenever
			// flag-down is "1". When flag-down is not "1", onroad is hidden if faresmiles is "1"
			// and otherwise left as the layout defines it.
			if (CommonObjects.getFaresmiles().equals("1")) {
				onroad.setVisibility(View.GONE);
			}

			if (CommonObjects.getflagDown().equals("1")
					&& CommonObjects.getFaresmiles().equals("1")) {

				onroad.setVisibility(View.VISIBLE);
				onroad.setImageResource(R.drawable.flagdown);

			}

			if (CommonObjects.getflagDown().equals("1")) {

				onroad.setVisibility(View.VISIBLE);
				onroad.setImageResource(R.drawable.flagdown);

			}

			// With no stored menustatus the default "3" applies, so a first run shows the onbreak
			// button.
			if (sp.getString("menustatus","3").equals("3")) {
				available.setVisibility(View.GONE);
				onbreak.setVisibility(View.VISIBLE);
			} else {
				onbreak.setVisibility(View.GONE);
				available.setVisibility(View.VISIBLE);
			}
			// Created after the views are wired but before any click can happen; the FutureJob
			// listener and code 5 both use it.
			spobj = new SharedPreferencesObj(ActivityMenu.this);

			FutureJob.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens FutureJobs when this call returns true and FutureJobList otherwise.
					if (spobj.GetSPFALSE(SharedPreferencesObj.Disable_FOJ_Button)) {
						startActivity(new Intent(ActivityMenu.this, FutureJobs.class));
					} else {
						startActivity(new Intent(ActivityMenu.this, FutureJobList.class));
					}

				}
			});
			jobs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(ActivityMenu.this, JobSchema.class));

				}
			});

			driversettings.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					startActivity(new Intent(ActivityMenu.this,
							DriverSettings.class));
				}
			});

			// A plain tap only shows a hint; the navigation action runs on a long press.
			tomtom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ErrorToast("please hold click to Continue Your Action");
				}
			});
			tomtom.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					try {
						// Navigation setting "1" opens a navigation URI with an empty query. "2"
						// and "3" open other navigation apps and fall back to their store listing,
						// "4" shows a picker and "5" refuses; any other value does nothing.
						if (CommonObjects.getdrivers_Navigation_Settings()
								.equals("1")) {
							Intent navigation = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("google.navigation:q="));
							startActivity(navigation);
						} else if (CommonObjects.getdrivers_Navigation_Settings()
								.equals("2")) {

							try {
								Intent navigation = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse("waze://?q="));
								startActivity(navigation);
							} catch (ActivityNotFoundException ex) {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id=com.waze"));
								startActivity(i);
							}

						} else if (CommonObjects.getdrivers_Navigation_Settings()
								.equals("3")) {
							// The inner catch takes every exception, including
							// ActivityNotFoundException, so the outer catch runs only if opening
							// the store listing itself throws ActivityNotFoundException.
							try {
								try {

									final Intent intent = new Intent();
									intent.setAction("com.here.maps.DIRECTIONS");
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									intent.setData(Uri
											.parse("here.directions://v1.0/mylocation/ref=<Referrer>&m=d"));
									startActivity(intent);
								} catch (Exception e2) {
									Intent i = new Intent(Intent.ACTION_VIEW, Uri
											.parse("market://details?id=com.here.app.maps"));
									startActivity(i);
								}
							} catch (ActivityNotFoundException e2) {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id=com.here.app.maps"));
								startActivity(i);
							}

						}

						else if (CommonObjects.getdrivers_Navigation_Settings()
								.equals("4")) {
							// Picker with three fixed labels. getView marks only the first row
							// checked however the list scrolls or is tapped. OK always launches
							// the first option, and tapping a row launches that row's option and
							// closes the dialog.
							LayoutInflater li = LayoutInflater.from(ActivityMenu.this);
							View promptsView = li.inflate(R.layout.driverlist, null);
							AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMenu.this);
							builder.setView(promptsView);
							ListView list = (ListView) promptsView.findViewById(R.id.lv_Driver);


							final List<String> listNav = new ArrayList<String>();

							listNav.clear();
							listNav.add("Google Navigation");
							listNav.add("Waze");
							listNav.add("Here We Go");


							list.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.checkboxrow, listNav) {
								public View getView(int position, View convertView, ViewGroup parent) {
									RadioButton radio = (RadioButton) super.getView(position, convertView, parent);
									if ("Google Navigation".equals(listNav.get(position))) {
										radio.setChecked(true);
									} else {
										radio.setChecked(false);
									}
									return radio;
								}
							});

							builder.setCancelable(false)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											try {

												Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="));
												startActivity(navigation);
												Nv_type_Setect = "no";

											} catch (Exception ex) {

												Toast.makeText(getApplication(), "Google Navigation is not Installed", 0).show();

											}
										}
									})
									.setNegativeButton("Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
												}
											});
							// The dialog is created before the row listener is attached so the
							// listener can call alert.dismiss().
							final AlertDialog alert = builder.create();
							alert.setTitle("Navigation");
							alert.show();


							list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

									Nv_type_Setect = listNav.get(position);


									if (Nv_type_Setect.equals("Google Navigation")) {

										try {

											Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="));
											startActivity(navigation);
											Nv_type_Setect = "no";

										} catch (Exception ex) {
											Toast.makeText(getApplication(), "Google Navigation is not Installed", 0).show();
										}
									} else if (Nv_type_Setect.equals("Waze")) {

										try {
											Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("waze://?q="));
											startActivity(navigation);
											Nv_type_Setect = "no";
										} catch (ActivityNotFoundException ex) {
											Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
											startActivity(i);
										}
									} else if (Nv_type_Setect.equalsIgnoreCase("Here We Go")) {
										try {
											try {

												final Intent intent = new Intent();
												intent.setAction("com.here.maps.DIRECTIONS");
												intent.addCategory(Intent.CATEGORY_DEFAULT);
												intent.setData(Uri.parse("here.directions://v1.0/mylocation/ref=<Referrer>&m=d"));
												startActivity(intent);
											} catch (Exception e2) {
												Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.here.app.maps"));
												startActivity(i);
											}
										} catch (ActivityNotFoundException e2) {
											Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.here.app.maps"));
											startActivity(i);
										}

									}

									// Shows "no" after a launch that succeeded and reset the
									// label; otherwise it shows the tapped label, for example
									// after a store fallback.
									Toast.makeText(getApplicationContext(), Nv_type_Setect, Toast.LENGTH_LONG).show();
									alert.dismiss();
								}
							});
						} else if (CommonObjects.getdrivers_Navigation_Settings().equals("5")) {

							ErrorToast("You Don't Have permission TO Start  Navigation");
						}
					} catch (Exception i) {
						Toast.makeText(getApplication(), "Google Navigation is not Installed", 0).show();

					}

					// Returning true consumes the long press, so the plain click hint does not
					// also fire.
					return true;
				}
			});



			// Logout is refused while a current job or a stored FOJ exists. Logout_Authorization
			// "0" logs out directly, "1" asks the office first, and any other value does nothing.
			logout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonObjects.objCurrentJob != null) {
						Toast.makeText(getApplication(),
								"Please complete your current job",
								Toast.LENGTH_LONG).show();

					} else if (new DatabaseHandler(getBaseContext()).gethasFOJ()) {
						Toast.makeText(getApplication(),
								"Please complete your FOJ", Toast.LENGTH_LONG)
								.show();
					}

					else {

						if (CommonObjects.getLogout_Authorization().equals("0")) {

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									ActivityMenu.this);
							alertDialogBuilder
									.setTitle("Are You Sure? You want to logout");
							alertDialogBuilder
									.setMessage("Click yes to exit!")
									.setCancelable(false)
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

													// The same checks run again when Yes is pressed,
													// because a job can arrive while the confirmation
													// dialog is open.
													if (CommonObjects.objCurrentJob != null) {
														Toast.makeText(
																getApplication(),
																"Please complete your current job",
																Toast.LENGTH_LONG)
																.show();

													} else if (new DatabaseHandler(
															getBaseContext())
															.gethasFOJ()) {
														Toast.makeText(
																getApplication(),
																"Please complete your FOJ",
																Toast.LENGTH_LONG)
																.show();
													} else {
														CommonObjects
																.showProgress(
																		ActivityMenu.this,
																		"Logging out");
														new Thread() {
															public void run() {
																try {
																	// Builds "request logout=<driverId>=false=ACK";
																	// getDriverLogout handles the reply.
																	String message = "request logout";
																	message += "="
																			+ CommonObjects
																			.getDriverId();
																	message += "=false";
																	message += "=ACK";
																	if (isNetworkAvailable()) {
																		if (mService != null) {
																			if (mService
																					.gethubState() == ConnectionState.Connected) {
																				mService.sendDriverLogout(message);
																			} else {
																				Message msg0 = new Message();
																				msg0.what = 1;
																				handle.sendMessage(msg0);
																			}
																		} else {
																			Message msg0 = new Message();
																			msg0.what = 1;
																			handle.sendMessage(msg0);
																		}
																	} else {
																		Message msg0 = new Message();
																		msg0.what = 1;
																		handle.sendMessage(msg0);
																	}

																} catch (Exception ex) {
																	Message msg0 = new Message();
																	msg0.what = 1;
																	handle.sendMessage(msg0);
																}

															}
														}.start();
													}
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});

							AlertDialog alertDialog = alertDialogBuilder
									.create();
							alertDialog.show();
						} else if (CommonObjects.getLogout_Authorization()
								.equals("1")) {

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									ActivityMenu.this);
							alertDialogBuilder
									.setTitle("Are You Sure? You want to logout");
							alertDialogBuilder
									.setMessage("Click yes to exit!")
									.setCancelable(false)
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

													if (CommonObjects.objCurrentJob != null) {
														Toast.makeText(
																getApplication(),
																"Please complete your current job",
																Toast.LENGTH_LONG)
																.show();

													} else if (new DatabaseHandler(
															getBaseContext())
															.gethasFOJ()) {
														Toast.makeText(
																getApplication(),
																"Please complete your FOJ",
																Toast.LENGTH_LONG)
																.show();
													} else {
														// Uses the authorization progress, which code 1
														// hides and timerforauth hides when the wait ends.
														CommonObjects
																.showProgressAuth(
																		ActivityMenu.this,
																		"waiting for authorization");

														new Thread() {
															public void run() {
																try {
																	// Builds "request authorization
																	// logout=<driverId>=<driverNo>"; the reply goes to
																	// getDriverAuthLogout, which starts the poll through
																	// code 11.
																	String message = "request authorization logout";
																	message += "="
																			+ CommonObjects
																			.getDriverId();
																	message += "="
																			+ CommonObjects
																			.getDriverNo();

																	if (isNetworkAvailable()) {
																		if (mService != null) {
																			if (mService
																					.gethubState() == ConnectionState.Connected) {
																				mService.sendDriverLogoutAuth(message);
																			} else {
																				Message msg0 = new Message();
																				msg0.what = 1;
																				handle.sendMessage(msg0);
																			}
																		} else {
																			Message msg0 = new Message();
																			msg0.what = 1;
																			handle.sendMessage(msg0);
																		}
																	} else {
																		Message msg0 = new Message();
																		msg0.what = 1;
																		handle.sendMessage(msg0);
																	}

																} catch (Exception ex) {
																	CommonObjects
																			.hideProgress();
																	Message msg0 = new Message();
																	msg0.what = 1;
																	handle.sendMessage(msg0);
																}
															}
														}.start();
													}

												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});

							AlertDialog alertDialog = alertDialogBuilder
									.create();
							alertDialog.show();
						}

					}
				}
			});

			onbreak.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ErrorToast("please hold click to Continue Your Action");
				}
			});

			// Going on break is refused while a job is current. The command ends with status 3 and
			// the app version.
			onbreak.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (CommonObjects.objCurrentJob != null) {
						Toast.makeText(ActivityMenu.this,
								"Please clear current job first",
								Toast.LENGTH_SHORT).show();
					} else {
						CommonObjects.showProgress(ActivityMenu.this,"Changing status Please Wait");

						new Thread() {
							public void run() {
								try {
									String message = "request driver status";
									message += "=" + CommonObjects.getDriverId();
									message += "=3";
									message += "=" + CommonObjects.Appverison;

									if (isNetworkAvailable()) {
										if (mService != null) {
											if (mService.gethubState() == ConnectionState.Connected) {
												mService.sendDriverBreak(message);
												// Writing 0 marks the next status reply as the
												// answer to a break request; getDriverBreakStatus
												// reads this value to choose between codes 99/98 and
												// 97/96.
												if (sp == null){
													sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
												}
												SharedPreferences.Editor el = sp.edit();
												el.putFloat("onbreakpress", 0);
												el.commit();
											} else {
												Message msg0 = new Message();
												msg0.what = 3;
												handle.sendMessage(msg0);
											}
										} else {
											Message msg0 = new Message();
											msg0.what = 3;
											handle.sendMessage(msg0);
										}
									} else {
										Message msg0 = new Message();
										msg0.what = 3;
										handle.sendMessage(msg0);
									}

								} catch (Exception ex) {
									// Any exception falls back to code 3, which shows the onbreak
									// button again.
									onbreakstatus = false;
									Message msg0 = new Message();
									msg0.what = 3;
									handle.sendMessage(msg0);
								}
							}
						}.start();
					}

					return true;

				}

			});

			available.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ErrorToast("please hold click to Continue Your Action");
				}
			});

			// Unlike the other senders, this one checks only that mService is set, not the network
			// or hub state, and sends status 1. onbreakpress is left unchanged, so the reply is
			// routed by whatever value it already holds.
			available.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					breaktime = true;

					CommonObjects.showProgress(ActivityMenu.this, "Changing status Please Wait");
					new Thread() {
						public void run() {
							try {
								String message = "request driver status";
								message += "=" + CommonObjects.getDriverId();
								message += "=1";
								message += "=" + CommonObjects.Appverison;
								if (mService != null) {
									mService.sendDriverBreak(message);

									isBreak = false;
								} else {
									onbreakstatus = false;
									Message msg0 = new Message();
									msg0.what = 4;
									handle.sendMessage(msg0);
								}

							} catch (Exception ex) {
								Message msg0 = new Message();
								msg0.what = 4;
								handle.sendMessage(msg0);
							}
						}
					}.start();

					return true;
				}
			});

			home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Home starts ActivityHome and finishes this screen, the same as the back
					// button.
					startActivity(new Intent(ActivityMenu.this,
							ActivityHome.class));
					finish();

				}
			});

			// A flag-down is refused while a job is current. With faresmiles "1" the meter type is
			// requested first and the dialog from code 1000 continues the flow; otherwise the
			// flag-down is sent at once with the current metertype.
			onroad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonObjects.objCurrentJob != null) {

						Toast.makeText(ActivityMenu.this,"Please Clear your Current Job", Toast.LENGTH_SHORT).show();

					} else {

						AlertDialog.Builder alert = new AlertDialog.Builder(ActivityMenu.this);
						alert.setTitle("Do you want to start FLAG DOWN job?").setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										if (CommonObjects.getFaresmiles().equals("1")) {
											CommonObjects.showProgress(ActivityMenu.this, "Loading");
											new Thread() {
												public void run() {
													try {
														MeterType meterobj = new MeterType();
														meterobj.driverid = CommonObjects.getDriverId();
														meterobj.driverno = CommonObjects.getDriverNo();
														meterobj.drivervehicle = CommonObjects.getDriverVeh();
														// The meter request is sent as "request metertype="
														// followed by this object as JSON, with jobtype "3"
														// and the pickup time from Date.toString.
														meterobj.jobtype = "3";
														meterobj.pickupdatetime = Calendar.getInstance().getTime().toString();
														Gson gb = new Gson();
														String message = "request metertype=" + gb.toJson(meterobj);
														if (isNetworkAvailable()) {
															if (mService != null) {
																if (mService.gethubState() == ConnectionState.Connected) {
																	mService.requestMeterTYpe(message);
																} else {
																	Message msg0 = new Message();
																	msg0.what = 6;
																	handle.sendMessage(msg0);
																}
															} else {
																Message msg0 = new Message();
																msg0.what = 6;
																handle.sendMessage(msg0);
															}
														} else {
															Message msg0 = new Message();
															msg0.what = 6;
															handle.sendMessage(msg0);
														}

													} catch (Exception ex) {

														Message msg0 = new Message();
														msg0.what = 6;
														handle.sendMessage(msg0);
													}
												}
											}.start();
										} else {
											RequestFlagDown(null);
										}
									}
								})
								.setNegativeButton("No",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});

						AlertDialog alertext = alert.create();
						alertext.show();
					}
				}
			});


			// This preference hides the onbreak button after the menustatus check above, so it
			// overrides that check; the available button is not affected.
			if (sp != null) {
				if (sp.getBoolean("Disable_break_Button", false)) {
					onbreak.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			// An exception anywhere in onCreate skips the rest of setup, so later buttons can be
			// left without listeners; its message is shown as a toast.
			try{
			Toast.makeText(this,e.getMessage(), Toast.LENGTH_LONG).show();
			}catch (Exception nm){}
		}


	}

	/**
	 * Stores the dialog so getDriverFlagDownListner can dismiss it when the reply arrives; a
	 * direct flag-down passes null, which clears any earlier dialog.
	 */
	private void RequestFlagDown(final DialogInterface dialog) {
		this.dialogInterface = dialog;
		CommonObjects.showProgress(ActivityMenu.this, "Loading");
		new Thread() {
			public void run() {
				try {

					// The reply's pickup and destination are "unknown", the fare is 0.0 and two
					// fields are empty, followed by the driver ID and the metertype at the time
					// this thread runs.
					String message = "request onroadpob job=unknown=unknown=0.0===" + CommonObjects.getDriverId() + "=" + metertype;

					if (isNetworkAvailable()) {
						if (mService != null) {
							if (mService.gethubState() == ConnectionState.Connected) {
								mService.sendDriverFlagDown(message);
							} else {
								Message msg0 = new Message();
								msg0.what = 6;
								handle.sendMessage(msg0);
							}
						} else {
							Message msg0 = new Message();
							msg0.what = 6;
							handle.sendMessage(msg0);
						}
					} else {
						Message msg0 = new Message();
						msg0.what = 6;
						handle.sendMessage(msg0);
					}

				} catch (Exception ex) {

					Message msg0 = new Message();
					msg0.what = 6;
					handle.sendMessage(msg0);
				}
			}
		}.start();
	}

	/**
	 * Polls CommonObjects.isauthlogout every 2 seconds on the main thread. Approval (1) stops
	 * location updates and closes the screen, denial (2) shows a toast, and anything else reposts.
	 * The first check runs at 2 seconds, tick 55 reposts at 110 seconds, and tick 56 at about 112
	 * seconds treats the silence as a denial.
	 */
	private void timerforauth() {
		mHandler = new Handler();
		m_Runnable = new Runnable() {
			public void run() {
				try {
					timertime = timertime + 1;
					if (timertime <= 55) {
						if (CommonObjects.isauthlogout == 1) {
							// Removing pending callbacks and dropping the reference stops the
							// loop; every ending branch sets isauthlogout to 3.
							mHandler.removeCallbacks(m_Runnable);
							m_Runnable = null;
							CommonObjects.hideProgressAuth();
							CommonObjects.isauthlogout = 3;
							try {
								// Stopping location updates is attempted separately, so a failure
								// here does not block the screen from closing.
								mService.stopLatLongTimer();
							} catch (Exception e1) {

							}
							FinishCurrentActivity();
						} else if (CommonObjects.isauthlogout == 2) {
							mHandler.removeCallbacks(m_Runnable);
							m_Runnable = null;
							CommonObjects.hideProgressAuth();
							Toast.makeText(ActivityMenu.this,
									"Logout Authorization Denied", 0).show();
							CommonObjects.isauthlogout = 3;
						} else {
							mHandler.postDelayed(m_Runnable, 2000);

						}

					} else {
						mHandler.removeCallbacks(m_Runnable);
						m_Runnable = null;
						CommonObjects.hideProgressAuth();
						Toast.makeText(ActivityMenu.this,
								"Logout Authorization Denied", 0).show();
						CommonObjects.isauthlogout = 3;
					}

				} catch (Exception ex) {
					// A failure during a tick ends the poll through code 1, which hides the
					// authorization progress.
					ex.printStackTrace();
					Message msg0 = new Message();
					msg0.what = 1;
					handle.sendMessage(msg0);
				}
			}
		};

		mHandler.postDelayed(m_Runnable, 2000);
	}

	/**
	 * Looks for an APK at a fixed path under external storage. If it exists, it opens the package
	 * installer view for it and returns true. If the file is missing or anything throws, it shows
	 * a toast and returns false.
	 */
	private boolean InstallSygic() {
		File file = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/Sygic/Sygic.apk");
		try {
			if (file.exists()) {
				Intent promptInstall = new Intent(Intent.ACTION_VIEW);
				promptInstall.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				startActivity(promptInstall);
				return true;
			} else {
				Toast.makeText(getApplicationContext(),
						"Please copy sygic to memory card", Toast.LENGTH_LONG)
						.show();
				return false;
			}

		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(),
					"Please copy sygic to memory card", Toast.LENGTH_LONG)
					.show();
			return false;
		}
	}

	/**
	 * Teardown order: stop location updates and unbind, unregister the receiver, finish, then set
	 * JobShifts to "false". Because both service steps share one try, an exception from
	 * stopLatLongTimer skips the unbind; onDestroy tries to unbind again if mBound is still true.
	 */
	private void FinishCurrentActivity() {

		try {
			mService.stopLatLongTimer();
			unbindService(mConnection);
		} catch (Exception e1) {

		}
		try {
			unregisterReceiver(abcd);
		} catch (Exception e1) {

		}

		finish();

		// finish() only schedules destruction, so sp is still usable here.
		SharedPreferences.Editor EditSP = sp.edit();
		EditSP.putString("JobShifts", "false");
		EditSP.commit();
	}

	public static String getAddressAsString(Address address) {
		StringBuilder sb = new StringBuilder();
		int n = address.getMaxAddressLineIndex();
		if (n != -1) {
			for (int i = 0; i <= n; i++) {
				if (i != n) {
					sb.append(address.getAddressLine(i)).append(", ");
				} else {
					sb.append(address.getAddressLine(i));

				}
			}
		}
		return sb.toString();
	}

	@SuppressWarnings("unused")
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@Override
	public void getDriverLogout(String response) {

		CommonObjects.hideProgress();
		if (response != null) {
			if (response.startsWith("true")) {
				if (sp == null) {
					sp = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext());
				}
				sp.edit().putBoolean("keyAutoLoginRequest", false).commit();
				try {
					mService.stopLatLongTimer();
				} catch (Exception e1) {

				}
				Message msg32 = new Message();
				msg32.what = 2;
				handle.sendMessage(msg32);
			} else {
				Message msg32 = new Message();
				msg32.what = 1;
				handle.sendMessage(msg32);
			}

		} else {
			Message msg0 = new Message();
			msg0.what = 1;
			handle.sendMessage(msg0);
		}

	}

	/**
	 * Null until onServiceConnected; every sender checks it before use.
	 */
	private SignalRService mService;
	/**
	 * Set on connect and cleared on disconnect; onDestroy unbinds only while it is true.
	 */
	private boolean mBound = false;

	private void startAlarmWithSignalRStart() {

		Intent intent = new Intent();
		intent.setClass(this, SignalRService.class);

		// BIND_AUTO_CREATE creates the service if it is not already running, so the menu does not
		// depend on the service being started elsewhere.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Final and never null; both FinishCurrentActivity and onDestroy try to unregister it and
	 * swallow the exception thrown on the second attempt.
	 */
	private final BroadcastReceiver abcd = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			FinishCurrentActivity();

		}
	};

	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast assumes a local binder from the same process. The service is also published
			// through CommonObjects.signalRService for other code, and this activity is registered
			// for all six callbacks.
			SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
			mService = binder.getService();
			CommonObjects.signalRService = mService;
			mBound = true;
			mService.setOndriverLogoutListner(ActivityMenu.this);
			mService.setOndriverBreakListner(ActivityMenu.this);
			mService.setOndriverLogoutAuthListner(ActivityMenu.this);
			mService.setOndriverFlagDownListner(ActivityMenu.this);
			mService.setOnMeterTypeListener(ActivityMenu.this);
			mService.setOnCallOfficekListener(ActivityMenu.this);

		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

			// Only the flag is cleared; mService keeps its old reference, so later sends rely on
			// the hub-state check.
			mBound = false;
		}
	};

	@Override
	public void getDriverBreakStatus(String response) {

		if (response != null) {
			if (sp == null) {
				sp = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext());
			}
			if (sp.getFloat("onbreakpress", 1) == 0) {
				if (response.startsWith("true")) {
					Message msg = new Message();
					msg.what = 99;
					handle.sendMessage(msg);
					SharedPreferences.Editor el = sp.edit();
					el.putFloat("onbreakpress", 1);
					el.commit();
				} else {
					Message msg = new Message();
					msg.what = 98;
					handle.sendMessage(msg);
				}
			} else {
				if (response != null) {
					if (response.startsWith("true")) {
						Message msg = new Message();
						msg.what = 97;
						handle.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 96;
						handle.sendMessage(msg);
					}

				}
			}

		}

	}

	/**
	 * Reports whether an active network is connected; any exception counts as no network.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// if no network is available networkInfo will be null, otherwise
			// check if we are connected
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public void getDriverFlagDownListner(String response) {
		try {
			if (response != null) {
				if (dialogInterface != null) {
					dialogInterface.dismiss();
				}

				Message msg31 = new Message();
				msg31.what = 5;
				msg31.obj = response;
				handle.sendMessage(msg31);

			} else {
				Message msg = new Message();
				msg.what = 6;
				handle.sendMessage(msg);
			}

		} catch (Exception ex) {
			Message msg = new Message();
			msg.what = 6;
			handle.sendMessage(msg);
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		try {

			if (mBound) {
				unbindService(mConnection);
			}
		} catch (Exception ex) {

		}
		try {

			if (abcd != null) {
				unregisterReceiver(abcd);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void getDriverAuthLogout(String response) {

		try {

			// A "true" reply starts the poll through code 11. Any other reply, null or an
			// exception sends code 1.
			if (response != null && response.startsWith("true")) {
					if (sp == null) {
						sp = PreferenceManager
								.getDefaultSharedPreferences(getBaseContext());
					}
					// Auto-login is turned off as soon as the request is accepted, before the
					// office has approved the logout.
					sp.edit().putBoolean("keyAutoLoginRequest", false).commit();
					Message msg0 = new Message();
					msg0.what = 11;
					handle.sendMessage(msg0);

			} else {
				Message msg = new Message();
				msg.what = 1;
				handle.sendMessage(msg);
			}

		} catch (Exception ex) {
			Message msg = new Message();
			msg.what = 1;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void getMeterType(String reposnse) {
		try {
			if (reposnse != null) {
				Message msg31 = new Message();
				msg31.what = 1000;
				msg31.obj = reposnse;
				handle.sendMessage(msg31);

			} else {
				Message msg = new Message();
				msg.what = 1001;
				handle.sendMessage(msg);
			}

		} catch (Exception ex) {
			Message msg = new Message();
			msg.what = 6;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(ActivityMenu.this,ActivityHome.class));
		finish();
	}



	@Override
	public void getOfficeNumber(String mobile) {
		try {
			CommonObjects.hideProgress();
			if (mobile != null && !mobile.toLowerCase().contains("exception") && mobile.toLowerCase().startsWith("success:") && !mobile.toLowerCase().contains("null")) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + mobile.split(":")[1]));
				startActivity(intent);
			} else {
				Message msgx = new Message();
				msgx.what = 1111;
				handle.sendMessage(msgx);
			}
		} catch (Exception m) {
			m.printStackTrace();
			Message msgx = new Message();
			msgx.what = 1111;
			handle.sendMessage(msgx);
		}
	}
}
