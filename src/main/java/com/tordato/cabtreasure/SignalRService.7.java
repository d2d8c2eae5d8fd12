package com.tordato.cabtreasure;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import com.google.gson.Gson;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignalRService extends Service implements SetLatLngFirst {

	private Context context = this;

	Date d1 = new Date();
	int i = 0;

	JSONArray jsonArray;
	private int count = 0;

	double lat1;
	double lat2;
	double lng1 = 0.0;
	double lng2 = 0.0;
	String requestIsWaiting = "0";
	String FinalMeterString = "";

	/**
	 * Updates mileage and waiting state from the latest GPS fix and speed, then recalculates the
	 * fare off the calling thread when keyMeterType is 3.
	 */
	public void startFareMeter(final boolean isComplete) {

		// With WaitingSpeed unset (0), any positive speed clears the manual stop flag.
		if (CommonObjects.speed > sp.getFloat("WaitingSpeed", 0))
			sp.edit().putString(CommonObjects.isFareMeterManuallyStopped, "").commit();

		if (lat1 != CommonObjects.lat) {
			/* if 2 latlng are equal then don't calculate distance between them */

			lat2 = CommonObjects.lat;
			lng2 = CommonObjects.lng;

			if (lat1 != 0.0 && lat2 != 0.0) {

				// When stopped with mileage already recorded, GPS drift is not added; only the
				// reference point moves. At zero mileage the distance is still counted.
				if (!(CommonObjects.speed > 0) && sp.getFloat("milage", 0) != 0)

				{// not moving: only move the reference point
					lat1 = lat2;
					lng1 = lng2;
					if (CommonObjects.waitingcheck) {

						new Thread(new Runnable() {
							public void run() {

								try {
									String isWaiting = "0";
									if (CommonObjects.waitingcheck)
										isWaiting = "1";
									ReInitializeCurrentObjIfNull();
									JobMeter objJobMeter = new JobMeter();
									objJobMeter.Miles = sp.getFloat("milage", 0);
									objJobMeter.Fares = sp.getFloat("fares", 0);
									objJobMeter.IsWaiting = isWaiting;
									objJobMeter.VehicleType = CommonObjects.objCurrentJob.getVehicle().toLowerCase();
									objJobMeter.WaitingCharges = sp.getFloat("waitingtimecharge", 0);
									objJobMeter.WaitingTime = (int) CommonObjects.waittimer;
									objJobMeter.PickupDateTime = CommonObjects.objCurrentJob.getPickupdate();
									objJobMeter.DriverNo = CommonObjects.getDriverNo();
									objJobMeter.JobID = CommonObjects.objCurrentJob.getJob_Id();
									objJobMeter.Speed = String.valueOf(CommonObjects.speed);
									objJobMeter.CompanyId = CommonObjects.objCurrentJob.getCompanyId();
									objJobMeter.SubCompanyId = CommonObjects.objCurrentJob.getSubCompanyId();
									objJobMeter.lt = CommonObjects.lat;
									objJobMeter.lg = CommonObjects.lng;

									if (CommonObjects.getEnableMeterWaitingCharges().equals("1")) {
										if (sp.getFloat("WaitingSpeed", 0) > 0 && Float.valueOf(objJobMeter.Speed) <= sp.getFloat("WaitingSpeed", 0) && !sp.getString(CommonObjects.isFareMeterManuallyStopped, "").equals("1")) {
											// Each call adds 5 waiting seconds while speed is at
											// or below a positive WaitingSpeed and the meter is
											// not manually stopped; any other call resets the
											// count.
											CommonObjects.AutoWaitingSecs += 5;
										} else
											CommonObjects.AutoWaitingSecs = 0;

									}
									objJobMeter.SpeedSecs = CommonObjects.AutoWaitingSecs;

									Gson gson = new Gson();
									String json = gson.toJson(objJobMeter);
									// This string is built before FareMeterCalculation, so it does
									// not carry the waiting state or charges set there; the
									// mileage branch serialises after the calculation.
									FinalMeterString = json;
									if (sp.getInt("keyMeterType", 0) == 3)
										FareMeterCalculation(objJobMeter, isComplete);
								} catch (Exception ex) {
									ex.printStackTrace();
									Message message = new Message();
									message.what = 1137;
									message.obj = "waiting";
									handle.sendMessage(message);
								}
							}
						}, "threesecondsocket").start();

					} // end if waitingcheck = true

				} else { // add the travelled distance to the meter

					SharedPreferences.Editor edt = sp.edit();
					float miles = getDistanceInMiles(lat1, lng1, lat2, lng2);

					float preMilage = sp.getFloat("milage", 0);

					// Stored mileage below 0.2 that is lower than the job's previous mile is taken
					// as a reset. For example, a stored 0.05 with prevMile 3.4 continues from 3.4.
					if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getPrevMile() != 0
							&& CommonObjects.objCurrentJob.getPrevMile() > preMilage
							&& preMilage < 0.2f) {
						preMilage = CommonObjects.objCurrentJob.getPrevMile();
					}

					preMilage = preMilage + miles;
					// Mileage is rounded to 2 decimals on every update, so the rounding repeats
					// across calls.
					edt.putFloat("milage", NotificationDetail.roundfloat(preMilage, 2));

					edt.commit();
					if (CommonObjects.objCurrentJob != null)
						CommonObjects.objCurrentJob.setPrevMile(NotificationDetail.roundfloat(preMilage, 2));

					new Thread(new Runnable() {
						public void run() {
							try {
								String isWaiting = "0";

								if (CommonObjects.waitingcheck)
									isWaiting = "1";
								ReInitializeCurrentObjIfNull();
								JobMeter objJobMeter = new JobMeter();
								objJobMeter.Miles = sp.getFloat("milage", 0);
								objJobMeter.Fares = sp.getFloat("fares", 0);
								objJobMeter.IsWaiting = isWaiting;
								objJobMeter.VehicleType = CommonObjects.objCurrentJob.getVehicle().toLowerCase();
								objJobMeter.WaitingCharges = sp.getFloat("waitingtimecharge", 0);
								objJobMeter.WaitingTime = (int) CommonObjects.waittimer;
								objJobMeter.PickupDateTime = CommonObjects.objCurrentJob.getPickupdate();
								objJobMeter.DriverNo = CommonObjects.getDriverNo();
								objJobMeter.JobID = CommonObjects.objCurrentJob.getJob_Id();
								objJobMeter.Speed = String.valueOf(CommonObjects.speed);
								objJobMeter.CompanyId = CommonObjects.objCurrentJob.getCompanyId();
								objJobMeter.SubCompanyId = CommonObjects.objCurrentJob.getSubCompanyId();
								objJobMeter.lt = lat2;
								objJobMeter.lg = lng2;
								requestIsWaiting = isWaiting;

								if (CommonObjects.getEnableMeterWaitingCharges().equals("1")) {
									if (sp.getFloat("WaitingSpeed", 0) > 0 && Float.valueOf(objJobMeter.Speed) <= sp.getFloat("WaitingSpeed", 0) && !sp.getString(CommonObjects.isFareMeterManuallyStopped, "").equals("1")) {
										CommonObjects.AutoWaitingSecs += 5;
									} else
										CommonObjects.AutoWaitingSecs = 0;

								}
								objJobMeter.SpeedSecs = CommonObjects.AutoWaitingSecs;
								if (sp.getInt("keyMeterType", 0) == 3) {
									FareMeterCalculation(objJobMeter, isComplete);
								}

								Gson gson = new Gson();
								String json = gson.toJson(objJobMeter);
								FinalMeterString = json;
							} catch (Exception ex) {
								ex.printStackTrace();
								Message message = new Message();
								message.what = 1137;
								message.obj = "milage";
								handle.sendMessage(message);
							}

						}

					}, "threesecondsocket").start();

					// The next call measures distance from this point.
					lat1 = lat2; // put current lat to 1st lat at end.
					lng1 = lng2; // put current lng to 1st lng at end.

				}
			} else {
				/* First GPS time Location is back */
				if ((lat1 == 0.0) & (lat2 != 0.0)) {
					lat1 = lat2;
					lng1 = lng2;
				}
			}

		} else {

			if (!(sp.getFloat("fares", 0) == 0) && !CommonObjects.waitingcheck && lat1 != CommonObjects.lat) {
				return;
			}

			new Thread(new Runnable() {
				public void run() {
					try {
						String isWaiting = "0";
						if (CommonObjects.waitingcheck)
							isWaiting = "1";
						ReInitializeCurrentObjIfNull();
						JobMeter objJobMeter = new JobMeter();
						objJobMeter.Miles = sp.getFloat("milage", 0);
						objJobMeter.Fares = sp.getFloat("fares", 0);
						objJobMeter.IsWaiting = isWaiting;
						objJobMeter.VehicleType = CommonObjects.objCurrentJob.getVehicle().toLowerCase();
						objJobMeter.WaitingCharges = sp.getFloat("waitingtimecharge", 0);
						objJobMeter.WaitingTime = (int) CommonObjects.waittimer;
						objJobMeter.PickupDateTime = CommonObjects.objCurrentJob.getPickupdate();
						objJobMeter.DriverNo = CommonObjects.getDriverNo();
						objJobMeter.JobID = CommonObjects.objCurrentJob.getJob_Id();
						objJobMeter.Speed = String.valueOf(CommonObjects.speed);
						objJobMeter.CompanyId = CommonObjects.objCurrentJob.getCompanyId();
						objJobMeter.SubCompanyId = CommonObjects.objCurrentJob.getSubCompanyId();
						objJobMeter.lt = CommonObjects.lat;
						objJobMeter.lg = CommonObjects.lng;
						if (CommonObjects.getEnableMeterWaitingCharges().equals("1")) {
							if (sp.getFloat("WaitingSpeed", 0) > 0 && Float.valueOf(objJobMeter.Speed) <= sp.getFloat("WaitingSpeed", 0) && !sp.getString(CommonObjects.isFareMeterManuallyStopped, "").equals("1")) {
								CommonObjects.AutoWaitingSecs += 5;
							} else
								CommonObjects.AutoWaitingSecs = 0;
						} else
							CommonObjects.AutoWaitingSecs = 0;
						objJobMeter.SpeedSecs = CommonObjects.AutoWaitingSecs;
						Gson gson = new Gson();
						String json = gson.toJson(objJobMeter);
						FinalMeterString = json;
						if (sp.getInt("keyMeterType", 0) == 3) {
							FareMeterCalculation(objJobMeter, isComplete);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Message message = new Message();
						message.what = 1137;
						message.obj = "waiting";
						handle.sendMessage(message);
					}
				}
			}, "threesecondsocket").start();

		}
	}

	RequestZoneCaller requestZoneCaller;
	private GetPlotDetailsListner getPlotDetailsListner = null;

	public void setOnRequestZoneCaller(RequestZoneCaller listner) {
		this.requestZoneCaller = listner;
	}

	private MeterExtraChargesListner meterExtraChargesListner;

	public void setOnMeterExtraChargesListner(MeterExtraChargesListner listner) {
		this.meterExtraChargesListner = listner;
	}

	public interface MeterExtraChargesListner {
		void getMeterExtraChargesListner(String str);
	}

	public void setOnGetPlotDetailsListner(GetPlotDetailsListner listner) {
		this.getPlotDetailsListner = listner;
	}

	private PaymentTypeChangeListner paymentTypeChangeListner;

	public void setOnPaymentChangeListner(PaymentTypeChangeListner listner) {
		this.paymentTypeChangeListner = listner;
	}

	CardDetailsListner cardDetailsListner;

	public void setOnCardDetailsListner(CardDetailsListner listner) {
		this.cardDetailsListner = listner;
	}

	getPreJobListner GetPreJobListner;

	public void setOnPreJobListListner(getPreJobListner list_listner) {
		this.GetPreJobListner = list_listner;
	}

	FutureJobListRefreshListenre futureJobListRefreshListenre;

	public void setOnPreJobRefreshListListner(FutureJobListRefreshListenre list_listner) {
		this.futureJobListRefreshListenre = list_listner;
	}

	private SharedPreferences sp;

	/**
	 * Builds the fare from the job's tariff entries and stores fares, waiting charge, waiting
	 * speed and waiting state in preferences.
	 */
	public void FareMeterCalculation(JobMeter mData, boolean isComplete) {

		try {
			float totalFare = 0;
			float milesRemaining = 0;
			float IncrementalFare = 0;

			float miles = mData.Miles;

			// The tariff is read once per service instance, keyed by job id. An empty or invalid
			// setting throws, the exception is swallowed, and no fare is stored.
			if (jsonArray == null || jsonArray.equals("") || jsonArray.length() == 0) {
				String terifSettings = sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_METER_TERRIF_SETTINGS", "");
				jsonArray = new JSONArray(terifSettings);
			}

			double fares = 0, faresEnd = 0;
			float startFare = 0;
			JSONObject objSetting = null;

			int autoWait = 0;
			float autoWaitSpeed = 0;
			int autoWaitSpeedSeconds = 0;
			float autoWaitStopSpeed = 0;
			float waitPerMin = 0;
			int secondsTick = 60;

			for (int i = 0; i < jsonArray.length(); i++) {
				objSetting = jsonArray.getJSONObject(i);
				if (i == 0) {
					startFare = (float) objSetting.getDouble("StartRate");
					totalFare += startFare;

					// the first entry also holds the journey-wide and waiting settings
					try {
						// RoundJourneyMiles is optional; if it is missing, the swallowed exception
						// leaves miles unrounded.
						float roundJourneyMiles = (float) objSetting.getDouble("RoundJourneyMiles");
						if (miles > 0 && roundJourneyMiles > 0) {
							// Miles are rounded up to a whole number of RoundJourneyMiles steps.
							// For example, 1.23 with a step of 0.25 gives ceil(4.92) = 5, so 1.25
							// miles are charged.
							miles = (float) Math.ceil(miles / roundJourneyMiles) * roundJourneyMiles;
							miles = NotificationDetail.roundfloat(miles, 2);
						}
					} catch (Exception ex) {

					}

					float StartRateValidMiles = (float) objSetting.getDouble("StartRateValidMiles");
					// Miles covered by the start rate are removed first; if the result is zero or
					// negative, only the start rate is charged.
					miles = miles - StartRateValidMiles;
					autoWait = objSetting.getInt("AutoStartWaiting");
					autoWaitSpeed = (float) objSetting.getDouble("AutoStartWaitingBelowSpeed");
					autoWaitSpeedSeconds = objSetting.getInt("AutoStartWaitingBelowSpeedSeconds");
					autoWaitStopSpeed = (float) objSetting.getDouble("AutoStopWaitingOnSpeed");
					waitPerMin = (float) objSetting.getDouble("DrvWaitingChargesPerMin");

					try {
						// WaitingSecondsToDivide is optional and defaults to 60 seconds per
						// charged block.
						secondsTick = objSetting.getInt("WaitingSecondsToDivide");

					} catch (Exception ex) {
						secondsTick = 60;
					}
				} else {
					if (!isComplete) {
						float fromMile = (float) objSetting.getDouble("FromMile");
						float toMile = (float) objSetting.getDouble("TillMile");
						float flagFare = (float) objSetting.getDouble("Rate");
						milesRemaining = NotificationDetail.roundfloat(toMile - fromMile, 2);
						miles = NotificationDetail.roundfloat(miles, 2);
						if (miles > 0) {
							if (miles > milesRemaining) {
								// Each tariff band past the start rate adds its width (TillMile
								// minus FromMile) times Rate until the miles run out. For example,
								// StartRate 3, StartRateValidMiles 1 and 4.5 miles leave 3.5; a
								// band 1 to 2 at 2 adds 2.00, and a band 2 to 10 at 1.5 adds 2.5 ×
								// 1.5 = 3.75, so the total is 8.75.
								IncrementalFare = (milesRemaining * flagFare);
								totalFare += IncrementalFare;
								miles -= milesRemaining;
							} else {
								IncrementalFare = (miles * flagFare);

								totalFare += IncrementalFare;
								// Subtracting the full band width here takes miles to zero or
								// below, so every later band is skipped by the miles > 0 check.
								miles -= milesRemaining;

							}

							try {
								// optString gives "" when FullRoundFares is missing, so the fare
								// is then only rounded to 2 decimals.
								if (objSetting.optString("FullRoundFares").equals("0")) {
									fares = objSetting.getDouble("RoundUpTo");
									if (fares > 0) {
										// The running total is rounded up to a multiple of
										// RoundUpTo after every band. For example, 8.75 with
										// RoundUpTo 0.2 gives 43.75, which rounds up to 44, so the
										// fare is 8.80.
										faresEnd = (float) (totalFare / fares);

										totalFare = (float) (Math.ceil(NotificationDetail.roundfloat((float) faresEnd, 2)) * fares);
									}
								} else {
									totalFare = NotificationDetail.roundfloat(totalFare, 2);
								}
							} catch (Exception ex) {

							}
						}
					}
				}
			}

			if (CommonObjects.getEnableMeterWaitingCharges().equals("1") && !isComplete) {
				if (!mData.IsWaiting.equals("1")) {

					if (autoWait == 1) {
						mData.WaitingSpeed = autoWaitSpeed;

						if (autoWaitSpeed > 0) {
							if (CommonObjects.speed < autoWaitSpeed) {
								// SpeedSecs grows by 5 on each tick at or below WaitingSpeed, so
								// waiting starts automatically only after more than
								// autoWaitSpeedSeconds of those ticks.
								if (mData.SpeedSecs > autoWaitSpeedSeconds) {
									mData.IsWaiting = "1";
									// -5 makes the next +5 tick restart the slow-speed counter
									// from 0 once waiting has begun.
									CommonObjects.AutoWaitingSecs = -5;
								}
							}
						}
					}

				} else {
					if (autoWaitStopSpeed > 0 && CommonObjects.speed > autoWaitStopSpeed) {
						mData.IsWaiting = "0";
						mData.WaitingSpeed = 0;
					} else if (autoWait == 1 && autoWaitSpeed > 0) {
						mData.WaitingSpeed = autoWaitSpeed;
					} else {
						mData.WaitingSpeed = 0;
					}

					// waiting is charged per whole block of secondsTick seconds
					mData.WaitingCharges = (float) (Math.floor(mData.WaitingTime / secondsTick) * waitPerMin);
				}

				if (sp == null)
					sp = PreferenceManager.getDefaultSharedPreferences(context);

				// "1" forces waiting off and "2" forces it on; the override holds until count
				// reaches 2, and then the flag is cleared back to "0".
				if (sp.getString("forceStopWaiting", "0").equals("1")) {
					mData.IsWaiting = "0";
					count++;
				} else if (sp.getString("forceStopWaiting", "0").equals("2")) {
					mData.IsWaiting = "1";
					count++;
				}

				if (count == 2) {
					count = 0;
					sp.edit().putString("forceStopWaiting", "0").commit();
				}
			}

			String isfaremeterStopped = sp.getString(CommonObjects.isFareMeterManuallyStopped, "");
			SharedPreferences.Editor edt = sp.edit();
			edt.putFloat("fares", totalFare);
			edt.putFloat("waitingtimecharge", mData.WaitingCharges);
			edt.putFloat("WaitingSpeed", mData.WaitingSpeed);
			// While the meter is manually stopped, waiting is always stored as "0", whatever was
			// calculated.
			edt.putString("isFareMeterWaiting", isfaremeterStopped.equals("1") ? "0" : mData.IsWaiting);
			edt.commit();
		} catch (Exception ex) {

		}
		// The fare is shown on completion even if the calculation above failed.
		if (isComplete)
			if (NotificationDetail.not_detail != null) {
				NotificationDetail.not_detail.showFaresOnMeter();
			}

	}

	public interface RequestZoneCaller {
		void GetZoneFromServer();
	}

	public interface PaymentTypeChangeListner {
		void getChangePayment(String str);
	}

	public interface CardDetailsListner {
		void getCardDetails(String str);

		void addCardDetails(String str);

		void removeCardDetails(String str);
	}

	public interface FutureJobListRefreshListenre {
		void refreshFutureJobList();
	}

	public interface GetPlotDetailsListner {
		void getPlotDetails(String str);
	}

	public interface getPreJobListner {
		void getPreJobs(String str);
	}

}
