/*
 * Turns Message codes posted to this Handler into updates of one NotificationDetail screen.
 * handleMessage tests msg.what against a run of mostly independent if blocks. Each block changes
 * that activity's views and fields, the shared job in CommonObjects.objCurrentJob or stored
 * preferences, or shows a toast or dialog. Payloads come in msg.obj as a String, a String[] or
 * nothing, and each block parses its own, while values one code writes become another's baseline:
 * 7212 seeds the remembered pickup, destination, customer and fare that 1000 later compares
 * against. Because the checks are separate ifs, code 3 runs both of its blocks in order, a return
 * (99, or the early exit in 22) skips every check after it, and most blocks swallow exceptions,
 * leaving the screen as far as it got.
 */
package com.tordato.cabtreasure;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.tordato.cabtreasure.paymentsystem.MakeSignature;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves one NotificationDetail and reads and writes that activity's package-visible
 * fields directly, so renaming or retyping a field there means changing the matching lines here.
 * As an android.os.Handler, its handleMessage runs on the thread of the Looper it is bound to,
 * which has to be the UI thread for the view calls below.
 */
class NotificationDetailHandler extends Handler {
    /**
     * Set once in the constructor and never reassigned; every block uses it both as the Context
     * for toasts, dialogs and MediaPlayer and as the holder of the views, flags and counters being
     * changed.
     */
    final NotificationDetail detail;

    /**
     * The implicit no-argument Handler constructor binds this handler to the Looper of the thread
     * that creates it, so building it on the activity's main thread is what lets messages sent
     * from worker threads end up running on the main thread.
     */
    NotificationDetailHandler(NotificationDetail notificationDetail) {
        detail = notificationDetail;
    }

    /**
     * The API 17 annotations cover View.setTextAlignment, used by code 17, which was added at that
     * API level; they record the requirement but do not stop the method from running on older
     * devices.
     */
    @TargetApi(17)
    @RequiresApi(api = 17)
    @Override
    public void handleMessage(Message msg) {
        // The base Handler.handleMessage does nothing, so this call has no effect on the branches
        // below.
        super.handleMessage(msg);
        Log.e("Not Detail", "Handler Called");
        // When the activity flags itself as in the foreground, any progress indicator is dismissed
        // before the code is even examined; several blocks below hide it again, which repeats
        // rather than conflicts.
        if (NotificationDetail.isForeground) {
            Log.e("Not Detail", "Handler Called Foreground");
            CommonObjects.hideProgress();
        }

        // Generic failure reply: hides progress even when the activity is not in the foreground,
        // then asks for a retry with a short toast.
        if (msg.what == 1111) {
            CommonObjects.hideProgress();
            Toast.makeText(detail, "Pleast try again!", Toast.LENGTH_SHORT).show();
        }
        // Failure reply to a ring back request. msg.obj is expected as text whose part after the
        // first colon is the readable reason; a null obj throws inside the try and no dialog
        // appears.
        if (msg.what == 1131) {
            CommonObjects.hideProgress();
            try {
                String ErrorMessage = msg.obj.toString();
                // split(":") cuts at every colon and only element 1 is shown, so "ERR:Line busy"
                // gives "Line busy" and "ERR:Line busy:retry" also gives just "Line busy"; text
                // with no colon yields one element and the dialog keeps only its title.
                String[] errorSplit = ErrorMessage.split(":");
                AlertDialog.Builder alertdialogue = new AlertDialog.Builder(detail);
                alertdialogue.setTitle("Ring Back Failed!");
                if (errorSplit.length > 1) {
                    alertdialogue.setMessage(errorSplit[1]);
                }
                alertdialogue.setIcon(R.drawable.close);
                // setCancelable(false) means the back key cannot close the dialog; OK is the way
                // out, and cancel() there closes it with no other effect.
                alertdialogue.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialogt = alertdialogue.create();
                dialogt.show();
            } catch (Exception e) {

            }
        }
        // Success reply using the same "prefix:message" layout as 1131: element 1 after splitting
        // on colons becomes the dialog body, otherwise the dialog shows only its title and check
        // icon.
        if (msg.what == 121) {
            try {
                CommonObjects.hideProgress();

                String ErrorMessage = msg.obj.toString();
                String[] errorSplit = ErrorMessage.split(":");
                AlertDialog.Builder alertdialogue = new AlertDialog.Builder(detail);
                alertdialogue.setCancelable(false);
                alertdialogue.setTitle("Success!");
                if (errorSplit.length > 1) {
                    alertdialogue.setMessage(errorSplit[1]);
                }

                alertdialogue.setIcon(R.drawable.check);
                alertdialogue.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialogt = alertdialogue.create();
                // Showing a dialog on an activity that is finishing would try to attach a window
                // to a closing screen and could fail, so the dialog is built but skipped in that
                // case.
                if (!detail.isFinishing()) {
                    dialogt.show();
                }
            } catch (Exception e) {

            }
        }
        // Moves the screen into the arrived state: restores ring back and no-pickup buttons
        // according to settings, returns the POB button to its idle image, marks the job ARRIVED
        // and collapses lytaccountwaiting.
        if (msg.what == 1) {
            try {
                // The preferences reference may still be unset when this message arrives, so it is
                // filled with the default SharedPreferences before its first use in this block.
                if (detail.sp == null) {
                    detail.sp = PreferenceManager.getDefaultSharedPreferences(detail.getBaseContext());
                }
                // Here an absent showDestAfterPob key counts as "2", so showArrivePobSettings runs
                // unless some other value is stored; later blocks read the same key with a default
                // of "0".
                if (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "2").equals("2")) {
                    detail.showArrivePobSettings();
                }
                // In this block ring back is made visible only when the job has a non-empty mobile
                // number and EnableRingback is stored as "1"; with a number but the setting off,
                // the button keeps its current visibility, and with no number it is collapsed.
                if (CommonObjects.objCurrentJob.getMob() != null && !CommonObjects.objCurrentJob.getMob().equals("")) {
                    if (detail.sp.getString(SharedPreferencesObj.EnableRingback, "0").equals("1")) {
                        detail.ringback.setVisibility(View.VISIBLE);
                    }
                } else {
                    detail.ringback.setVisibility(View.GONE);
                }
                // INVISIBLE keeps the no-pickup button's space in the layout so neighbouring
                // buttons do not shift, whereas GONE collapses it.
                if (detail.spiobj.GetSPFALSE(SharedPreferencesObj.DisableNoPickUP)) {
                    detail.nopick.setVisibility(View.INVISIBLE);
                } else {
                    detail.nopick.setVisibility(View.VISIBLE);
                }
                detail.pob.setBackgroundResource(R.drawable.pob1);
                detail.ispob = false;
                // Status is written to the shared job object, which is what later blocks compare
                // against JobStatus values.
                CommonObjects.objCurrentJob.setStatus(JobStatus.ARRIVED);
                detail.lytaccountwaiting.setVisibility(View.GONE);
                detail.showBottomExtraOptions();
            } catch (Exception e) {

            }
        }
        // Authorization refused: clears the no-pickup button image, zeroes timingauth and
        // CommonObjects.isauth, and hides the authorization progress. The literal 1 passed as
        // toast duration equals Toast.LENGTH_LONG.
        if (msg.what == 14) {
            try {

                detail.nopick.setBackgroundResource(R.drawable.nopickup1);
                detail.timingauth = 0;

                CommonObjects.hideProgressAuth();

                Toast.makeText(detail, "Authorization denied!", 1).show();
                CommonObjects.isauth = 0;
            } catch (Exception e) {

            }
        }
        // Requests fares for the current job: job and driver ids are copied onto the activity and
        // passed as elements 1 and 2 of the array given to GetFares, with a single space in
        // element 0. This block has no try, so CommonObjects.objCurrentJob must be set when the
        // message arrives or the exception leaves handleMessage.
        if (msg.what == 1390) {
            detail.Jobid = CommonObjects.objCurrentJob.getJob_Id();
            detail.Driverid = CommonObjects.getDriverId();
            String[] data = {" ", detail.Jobid, detail.Driverid};
            (new JoschemeDetail.GetFares(detail)).execute(data);
        }
        // Missing-signature notice; the return ends handleMessage at once, so no later check is
        // evaluated for this message.
        if (msg.what == 99) {
            try {
                Toast.makeText(detail, "Please enter signature", Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
            }
        }

        // Meter tick. It clears the three offline-toast counters used by code 1137, so a tick
        // arriving between two offline reports for the same tag starts that tag's count over.
        if (msg.what == 93) {
            try {
                detail.countMilageToast = 0;
                detail.countWaitingToast = 0;
                detail.countFareAvailable = 0;
                // Broadcast throttling: the counter goes from 0 to 1 on one tick, and on the next
                // tick, being at least 1, triggers sendBroadCastToService and drops back to 0, so
                // this block notifies the service on alternate ticks.
                if (detail.sendBroadCastTimer >= 1) {
                    detail.sendBroadCastToService();
                    detail.sendBroadCastTimer = 0;
                } else {
                    detail.sendBroadCastTimer += 1;
                }
                // Keeps waiting in step with the stored flag: b_move visible with
                // isFareMeterWaiting "0" stops waiting, b_move hidden with the flag "1" starts it,
                // and matching combinations leave it alone.
                if (detail.b_move.getVisibility() == View.VISIBLE) {
                    if (detail.sp.getString("isFareMeterWaiting", "0").equals("0")) {
                        detail.StopWaiting();
                    }
                } else {
                    if (detail.sp.getString("isFareMeterWaiting", "0").equals("1")) {
                        detail.StartWaiting();
                    }
                }
                // Mileage appears as Java's default float text, for example 3.5f becomes "3.5",
                // with no fixed number of decimals.
                detail.milestext.setText(detail.sp.getFloat("milage", 0) + "");
                detail.UpdateWaitingChargesUI();
                // f is the metered fare plus waiting charge; the booking-fee ranges are matched
                // against it and it enters the total, while the fare label shows fares plus
                // booking fee without the waiting charge. With fares 12.40 and waiting 1.10, f is
                // 13.50.
                float f = detail.sp.getFloat("fares", 0) + detail.sp.getFloat("waitingtimecharge", 0);
                // The booking fee is stored per job under "<jobId>_BookingFeesVal"; this first
                // read is the value left by the previous tick, before the range lookup below may
                // replace it.
                float bookingFee = detail.sp.getFloat(CommonObjects.objCurrentJob.getJob_Id() + "_BookingFeesVal", 0);
                detail.faretext.setText("" + '\u00A3' + (NotificationDetail.round(detail.sp.getFloat("fares", 0) + bookingFee, 2)));
                // String.format uses the device's default locale, so the decimal separator follows
                // the phone's language settings.
                detail.meterBookingFeeText.setText("" + '\u00A3' + String.format("%.2f", bookingFee));
                try {
                    // Ranges are stored per job as JSON array text under
                    // "<jobId>_BookingFeesRange". With nothing stored, the default "" makes the
                    // JSONArray constructor throw, the outer catch takes over and bookingFee stays
                    // at the stored value.
                    String rangesJson = detail.sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_BookingFeesRange", "");
                    JSONArray jsonrangesJson;
                    jsonrangesJson = new JSONArray(rangesJson);
                    try {
                        // Pick the booking fee of the range the current fare falls into
                        for (int i = 0; i < jsonrangesJson.length(); i++) {
                            // Ranges are scanned in array order and the first whose inclusive
                            // From..To bounds contain f wins. Example: ranges 0–10 charging 1.00
                            // and 10.01–20 charging 1.50 with f = 13.50 select the second, so
                            // bookingFee becomes 1.50. If no range contains f the stored fee is
                            // kept; a value between 10 and 10.01 falls in such a gap.
                            JSONObject object = jsonrangesJson.getJSONObject(i);
                            // From, To and Charges are read as strings and parsed; a missing or
                            // non-numeric value throws, the inner catch ends the scan, and
                            // bookingFee keeps whatever it held at that moment.
                            float from = Float.parseFloat(object.getString("From"));
                            float to = Float.parseFloat(object.getString("To"));
                            if ((f >= from) && (f <= to)) {
                                bookingFee = Float.parseFloat(object.getString("Charges"));

                                try {
                                    // commit() writes synchronously on this thread, so the new fee
                                    // is in place before the total below reads it back from
                                    // preferences; the range list is written back as the same
                                    // array text it was read from.
                                    detail.sp.edit().putFloat(CommonObjects.objCurrentJob.getJob_Id() + "_BookingFeesVal", bookingFee)
                                            .putString(CommonObjects.objCurrentJob.getJob_Id() + "_BookingFeesRange", jsonrangesJson.toString()).commit();
                                } catch (Exception ex) {

                                }

                                // Stopping at the first match makes overlapping ranges resolve to
                                // the earlier entry.
                                break;
                            }
                        }
                    } catch (Exception ex) {

                    }
                } catch (Exception ex) {

                }
                // Both labels are redrawn with the possibly updated fee; when the fee changed,
                // they showed the previous tick's value for the moment between.
                detail.meterBookingFeeText.setText("" + '\u00A3' + String.format("%.2f", bookingFee));
                detail.faretext.setText("" + '\u00A3' + (NotificationDetail.round(detail.sp.getFloat("fares", 0) + bookingFee, 2)));
                float parkingValue = 0.00f;
                try {
                    // An empty parking value is shown as 0.00; a null value makes equals throw and
                    // a non-numeric one makes parseFloat throw, and in both cases the parking
                    // label keeps its old text.
                    detail.meterParkingFeetxt.setText("" + '\u00A3' + String.format("%.2f", Float.parseFloat(CommonObjects.objCurrentJob.getParking().equals("") ? "0.00" : CommonObjects.objCurrentJob.getParking())));
                } catch (Exception ex) {
                }
                try {
                    // Parsed separately for the total, falling back to 0 on empty, null or
                    // non-numeric parking.
                    parkingValue = Float.parseFloat(CommonObjects.objCurrentJob.getParking());
                } catch (Exception ex) {
                    parkingValue = 0;
                }
                // The total adds parking, the booking fee read back from preferences (so it
                // includes the range update above), f, and the job's "_FareMeterTotal" value from
                // spiobj, passed through NotificationDetail.round. Example: parking 2.00, fee
                // 1.50, f 13.50 and meter total 0 sum to 17.00 before rounding.
                detail.totaltext.setText("" + NotificationDetail.round(parkingValue + detail.sp.getFloat(CommonObjects.objCurrentJob.getJob_Id() + "_BookingFeesVal", 0) + f + detail.spiobj.getFloatValue(CommonObjects.objCurrentJob.getJob_Id() + "_FareMeterTotal"), 2) + "");
            } catch (Exception ex) {
            }
        }
        if (msg.what == 1237) {
            detail.startAlarmWithSignalRStart();
        }
        // Brings back the STC button and resets the clear button to its first image.
        if (msg.what == 1238) {
            detail.stc.setVisibility(View.VISIBLE);
            detail.clear.setBackgroundResource(R.drawable.clear1);
        }
        // Offline report; msg.obj is a String tag "milage", "fareavailable" or "waiting", each
        // with its own counter. The network check comes first, so with the network up the tag is
        // never compared and nothing happens. This block has no try, so a non-String obj throws
        // out of handleMessage.
        if (msg.what == 1137) {
            String type = (String) msg.obj;
            if (!detail.isNetworkAvailable() && type.equals("milage")) {
                // The second offline report in a row for the same tag shows the message and resets
                // that counter: the first report leaves it at 1, the second reaches 2, shows the
                // text and sets it back to 0.
                detail.countMilageToast++;
                if (detail.countMilageToast == 2) {
                    detail.countMilageToast = 0;
                    detail.ErrorToastLog("Internet Connection Lost");

                    detail.ErrorToastLog("Internet Connection Lost");
                }
            } else if (!detail.isNetworkAvailable() && type.equals("fareavailable")) {
                detail.countFareAvailable++;
                if (detail.countFareAvailable == 2) {
                    detail.countFareAvailable = 0;
                    detail.ErrorToastLog("Internet Connection Lost");

                    detail.ErrorToastLog("Internet Connection Lost");
                }
            } else if (!detail.isNetworkAvailable() && type.equals("waiting")) {
                detail.countWaitingToast++;
                if (detail.countWaitingToast == 2) {
                    detail.countWaitingToast = 0;
                    detail.ErrorToastLog("Internet Connection Lost");

                    detail.ErrorToastLog("Internet Connection Lost");
                }
                // While offline and with no fare metered yet (stored fares exactly 0), fare and
                // waiting settings are seeded from a per-vehicle entry keyed by the lowercase
                // vehicle name.
                try {
                    if (detail.sp.getFloat("fares", 0) == 0f) {
                        String Json = "";
                        Json = detail.sp.getString(CommonObjects.objCurrentJob.getVehicle().toLowerCase(), null);
                        // Only entries in the form "meter=<json>" are used. split("=")[1] keeps
                        // the text between the first and second '=' signs, so the JSON must not
                        // itself contain '='.
                        if (Json != null && Json.startsWith("meter=")) {
                            String st = Json.split("=")[1];
                            Gson gson = new Gson();
                            // Gson maps the JSON onto JobMeter, whose Fares, WaitingCharges and
                            // WaitingSpeed values are then stored; malformed text throws and the
                            // catch below leaves everything unchanged.
                            JobMeter jbmeter = gson.fromJson(st, JobMeter.class);
                            // getDefaultSharedPreferences returns the package-wide default file
                            // whatever Context is passed, and commit() is synchronous, so when
                            // detail.sp points at that default file the reads just below see the
                            // new values.
                            PreferenceManager.getDefaultSharedPreferences(detail.getApplicationContext()).edit()
                                    .putFloat("fares", jbmeter.Fares)
                                    .putFloat("waitingtimecharge", jbmeter.WaitingCharges)
                                    .putFloat("WaitingSpeed", jbmeter.WaitingSpeed).commit();

                            detail.milestext.setText(detail.sp.getFloat("milage", 0) + "");
                            detail.faretext.setText("" + '\u00A3' + (NotificationDetail.round(detail.sp.getFloat("fares", 0) + detail.sp.getFloat(CommonObjects.objCurrentJob.getJob_Id() + "_BookingFeesVal", 0), 2)));
                            detail.UpdateWaitingChargesUI();
                            float parkingValue = 0.00f;
                            try {
                                parkingValue = Float.parseFloat(CommonObjects.objCurrentJob.getParking());
                            } catch (Exception ex) {
                                parkingValue = 0;
                            }
                            // Unlike the 93 tick, this total reads fares and waiting charge
                            // straight from preferences rather than through f, and uses the stored
                            // booking fee without a range lookup.
                            detail.totaltext.setText("" + NotificationDetail.round(parkingValue + detail.sp.getFloat(CommonObjects.objCurrentJob.getJob_Id() + "_BookingFeesVal", 0) + detail.sp.getFloat("fares", 0) + detail.sp.getFloat("waitingtimecharge", 0) + detail.spiobj.getFloatValue(CommonObjects.objCurrentJob.getJob_Id() + "_FareMeterTotal"), 2));
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }
        // Alert: plays a sound, then shows a non-cancelable dialog whose custom title is a large
        // red TextView holding detail.alertMsg.
        if (msg.what == 17) {
            CommonObjects.hideProgress();
            try {
                // The previous player is released first, so repeated alerts do not leave earlier
                // MediaPlayer instances held through this field.
                if (detail.mPlay2 != null) {
                    detail.mPlay2.release();
                }
                // MediaPlayer.create returns null when it cannot prepare the resource; start()
                // would then throw and the catch skips the dialog too.
                detail.mPlay2 = MediaPlayer.create(detail, R.raw.alert);
                detail.mPlay2.start();
                TextView textView = new TextView(detail);
                textView.setText(detail.alertMsg);
                textView.setTextColor(Color.RED);
                textView.setTextSize(35f);
                // setHeight and setWidth take pixels, so the title box is 500 by 500 px whatever
                // the screen density.
                textView.setHeight(500);
                textView.setWidth(500);
                // setTextAlignment is the call that needs API 17, hence the annotations on
                // handleMessage.
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(detail);
                alertDialog.setCancelable(false).setCustomTitle(textView).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).show();
            } catch (Exception e) {
            }
        }
        // Authorization timeout; same reset as code 14 (button image, timingauth, isauth,
        // progress) with a different toast text.
        if (msg.what == 15) {
            try {
                detail.nopick.setBackgroundResource(R.drawable.nopickup1);
                detail.timingauth = 0;
                CommonObjects.hideProgressAuth();
                Toast.makeText(detail, "Authorization timeout!", 1).show();
                CommonObjects.isauth = 0;
            } catch (Exception e) {

            }
        }
        // Destination update reply: msg.obj is the new destination, either "Area<<<Plot" or a
        // plain area, which is shown, remembered as the baseline for later edits and persisted.
        if ((msg.what == 25)) {
            try {
                CommonObjects.hideProgress();
                String Data = (String) msg.obj;
                // With "High St<<<Z4" the area "High St" and plot "Z4" are shown and remembered
                // separately and the job destination is rebuilt as "High St<<<Z4"; anything after
                // a second "<<<" is dropped. Text ending in "<<<" splits into one element, so
                // data[1] throws after the area label and areaUpdtedest are set and nothing is
                // persisted.
                if (Data.contains("<<<")) {
                    String[] data = Data.split("<<<");
                    String area = data[0].toString();
                    detail.dest_det.setText(area);
                    detail.areaUpdtedest = area;
                    detail.destinatonplots.setText(data[1].toString());
                    detail.plotUpdtedest = data[1].toString();
                    Data = area + "<<<" + data[1].toString();
                    CommonObjects.objCurrentJob.setDest(Data);
                } else {
                    detail.dest_det.setText(Data);
                    detail.areaUpdtedest = Data;
                    CommonObjects.objCurrentJob.setDest(Data);
                }

                // Persistence comes before closing the input dialog, so if dismiss throws, the
                // database and job object already hold the new destination.
                detail.db.updatecurrjobdest(Data);
                CommonObjects.objCurrentJob.setDest(Data);
                detail.alertD.dismiss();
            } catch (Exception e) {
            }
        }
        // Address lookup failure: hides progress and shows a short toast.
        if (msg.what == 26) {
            try {
                CommonObjects.hideProgress();
                Toast.makeText(detail, "Invalid Address", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        // This retry notice does not hide progress itself, unlike 26.
        if (msg.what == 27) {
            try {
                Toast.makeText(detail, "Please Try Again", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        // Marks the job STC, clears isclear and resets the clear button image; unlike code 3 it
        // leaves the STC button's visibility as it was.
        if (msg.what == 4) {
            try {
                detail.isclear = false;
                CommonObjects.objCurrentJob.setStatus(JobStatus.STC);
                detail.clear.setBackgroundResource(R.drawable.clear1);
            } catch (Exception e) {
            }
        }
        if ((msg.what == 227)) {
            try {
                Toast.makeText(detail, "Please check Your Internet Connection and try Again", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        // Applies the plot chosen in the plot picker: the destination becomes "<plot><<<<plot>"
        // built from plotsitem[plotindex] and is persisted. This block has no try, so plotindex
        // must be a valid index into plotsitem and the job must have a destination.
        if ((msg.what == 20)) {

            String arrive_show = CommonObjects.objCurrentJob.getDest();
            String destination;
            // The case-sensitive "AS DIRECTED" test runs before the "<<<" test, so "AS
            // DIRECTED<<<X" takes this branch. Here the per-job changePlot flag is set to 1
            // unconditionally and areaUpdtedest is left as it was.
            if (arrive_show.contains("AS DIRECTED")) {
                destination = detail.plotsitem[detail.plotindex] + "<<<" + detail.plotsitem[detail.plotindex];
                try {
                    detail.sp.edit().putInt("changePlot_" + CommonObjects.objCurrentJob.getJob_Id(), 1).commit();
                } catch (Exception ex) {
                }
                CommonObjects.objCurrentJob.setDest(destination);
                detail.dest_det.setText(detail.plotsitem[detail.plotindex]);
                detail.destinatonplots.setText(detail.plotsitem[detail.plotindex]);

                detail.plotUpdtedest = detail.plotsitem[detail.plotindex];
            } else if (arrive_show.contains("<<<")) {
                String[] objectsDest = arrive_show.split("<<<");
                try {
                    if (objectsDest.length > 1 && !objectsDest[1].toLowerCase().trim().equals(detail.plotsitem[detail.plotindex].trim().toLowerCase())) {
                        detail.sp.edit().putInt("changePlot_" + CommonObjects.objCurrentJob.getJob_Id(), 1).commit();
                    }
                } catch (Exception ex) {

                }
                String destinationPlot = detail.plotsitem[detail.plotindex];

                detail.dest_det.setText(detail.plotsitem[detail.plotindex]);
                detail.areaUpdtedest = detail.plotsitem[detail.plotindex];
                detail.destinatonplots.setText(detail.plotsitem[detail.plotindex]);
                detail.plotUpdtedest = detail.plotsitem[detail.plotindex];
                destination = detail.plotsitem[detail.plotindex] + "<<<" + detail.plotsitem[detail.plotindex];
                CommonObjects.objCurrentJob.setDest(destination);
            } else {
                try {
                    detail.sp.edit().putInt("changePlot_" + CommonObjects.objCurrentJob.getJob_Id(), 1).commit();
                } catch (Exception ex) {
                }
                detail.dest_det.setText(detail.plotsitem[detail.plotindex]);
                detail.areaUpdtedest = detail.plotsitem[detail.plotindex];
                detail.destinatonplots.setText(detail.plotsitem[detail.plotindex]);
                detail.plotUpdtedest = detail.plotsitem[detail.plotindex];
                destination = detail.plotsitem[detail.plotindex] + "<<<" + detail.plotsitem[detail.plotindex];
                CommonObjects.objCurrentJob.setDest(destination);
            }
            // All three branches leave the same value in destination as on the job object, so the
            // database row matches it.
            detail.db.updatecurrjobdest(destination);
        }
        // Opens the plot picker with the activity's plot list preselected at plotindex;
        // PlotSelectedListener gets the activity's dialogs reference and the dialog itself. This
        // test and the one for code 2 form an if/else pair, unlike the independent checks around
        // them.
        if (msg.what == 12) {
            final Plot_dialogue dialog = new Plot_dialogue(detail, detail.plotsitem, detail.plotindex);
            dialog.setOnDialogClickListener(new PlotSelectedListener(detail.dialogs, dialog));

            dialog.show();
        } else if ((msg.what == 2)) {
            try {
                String val = "0";
                try {
                    // The per-job "<jobId>_showPlots" flag, default "0", decides whether an "as
                    // directed" destination opens the plot change; it is copied into the final
                    // showPlots so the dialog listeners can read it.
                    val = detail.sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_showPlots", "0");
                } catch (Exception ex) {

                }
                final String showPlots = val;
                detail.noshow.setVisibility(View.GONE);
                detail.noshow2.setVisibility(View.GONE);
                detail.ringback.setVisibility(View.GONE);
                detail.showArrivePobSettings();

                if (CommonObjects.getFaresmiles().equals("1") && detail.hasFareMeter) {
                    detail.SetFareMeterSevenSegmentFont();
                    detail.findViewById(R.id.xtrabuttonlay).setVisibility(View.GONE);
                }

                detail.stc.setBackgroundResource(R.drawable.stc1);
                // STC and clear become tappable from this stage, and the STC image is reset to its
                // first state.
                detail.stc.setClickable(true);
                detail.clear.setClickable(true);

                CommonObjects.objCurrentJob.setStatus(JobStatus.POB);
                // Status was set to POB on the line before, so the inner check passes whenever
                // Hide_Stc is enabled and the STC button becomes INVISIBLE.
                if (detail.spiobj.GetNotificationSetting(SharedPreferencesObj.Hide_Stc)) {
                    if (CommonObjects.objCurrentJob.getStatus() == JobStatus.POB)
                        detail.stc.setVisibility(View.INVISIBLE);
                }

                // Mileage is reset before the meter service is given a new JobMeter.
                detail.ResetMilage();
                if (CommonObjects.getFaresmiles().equals("1") && detail.hasFareMeter) {
                    try {
                        if (detail.hasFareMeter) {
                            // A new JobMeter with true is handed to the service; if mService is
                            // null or the call throws, the catch swallows it and the rest of the
                            // set-up continues.
                            detail.mService.FareMeterCalculation(new JobMeter(), true);
                        }
                    } catch (Exception ex) {

                    }
                    if (CommonObjects.getIsplots().equals("1")) {
                        detail.b_Plot.setVisibility(View.VISIBLE);
                    }

                    // && binds tighter than ||, so the question is asked when the meter is
                    // optional and either the job is not an account job, or it is one and
                    // AccountJobmeter is "0". Example: optional meter "1", account job and
                    // AccountJobmeter "1" make both sides false, so the else branch shows the
                    // meter without asking.
                    if ((CommonObjects.getOptionalfare_meter().equals("1")) && (!detail.isaccountjob)
                            || (CommonObjects.getOptionalfare_meter().equals("1")) && (detail.isaccountjob) && (CommonObjects.getAccountJobmeter().equals("0"))) {
                        // isfarecheck is false while the question is open. show() does not wait
                        // for an answer, so the code after this if/else, including the isfarecheck
                        // check that hides the waiting controls, runs at once with false; the
                        // button handlers adjust the screen later.
                        detail.isfarecheck = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(detail);
                        builder.setTitle("Do You Want To Start Meter ?");
                        builder.setMessage("Click yes to Start!").setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    // Yes keeps isfarecheck false and shows the fare meter unless
                                    // its panel (third) is already visible. With the plot button
                                    // visible, the waiting layouts are hidden and the back and
                                    // extra-button rows shown first.
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        try {
                                            dialog.cancel();
                                            try {
                                                if (detail.b_Plot != null && detail.b_Plot.getVisibility() == View.VISIBLE) {
                                                    detail.isfarecheck = false;
                                                    detail.WaitingChargesLayout.setVisibility(View.GONE);
                                                    detail.meterWChargesLyt.setVisibility(View.GONE);
                                                    detail.back.setVisibility(View.VISIBLE);
                                                    detail.xtrabuttonlay.setVisibility(View.VISIBLE);
                                                    detail.waitline.setVisibility(View.GONE);
                                                    // The service is consulted only if it exists;
                                                    // getIsMeterHide returning true triggers a
                                                    // recalculation with the current objMeter and
                                                    // isfarecheck.
                                                    if (detail.mService != null) {
                                                        if (detail.mService.getIsMeterHide()) {
                                                            detail.mService.FareMeterCalculation(detail.objMeter, detail.isfarecheck);
                                                        }
                                                    }
                                                }
                                                // third may not have been created yet, so
                                                // showFaremeter is called when it is null or when it
                                                // exists but is not visible, and skipped when the
                                                // panel is already showing.
                                                if (detail.third == null) {
                                                    detail.showFaremeter();
                                                } else if (detail.third.getVisibility() != View.VISIBLE) {
                                                    detail.showFaremeter();
                                                }
                                                detail.faremilesbtn.setVisibility(View.VISIBLE);

                                            } catch (Exception ex) {

                                            }
                                            // equals after toLowerCase means only a destination
                                            // that is exactly "as directed", in any letter case,
                                            // opens the plot change; one that merely contains the
                                            // phrase does not.
                                            try {
                                                if ((showPlots.equals("1")) && (CommonObjects.objCurrentJob != null)) {
                                                    if (CommonObjects.objCurrentJob.getDest().toLowerCase().equals("as directed")) {
                                                        detail.showChangePlots();
                                                    }
                                                }
                                            } catch (Exception ex) {

                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    // No sets isfarecheck true and hides the meter panel, except
                                    // that a visible plot button forces isfarecheck back to false
                                    // and hides the waiting layouts. Neither button writes
                                    // isfarecheck to preferences, unlike the else branch below.
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        try {
                                            detail.isfarecheck = true;
                                            dialog.cancel();
                                            if (detail.b_Plot != null && detail.b_Plot.getVisibility() == View.VISIBLE) {
                                                detail.isfarecheck = false;
                                                detail.WaitingChargesLayout.setVisibility(View.GONE);
                                                detail.meterWChargesLyt.setVisibility(View.GONE);
                                                detail.back.setVisibility(View.VISIBLE);
                                                detail.xtrabuttonlay.setVisibility(View.VISIBLE);
                                                detail.waitline.setVisibility(View.GONE);
                                            }
                                            // third may still be null when no meter panel was ever
                                            // created, so it is hidden only when it exists.
                                            if (detail.third != null) {
                                                detail.third.setVisibility(View.GONE);
                                            }
                                            try {
                                                if ((showPlots.equals("1")) && (CommonObjects.objCurrentJob != null)) {
                                                    if (CommonObjects.objCurrentJob.getDest().toLowerCase().equals("as directed")) {
                                                        detail.showChangePlots();
                                                    }
                                                }
                                            } catch (Exception ex) {

                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // The meter is shown straight away here. For account jobs, AccountJobmeter
                        // "1" hides the panel again and any other value shows it a second time;
                        // this path relies on third existing once showFaremeter has run.
                        detail.showFaremeter();
                        detail.faremilesbtn.setVisibility(View.VISIBLE);
                        if (detail.isaccountjob) {
                            if (CommonObjects.getAccountJobmeter().equals("1")) {
                                detail.third.setVisibility(View.GONE);
                            } else {
                                detail.showFaremeter();
                            }
                        }
                        // isfarecheck then mirrors whether the meter panel ended up visible and is
                        // committed to the "isfarecheck" preference. Example: an account job with
                        // AccountJobmeter "1" leaves third GONE, so false is stored; a missing
                        // panel also stores false.
                        if (detail.third != null) {
                            if (detail.third.getVisibility() != View.VISIBLE) {
                                detail.isfarecheck = false;
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(detail.getApplicationContext());
                                preferences.edit().putBoolean("isfarecheck", detail.isfarecheck).commit();
                            } else {
                                detail.isfarecheck = true;
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(detail.getApplicationContext());
                                preferences.edit().putBoolean("isfarecheck", detail.isfarecheck).commit();
                            }
                        } else {
                            detail.isfarecheck = false;
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(detail.getApplicationContext());
                            preferences.edit().putBoolean("isfarecheck", detail.isfarecheck).commit();
                        }
                        try {
                            // val holds the same value as showPlots, so this is the same
                            // plot-change check the dialog buttons make.
                            if ((val.equals("1")) && (CommonObjects.objCurrentJob != null)) {
                                if (CommonObjects.objCurrentJob.getDest().toLowerCase().equals("as directed")) {
                                    detail.showChangePlots();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The back button is collapsed, then the waiting-charge controls follow
                    // EnableMeterWaitingCharges; the extra button row is made visible in both
                    // cases.
                    detail.back.setVisibility(View.GONE);

                    if (CommonObjects.getEnableMeterWaitingCharges().equals("1")) {
                        detail.xtrabuttonlay.setVisibility(View.VISIBLE);
                        detail.b_waiting.setVisibility(View.VISIBLE);
                        detail.WaitingChargesLayout.setVisibility(View.VISIBLE);
                        detail.meterWChargesLyt.setVisibility(View.VISIBLE);
                        detail.waitline.setVisibility(View.VISIBLE);
                    } else {
                        detail.WaitingChargesLayout.setVisibility(View.GONE);
                        detail.meterWChargesLyt.setVisibility(View.GONE);
                        detail.waitline.setVisibility(View.GONE);
                        detail.xtrabuttonlay.setVisibility(View.VISIBLE);
                        detail.b_waiting.setVisibility(View.GONE);
                    }

                    // Placed after the waiting set-up so that, with isfarecheck false, the back
                    // button is shown and all waiting controls and faremilesbtn are hidden,
                    // overriding what was just shown.
                    if (!detail.isfarecheck) {
                        detail.back.setVisibility(View.VISIBLE);
                        detail.xtrabuttonlay.setVisibility(View.VISIBLE);
                        detail.WaitingChargesLayout.setVisibility(View.GONE);
                        detail.meterWChargesLyt.setVisibility(View.GONE);
                        detail.b_waiting.setVisibility(View.GONE);
                        detail.waitline.setVisibility(View.GONE);
                        if (detail.faremilesbtn != null) {
                            detail.faremilesbtn.setVisibility(View.GONE);
                        }
                    }
                    // Swaps the first navigation button for navigate2.
                    detail.navigate.setVisibility(View.GONE);
                    detail.navigate2.setVisibility(View.VISIBLE);
                } else {
                    try {
                        if ((val.equals("1")) && (CommonObjects.objCurrentJob != null)) {
                            if (CommonObjects.objCurrentJob.getDest().toLowerCase().equals("as directed")) {
                                detail.showChangePlots();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // isstc is cleared on both paths; showBottomExtraOptions sits after the catch so
                // it still runs when the set-up above failed part way.
                detail.isstc = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            detail.showBottomExtraOptions();
        }
        // When clearCount has reached 3, the local record is updated with 6 and the screen returns
        // to the arrived state with the counter reset; any other count rolls the screen back to
        // the arrive button with status 4 and asks for a retry.
        if (msg.what == 11) {
            try {
                if (detail.clearCount == 3) {
                    // A new DatabaseHandler is created for this update, stored in detail.db and
                    // closed right after.
                    detail.db = new DatabaseHandler(detail);
                    detail.db.updateContact(6);
                    detail.db.close();
                    detail.pob.setBackgroundResource(R.drawable.pob1);
                    detail.ispob = false;
                    CommonObjects.objCurrentJob.setStatus(JobStatus.ARRIVED);
                    String out = (String) msg.obj;
                    detail.clearCount = 0;
                } else {
                    detail.isarrive = false;
                    // The raw status 4 is written here rather than a named JobStatus constant.
                    CommonObjects.objCurrentJob.setStatus(4);
                    detail.arrive.setVisibility(View.VISIBLE);
                    detail.pob.setVisibility(View.GONE);
                    detail.arrive.setBackgroundResource(R.drawable.arrive1);
                    Toast.makeText(detail, "Please try again ", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
        // Sets status STC, clears isclear and hides the STC button while keeping its space. Code 3
        // is matched again further down, and that second block also runs for the same message.
        if (msg.what == 3) {
            try {
                detail.isclear = false;
                detail.stc.setVisibility(View.INVISIBLE);
                CommonObjects.objCurrentJob.setStatus(JobStatus.STC);
                detail.clear.setBackgroundResource(R.drawable.clear1);
            } catch (Exception e) {
            }
        }
        // Returns the job to POB: isstc and isclear are cleared and the STC button is shown again.
        if (msg.what == 33) {
            try {
                CommonObjects.objCurrentJob.setStatus(JobStatus.POB);
                detail.isstc = false;
                detail.isclear = false;
                detail.stc.setVisibility(View.VISIBLE);
                detail.clear.setBackgroundResource(R.drawable.clear1);
            } catch (Exception e) {
            }
        }
        // Clears the no-pickup button image and authorization progress; unlike 14 and 15 it leaves
        // timingauth and isauth untouched.
        if (msg.what == 13) {
            try {
                detail.nopick.setBackgroundResource(R.drawable.nopickup1);
                CommonObjects.hideProgressAuth();
            } catch (Exception e) {

            }
        }
        // When clearCount has reached 3, the record is updated with 7, the STC button reset and,
        // with a fare meter, the meter and waiting controls shown; isstc and the counter are then
        // cleared. Any other count falls back to the arrived state.
        if (msg.what == 22) {
            try {
                if (detail.clearCount == 3) {
                    detail.db = new DatabaseHandler(detail);
                    detail.db.updateContact(7);
                    detail.db.close();
                    detail.stc.setBackgroundResource(R.drawable.stc1);
                    if (CommonObjects.getFaresmiles().equals("1") && detail.hasFareMeter) {
                        detail.noshow.setVisibility(View.GONE);
                        detail.noshow2.setVisibility(View.GONE);
                        if (CommonObjects.getIsplots().equals("1")) {
                            detail.b_Plot.setVisibility(View.VISIBLE);
                        }
                        detail.showFaremeter();
                        detail.b_waiting.setVisibility(View.VISIBLE);
                        detail.WaitingChargesLayout.setVisibility(View.VISIBLE);
                        detail.meterWChargesLyt.setVisibility(View.VISIBLE);
                        detail.waitline.setVisibility(View.VISIBLE);
                        detail.back.setVisibility(View.GONE);
                        detail.faremilesbtn.setVisibility(View.VISIBLE);
                    }
                    detail.isstc = false;
                    detail.clearCount = 0;
                } else {
                    // With the meter panel visible and status above ARRIVED, the rollback is
                    // skipped; this return also ends handleMessage, so no later check runs for
                    // this message.
                    if (detail.third != null && detail.third.getVisibility() == View.VISIBLE) {
                        if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() > JobStatus.ARRIVED) {
                            return;
                        }
                    }
                    // Rollback: status ARRIVED, no-pickup button back (INVISIBLE when
                    // DisableNoPickUP applies), STC and clear collapsed and the POB button shown
                    // in its idle image.
                    CommonObjects.objCurrentJob.setStatus(JobStatus.ARRIVED);
                    detail.nopick.setVisibility(View.VISIBLE);
                    if (detail.spiobj.GetSPFALSE(SharedPreferencesObj.DisableNoPickUP)) {
                        detail.nopick.setVisibility(View.INVISIBLE);
                    }
                    detail.stc.setVisibility(View.GONE);
                    detail.clear.setVisibility(View.GONE);
                    detail.pob.setVisibility(View.VISIBLE);
                    detail.pob.setBackgroundResource(R.drawable.pob1);
                    detail.ispob = false;
                    Toast.makeText(detail, "Please try again ", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
        // Non-cancelable warning with a title and OK only.
        if (msg.what == 50) {
            try {
                AlertDialog.Builder alertdialogue = new AlertDialog.Builder(detail);
                alertdialogue.setTitle("Please Move, Job is getting late");
                alertdialogue.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialogt = alertdialogue.create();
                dialogt.show();
            } catch (Exception e) {

            }
        }
        if (msg.what == 51) {
            try {

                // Any failure in ShowFaresTotal is printed rather than silently dropped.
                detail.ShowFaresTotal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Second block for code 3; it runs after the first one for the same message and repeats
        // the isclear and clear-button reset.
        if (msg.what == 3) {
            try {
                detail.isclear = false;
                detail.clear.setBackgroundResource(R.drawable.clear1);
            } catch (Exception e) {
            }
        }
        // Retry after a failed request: b_Panic is shown again and b_Clam collapsed; the
        // application context is used for the toast.
        if (msg.what == 101) {
            try {
                Toast.makeText(detail.getApplication(), "Please Try Again", Toast.LENGTH_SHORT).show();
                detail.b_Panic.setVisibility(View.VISIBLE);
                detail.b_Clam.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        // Mirror of 101: b_Panic collapsed and b_Clam shown.
        if (msg.what == 102) {
            try {
                Toast.makeText(detail.getApplication(), "Please Try Again", Toast.LENGTH_SHORT).show();
                detail.b_Panic.setVisibility(View.GONE);
                detail.b_Clam.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }

        // Accepted: details become visible, the accept button gives way to the arrive button,
        // status is set to the raw value 4, and the no-show buttons are laid out from two
        // settings.
        if (msg.what == 10) {
            try {
                detail.detailView.setVisibility(View.VISIBLE);
                detail.isarrive = false;
                detail.arrive.setVisibility(View.VISIBLE);
                detail.arrive.setBackgroundResource(R.drawable.arrive1);
                detail.accept.setVisibility(View.GONE);
                // nopick ends up INVISIBLE here whatever DisableNoPickUP holds, since both
                // statements set the same value.
                detail.nopick.setVisibility(View.INVISIBLE);
                if (detail.spiobj.GetSPFALSE(SharedPreferencesObj.DisableNoPickUP)) {
                    detail.nopick.setVisibility(View.INVISIBLE);
                }
                CommonObjects.objCurrentJob.setStatus(4);

                if (CommonObjects.getFaresmiles().equals("1") && CommonObjects.getIsplots().equals("1")) {
                    detail.b_Plot.setVisibility(View.VISIBLE);
                }
                // With EnableRecoverJob "1", Ignore_POB "1" shows noshow2 and collapses noshow,
                // otherwise noshow shows and noshow2 keeps its space hidden. With EnableRecoverJob
                // not "1", noshow collapses and noshow2 is hidden, keeping its space only when
                // Ignore_POB is "1".
                if (CommonObjects.getEnableRecoverJob().equals("1")) {

                    if (CommonObjects.getIgnore_POB().equals("1")) {
                        detail.noshow.setVisibility(View.GONE);
                        detail.noshow2.setVisibility(View.VISIBLE);
                    } else {
                        detail.noshow2.setVisibility(View.INVISIBLE);
                        detail.noshow.setVisibility(View.VISIBLE);
                    }
                } else {
                    detail.noshow.setVisibility(View.GONE);
                    if (CommonObjects.getIgnore_POB().equals("1")) {
                        detail.noshow2.setVisibility(View.INVISIBLE);
                    } else {
                        detail.noshow2.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {

            }
        }
        // Reverse of the accept step: arrive is collapsed and accept shown again, with nopick
        // hidden.
        if (msg.what == 60) {
            try {
                detail.isarrive = false;
                detail.arrive.setVisibility(View.GONE);
                detail.accept.setVisibility(View.VISIBLE);
                detail.nopick.setVisibility(View.INVISIBLE);
            } catch (Exception e) {

            }
        }

        // Job edited: announces it, compares each job field with its previous value, turns changed
        // fields green and lists the changes in a dialog.
        if (msg.what == 1000) {

            try {
                // On SDK 8 and above the text is spoken through speakUKLocalefare; older devices
                // play a sound resource instead.
                if (Build.VERSION.SDK_INT >= 8) {
                    detail.speakUKLocalefare("Your job has been Edited");
                } else {
                    detail.mPlay2 = MediaPlayer.create(detail, R.raw.opto);
                    detail.mPlay2.start();
                }

                // These labels are reset to white first, so of them only the fields changed by
                // this edit end up green after the comparisons below.
                detail.cust_edit.setTextColor(Color.WHITE);
                detail.pickupdate_edit.setTextColor(Color.WHITE);
                detail.txtMob.setTextColor(Color.WHITE);
                detail.pikup_det.setTextColor(Color.WHITE);
                detail.pickpplots.setTextColor(Color.WHITE);
                detail.dest_det.setTextColor(Color.WHITE);
                detail.destinatonplots.setTextColor(Color.WHITE);
                detail.special_edit.setTextColor(Color.WHITE);
                detail.fare_edit.setTextColor(Color.WHITE);

                // A fresh list per edit; each detected change appends one line, and the lines
                // become the items of the dialog at the end.
                detail.UPdateList = new ArrayList<String>();
                String Message = "";
                String JourneyType = "";
                String spec = "";
                // When present, msg.obj is a String[] of at least three entries: special notes,
                // journey type and baby seat text, in that order. With no payload all three stay
                // "", so a job with a non-empty journey type is reported as changed to empty.
                if (msg.obj != null) {
                    String[] data = (String[]) msg.obj;
                    Message = data[0];
                    JourneyType = data[1];
                    spec = data[2];
                }
                // Two comparison paths. With a "jobdetails" intent extra, new values come from the
                // first map in jobdetailList (keys such as "fare", "cust", "dest"); without it,
                // the shared job is compared with the values remembered in fields such as
                // CustUpdtename and TimeUpdte.
                if (detail.getIntent().hasExtra("jobdetails")) {
                    if (detail.sp == null) {
                        detail.sp = PreferenceManager.getDefaultSharedPreferences(detail);
                    }
                    try {
                        // A non-empty "<jobId>_priority" value replaces the pickup time: its text
                        // is shown larger (30) on the red background and the pickup label is
                        // hidden; if that fails, the normal pickup date at size 22 is restored.
                        String val = detail.sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_priority", "");
                        if ((detail.pickupdate_edit.getText().equals(CommonObjects.objCurrentJob.getPickupdate()))) {
                            if (val != null && !val.equals("")) {
                                try {
                                    detail.UPdateList.add("Pickup Time : " + "ASAP");
                                    detail.pickupdate_edit.setText(val);
                                    detail.pickupdate_edit.setTextSize(30f);
                                    detail.pickuptimelabel.setVisibility(View.GONE);
                                    detail.Lyt_PickupTime.setBackground(detail.getResources().getDrawable(R.drawable.red));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    detail.pickupdate_edit.setTextSize(22f);
                                    detail.pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate());
                                    detail.pickuptimelabel.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if ((!detail.pickupdate_edit.getText().equals(CommonObjects.objCurrentJob.getPickupdate())) && (val == null || val.equals(""))) {
                            try {
                                detail.UPdateList.add("Pickup Time : " + detail.jobdetailList.get(0).get("picktime"));
                                detail.pickupdate_edit.setText(detail.jobdetailList.get(0).get("picktime"));
                                detail.Lyt_PickupTime.setBackground(detail.getResources().getDrawable(R.drawable.blue));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                detail.pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate());
                            }
                        }
                    } catch (Exception ex) {

                    }
                    // Journey type is compared trimmed; on a difference the shared job takes the
                    // new untrimmed value before it is listed and shown.
                    if (!CommonObjects.objCurrentJob.getJourney().trim().equals(JourneyType.trim())) {
                        CommonObjects.objCurrentJob.setJourney(JourneyType);
                        detail.UPdateList.add("journey Type : " + CommonObjects.objCurrentJob.getJourney());
                        detail.Tv_Journetype.setText(CommonObjects.objCurrentJob.getJourney());
                    }
                    if (!CommonObjects.objCurrentJob.getPayment().trim().equals(detail.Tv_Paymenttype.getText())) {
                        detail.Tv_Paymenttype.setTextColor(Color.GREEN);
                        detail.UPdateList.add("Payment Type  : " + CommonObjects.objCurrentJob.getPayment());
                        detail.Tv_Paymenttype.setText(CommonObjects.objCurrentJob.getPayment());
                    }
                    // The new special notes are stored on the job whenever they differ, but listed
                    // only when the special notes section is visible.
                    if (!Message.trim().equals(CommonObjects.objCurrentJob.getSpecial().trim())) {
                        detail.special_edit.setTextColor(Color.GREEN);
                        CommonObjects.objCurrentJob.setSpecial(Message);
                        if (detail.Lyt_Special.getVisibility() == View.VISIBLE) {
                            detail.UPdateList.add("Special Notes : " + CommonObjects.objCurrentJob.getSpecial());
                        }

                    }

                    // Baby seats are compared trimmed against the stored value and replaced by the
                    // untrimmed payload. The text holds one or two seats separated by "<<<";
                    // "Infant<<<Booster" lists both seats, while a one-part result lists only the
                    // first.
                    if (!spec.trim().equals(CommonObjects.objCurrentJob.getBabySeats())) {

                        CommonObjects.objCurrentJob.setBabySeats(spec);
                        String out = CommonObjects.objCurrentJob.getBabySeats();
                        // A blank or single-space value is stored but not listed.
                        if (!CommonObjects.objCurrentJob.getBabySeats().equals(" ") && !CommonObjects.objCurrentJob.getBabySeats().equals("")) {
                            String[] seats = CommonObjects.objCurrentJob.getBabySeats().split("<<<");
                            // split drops trailing empty strings, so "Infant<<<" also gives one
                            // part; the text still contains "<<<", so the first seat is written
                            // and the second-seat row hidden. With no "<<<" at all the baby seat
                            // heading is hidden. Three or more parts list nothing.
                            if (seats.length == 1) {
                                detail.UPdateList.add("Baby Seats" + "\n" + "First Child Seat : " + seats[0]);
                                if ((CommonObjects.objCurrentJob.getBabySeats() != null) && (CommonObjects.objCurrentJob.getBabySeats().contains("<<<"))) {
                                    String[] baby = CommonObjects.objCurrentJob.getBabySeats().split("<<<");
                                    detail.FirstBabySeatDetails.setText(baby[0]);
                                    if (baby.length > 1) {
                                        if (baby[1].equals("")) {
                                            detail.findViewById(R.id.Lyt_SecondBaby).setVisibility(View.GONE);
                                        }

                                        detail.SecondBabySeatDetails.setText(baby[1]);
                                    } else {
                                        detail.findViewById(R.id.Lyt_SecondBaby).setVisibility(View.GONE);
                                    }
                                } else {
                                    detail.findViewById(R.id.BabySeatHeading).setVisibility(View.GONE);
                                }

                            } else if (seats.length == 2) {
                                detail.UPdateList.add("Baby Seats" + "\n" + "First Child Seat : " + seats[0] + "\n" + "Second Child Seat : " + seats[1] + "\n");
                                CommonObjects.objCurrentJob.setBabySeats(out);
                            }
                        }

                    }
                    // Setbabyseats runs whether or not the seats changed, redrawing the seat
                    // section from the job object.
                    detail.Setbabyseats();
                    // Vehicle is compared case-insensitively by uppercasing both sides and shown
                    // uppercased; the change is listed only when the label is visible.
                    if (!detail.vehtext.getText().toString().toUpperCase().equals(detail.jobdetailList.get(0).get("vehicle").toUpperCase())) {
                        detail.vehtext.setTextColor(Color.GREEN);
                        if (detail.vehtext.getVisibility() == View.VISIBLE) {
                            detail.UPdateList.add("vehicle type : " + detail.jobdetailList.get(0).get("vehicle"));
                        }
                        detail.vehtext.setText(detail.jobdetailList.get(0).get("vehicle").toUpperCase());
                    }
                    detail.special_edit.setText(CommonObjects.objCurrentJob.getSpecial());

                    // Account: the trimmed label text is compared with the raw "acc" entry. On a
                    // difference the row is shown and coloured colorI for payments containing
                    // "account" and blue otherwise, before the showDestAfterPob setting decides
                    // what is revealed.
                    if (!detail.account_edit.getText().toString().trim().equals(detail.jobdetailList.get(0).get("acc"))) {
                        detail.account_edit.setTextColor(Color.GREEN);
                        detail.account_edit.setText(detail.jobdetailList.get(0).get("acc"));
                        detail.accrow.setVisibility(View.VISIBLE);
                        try {
                            if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getPayment() != null && CommonObjects.objCurrentJob.getPayment().toLowerCase().contains("account")) {
                                detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.colorI));
                            } else {
                                detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.blue));
                            }
                        } catch (Exception ex) {

                        }
                        try {
                            if (detail.sp == null) {
                                detail.sp = PreferenceManager.getDefaultSharedPreferences(detail.getApplicationContext());
                            }
                            // Setting "1" while the status is neither STC nor POB, or setting "2"
                            // before ARRIVED, lists only a generic notice, and a non-blank account
                            // also hides the account row and payment section. Any other value, or
                            // a later status, lists the account itself.
                            if (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) {
                                if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() != JobStatus.STC && CommonObjects.objCurrentJob.getStatus() != JobStatus.POB) {
                                    if (CommonObjects.objCurrentJob.getAccount() != null && !CommonObjects.objCurrentJob.getAccount().equals("") && !CommonObjects.objCurrentJob.getAccount().equals(" ")) {
                                        detail.accrow.setVisibility(View.GONE);
                                        detail.Lyt_PaymentType.setVisibility(View.GONE);
                                        detail.UPdateList.add("Account type has changed!");
                                    } else {
                                        detail.UPdateList.add("Account type has changed!");
                                    }
                                } else {
                                    detail.UPdateList.add("Account Type  : " + detail.jobdetailList.get(0).get("acc"));
                                }
                            } else if (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) {
                                if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED) {
                                    if (CommonObjects.objCurrentJob.getAccount() != null && !CommonObjects.objCurrentJob.getAccount().equals("") && !CommonObjects.objCurrentJob.getAccount().equals(" ")) {
                                        detail.accrow.setVisibility(View.GONE);
                                        detail.Lyt_PaymentType.setVisibility(View.GONE);
                                        detail.UPdateList.add("Account type has changed!");
                                    } else {
                                        detail.UPdateList.add("Account type has changed!");
                                    }
                                } else {
                                    detail.UPdateList.add("Account Type  : " + detail.jobdetailList.get(0).get("acc"));
                                }
                            } else {
                                detail.UPdateList.add("Account Type  : " + detail.jobdetailList.get(0).get("acc"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            detail.UPdateList.add("Account Type  : " + detail.jobdetailList.get(0).get("acc"));
                        }
                        // An empty or single-space account collapses the row again after all of
                        // the above.
                        if ((detail.jobdetailList.get(0).get("acc").equals("")) || (detail.jobdetailList.get(0).get("acc").equals(" "))) {
                            detail.accrow.setVisibility(View.GONE);
                        }

                    }
                    detail.Tv_Paymenttype.setText(CommonObjects.objCurrentJob.getPayment());
                    if (!detail.Tv_Paymenttype.getText().equals(CommonObjects.objCurrentJob.getPayment())) {
                        if (detail.Tv_Paymenttype.getText().toString().equals(detail.jobdetailList.get(0).get("paymentType"))) {
                            detail.Tv_Paymenttype.setTextColor(Color.GREEN);
                            try {
                                if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getPayment() != null && CommonObjects.objCurrentJob.getPayment().toLowerCase().contains("account")) {
                                    detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.colorI));
                                } else {
                                    detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.blue));
                                }
                            } catch (Exception ex) {

                            }
                            detail.Tv_Paymenttype.setText(detail.jobdetailList.get(0).get("paymentType"));
                            if ((detail.Tv_Paymenttype.getText().toString().equalsIgnoreCase("cash")) && (detail.accrow.getVisibility() == View.VISIBLE)) {
                                detail.accrow.setVisibility(View.GONE);
                            }

                            try {
                                if (detail.sp == null) {
                                    detail.sp = PreferenceManager.getDefaultSharedPreferences(detail.getApplicationContext());
                                }
                                if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                        (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                                    if ((detail.jobdetailList.get(0).get("acc") != null) && !detail.jobdetailList.get(0).get("acc").equals("") && !detail.jobdetailList.get(0).get("acc").equals(" ")) {
                                        detail.Lyt_PaymentType.setVisibility(View.GONE);
                                        detail.UPdateList.add("Payment type has changed!");
                                    } else {
                                        detail.Lyt_PaymentType.setVisibility(View.GONE);
                                        detail.UPdateList.add("Payment type has changed!");
                                    }
                                } else {
                                    detail.UPdateList.add("Payment Type : " + detail.jobdetailList.get(0).get("paymentType"));
                                }
                                try {
                                    if ((detail.butnPaymenttype != null)) {
                                        if (detail.jobdetailList.get(0).get("paymentType").toLowerCase().contains("paid")) {
                                            detail.butnPaymenttype.setVisibility(View.GONE);
                                        } else {
                                            detail.butnPaymenttype.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (Exception ex) {

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                detail.UPdateList.add("Payment Type : " + detail.jobdetailList.get(0).get("paymentType"));
                            }
                        }
                    }
                    if (!(detail.TotalPassenger.getText().toString().equals(CommonObjects.objCurrentJob.getPassengers()))) {
                        detail.TotalPassenger.setText(CommonObjects.objCurrentJob.getPassengers());
                        if (detail.TotalPassenger.getText().toString().equals(detail.jobdetailList.get(0).get("passenger"))) {
                            if (detail.TotalPassenger.getVisibility() == View.VISIBLE) {
                                if (!CommonObjects.objCurrentJob.getPassengers().equals("0")) {
                                    detail.TotalPassenger.setText(detail.jobdetailList.get(0).get("passenger"));
                                }
                            }
                            detail.UPdateList.add("Total No OF Passenger  : " + CommonObjects.objCurrentJob.getPassengers());
                            detail.TotalPassenger.setTextColor(Color.GREEN);
                        }

                    }
                    // Via points are stored as one string separated by '*'; split takes a regular
                    // expression, so the star is escaped. "A*B*C" becomes A, B and C on three
                    // lines. An empty value leaves the via heading hidden.
                    detail.via = detail.jobdetailList.get(0).get("via");
                    detail.findViewById(R.id.tblViaHeading).setVisibility(View.GONE);

                    if (!detail.via.equals("")) {
                        List<String> objListNew = Arrays.asList(detail.via.split("\\*"));
                        detail.via = "";
                        for (int i = 0; i < objListNew.size(); i++) {
                            if (detail.via.equals("")) {
                                detail.via = objListNew.get(i);
                            } else {
                                detail.via = detail.via + "\n" + objListNew.get(i);
                            }
                        }
                        detail.lyt_Via.setVisibility(View.VISIBLE);
                        detail.viaDetail.setVisibility(View.VISIBLE);
                        detail.findViewById(R.id.tblViaHeading).setVisibility(View.VISIBLE);
                        try {
                            // The recurring showDestAfterPob test reads as (setting "1" and status
                            // below POB) or (setting "2" and status below ARRIVED), because &&
                            // binds tighter than ||; when it holds, the section is hidden.
                            if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                    (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                                detail.lyt_Via.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // via_edit holds the text with one leading space, so the comparison adds it
                    // too. The change is listed only when the label is visible and the via text is
                    // longer than two characters.
                    if (!detail.via_edit.getText().toString().equals(" " + detail.via)) {
                        detail.via_edit.setTextColor(Color.GREEN);
                        detail.via_edit.setText(" " + detail.via);
                        if (detail.via_edit.getVisibility() == View.VISIBLE) {
                            if (detail.via.length() > 2) {
                                detail.UPdateList.add("Via Points : " + detail.via);
                            }
                        }
                    }
                    if (!(detail.TotalLuggage.getText().toString().equals(CommonObjects.objCurrentJob.getLug()))) {
                        detail.TotalLuggage.setText(CommonObjects.objCurrentJob.getLug());
                        if (detail.TotalLuggage.getText().toString().equals(detail.jobdetailList.get(0).get("lug"))) {
                            detail.TotalLuggage.setTextColor(Color.GREEN);
                            detail.TotalLuggage.setText(detail.jobdetailList.get(0).get("lug"));
                            if (detail.TotalLuggage.getVisibility() == View.VISIBLE) {
                                if (!CommonObjects.objCurrentJob.getPassengers().equals("0")) {
                                    detail.UPdateList.add("Total Luggage  : " + CommonObjects.objCurrentJob.getLug());
                                }
                            }
                        }
                    }
                    // Fare: on a difference both the fare label and fixedFareTotal take the new
                    // value, and FareUpdtemsg is refreshed as the baseline for the next edit.
                    if (!(detail.fare_edit.getText().toString().equals(detail.jobdetailList.get(0).get("fare")))) {
                        detail.fare_edit.setTextColor(Color.GREEN);
                        detail.fare_edit.setText(detail.jobdetailList.get(0).get("fare"));
                        detail.fixedFareTotal.setText(detail.jobdetailList.get(0).get("fare"));
                        detail.FareUpdtemsg = CommonObjects.objCurrentJob.getFare();
                        try {
                            // HideFareOnAccountJobs with a non-blank account hides the fare
                            // section without listing anything; otherwise a showfares value of "0"
                            // hides it, and the showDestAfterPob test picks between a generic
                            // notice with the fare hidden and the listed fare with it shown.
                            if (detail.spiobj != null && detail.spiobj.GetSPFALSE(SharedPreferencesObj.HideFareOnAccountJobs)
                                    && (!CommonObjects.objCurrentJob.getAccount().equals("") && !CommonObjects.objCurrentJob.getAccount().equals(" "))) {
                                detail.Lyt_JobFare.setVisibility(View.GONE);
                            } else {
                                if ((!detail.showfares.equals("0")) && (!detail.showfares.equals(0))) {
                                    if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                            (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                                        detail.Lyt_JobFare.setVisibility(View.GONE);
                                        detail.UPdateList.add("Fares has changed!");
                                    } else {
                                        detail.Lyt_JobFare.setVisibility(View.VISIBLE);
                                        detail.UPdateList.add("Fare : " + detail.jobdetailList.get(0).get("fare"));
                                    }
                                } else {
                                    detail.Lyt_JobFare.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                    detail.cust_edit.setText(CommonObjects.objCurrentJob.getCust().toString());
                    if (detail.TotalPassenger == null) {
                        detail.TotalPassenger = detail.findViewById(R.id.TotalPassenger);
                    }
                    detail.TotalPassenger.setText(CommonObjects.objCurrentJob.getPassengers());
                    // Customer counts as changed if the job's name differs from either the
                    // remembered CustUpdtename or the map's "cust"; the label then takes the map
                    // value.
                    if (!(CommonObjects.objCurrentJob.getCust().toString().equals(detail.CustUpdtename))
                            || !(CommonObjects.objCurrentJob.getCust().toString().equals(detail.jobdetailList.get(0).get("cust")))) {
                        detail.cust_edit.setText(detail.jobdetailList.get(0).get("cust"));
                        detail.cust_edit.setTextColor(Color.GREEN);
                        if (detail.cust_edit.getVisibility() == View.VISIBLE) {
                            detail.UPdateList.add("Customer Name  : " + detail.jobdetailList.get(0).get("cust"));
                        }
                    }
                    // The remembered name is updated only after the comparison, so this edit's
                    // change is detected and the next edit compares against the current name.
                    detail.CustUpdtename = CommonObjects.objCurrentJob.getCust().toString();

                    try {
                        if (detail.sp == null) {
                            detail.sp = PreferenceManager.getDefaultSharedPreferences(detail);
                        }
                        // Re-applies the priority text after the other fields, so it wins over the
                        // pickup date set earlier in this path.
                        String val = detail.sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_priority", "");
                        if ((val != null && !val.equals(""))) {
                            detail.pickupdate_edit.setText(val);
                            detail.pickupdate_edit.setTextSize(30f);
                            detail.pickuptimelabel.setVisibility(View.GONE);
                            detail.Lyt_PickupTime.setBackground(detail.getResources().getDrawable(R.drawable.red));
                        } else {
                            detail.pickupdate_edit.setTextSize(22f);
                            detail.pickuptimelabel.setVisibility(View.VISIBLE);
                            detail.pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        detail.pickupdate_edit.setTextSize(22f);
                        detail.pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate());
                    }
                    // Pickup time counts as changed when it differs from either TimeUpdte or the
                    // map's "picktime"; after the new time is shown, a stored priority text still
                    // replaces it.
                    if (!(CommonObjects.objCurrentJob.getPickupdate().toString().equals(detail.TimeUpdte))
                            || !(CommonObjects.objCurrentJob.getPickupdate().toString().equals(detail.jobdetailList.get(0).get("picktime")))) {
                        if (detail.pickupdate_edit.getVisibility() == View.VISIBLE) {
                            detail.UPdateList.add("PickUp  : " + detail.jobdetailList.get(0).get("picktime"));
                        }
                        detail.pickupdate_edit.setTextColor(Color.GREEN);
                        detail.pickupdate_edit.setText(detail.jobdetailList.get(0).get("picktime"));

                        try {
                            if (detail.sp == null) {
                                detail.sp = PreferenceManager.getDefaultSharedPreferences(detail);
                            }
                            String val = detail.sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_priority", "");
                            if ((val != null && !val.equals(""))) {
                                detail.pickupdate_edit.setText(val);
                                detail.pickupdate_edit.setTextSize(30f);
                                detail.pickuptimelabel.setVisibility(View.GONE);
                                detail.Lyt_PickupTime.setBackground(detail.getResources().getDrawable(R.drawable.red));
                            } else {
                                detail.pickuptimelabel.setVisibility(View.VISIBLE);
                                detail.pickupdate_edit.setTextSize(22f);
                                detail.pickupdate_edit.setText(detail.jobdetailList.get(0).get("picktime"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            detail.pickuptimelabel.setVisibility(View.VISIBLE);
                            detail.pickupdate_edit.setTextSize(22f);
                            detail.pickupdate_edit.setText(detail.jobdetailList.get(0).get("picktime"));
                        }
                    }
                    detail.TimeUpdte = CommonObjects.objCurrentJob.getPickupdate().toString();
                    detail.txtMob.setText(CommonObjects.objCurrentJob.getMob().toString());

                    // Mobile numbers are compared trimmed against MobNoUpdte and the map's "mob";
                    // a change is listed when the number is visible and in either case turns it
                    // green.
                    String mobilenodb = CommonObjects.objCurrentJob.getMob().toString();
                    String Mobilenumfielddb = detail.MobNoUpdte.toString();
                    mobilenodb = mobilenodb.trim();
                    if (!(mobilenodb.equals(Mobilenumfielddb.trim())) || !(mobilenodb.equals(detail.jobdetailList.get(0).get("mob")))) {
                        if (detail.txtMob.getVisibility() == View.VISIBLE) {
                            detail.UPdateList.add("Mobile No : " + detail.jobdetailList.get(0).get("mob"));
                        }
                        detail.txtMob.setTextColor(Color.GREEN);
                    }
                    detail.MobNoUpdte = CommonObjects.objCurrentJob.getMob().toString();
                    // A quoted price of "1" gives the fare section a fixed colour value; otherwise
                    // it gets the blue drawable.
                    if (CommonObjects.objCurrentJob.getQuotedPrice().equals("1")) {
                        detail.Lyt_JobFare.setBackgroundColor(Color.parseColor("#FF7F50"));
                    } else {
                        detail.Lyt_JobFare.setBackgroundResource(R.drawable.blue);
                    }
                    String pickarea = "";
                    String pickplot = "";
                    // Pickup is split like the destination: "Area<<<Plot" gives both parts, a
                    // plain area gets a single-space plot.
                    String AS_PICKED = CommonObjects.objCurrentJob.getPikup().toString();
                    if (AS_PICKED.contains("<<<")) {
                        String[] data = AS_PICKED.split("<<<");
                        pickarea = data[0].toString();
                        pickplot = data[1].toString();
                    } else {
                        pickarea = AS_PICKED.toString();
                        pickplot = " ";
                    }
                    detail.pikup_det.setText(pickarea);

                    // When the pickup area contains '-', the part before the first '-' goes into
                    // flightArr and is checked with NotificationDetail.isAlphaNumericFlight; a
                    // pass shows lyt_Last3 and enables flighttracker, other cases hide and disable
                    // them. Example: "AB123-Terminal" tests "AB123".
                    if (detail.pikup_det.getText().toString().contains("-")) {

                        detail.flightArr = detail.pikup_det.getText().toString().split("-")[0];
                        if (detail.pikup_det.getText().toString().contains("-")) {
                            detail.flightArr = detail.pikup_det.getText().toString().split("-")[0];
                            if (NotificationDetail.isAlphaNumericFlight(detail.flightArr)) {
                                detail.lyt_Last3.setVisibility(View.VISIBLE);
                                detail.flighttracker.setEnabled(true);
                            } else {
                                detail.lyt_Last3.setVisibility(View.GONE);
                                detail.flighttracker.setEnabled(false);
                            }
                        } else {
                            detail.lyt_Last3.setVisibility(View.GONE);
                            detail.flighttracker.setEnabled(false);
                        }
                    } else {
                        detail.lyt_Last3.setVisibility(View.GONE);
                        detail.flighttracker.setEnabled(false);
                    }
                    detail.pickpplots.setText(pickplot);

                    // A changed pickup area is listed when the label is visible, turns green and
                    // is replaced by the map's "pickup" value.
                    if (!(pickarea.equals(detail.Updatepickuparea)) || !(pickarea.equals(detail.jobdetailList.get(0).get("pickup")))) {
                        if (detail.pikup_det.getVisibility() == View.VISIBLE) {
                            detail.UPdateList.add("Pickup Destintaion : " + pickarea);
                        }
                        detail.pikup_det.setTextColor(Color.GREEN);
                        detail.pikup_det.setText(detail.jobdetailList.get(0).get("pickup"));
                    }
                    detail.Updatepickuparea = pickarea;
                    // A pickup plot change is listed only when the plot label is visible and a
                    // previous plot was remembered; a first plot after an empty baseline turns
                    // green but is not listed.
                    if (!(pickplot.equals(detail.Updatepickuplot))) {
                        if (detail.pickpplots.getVisibility() == View.VISIBLE && !detail.Updatepickuplot.equals("")) {
                            detail.UPdateList.add("pickup plots : " + pickplot);
                        }
                        detail.pickpplots.setTextColor(Color.GREEN);
                    }
                    detail.Updatepickuplot = pickplot;

                    String destinationarea = "";
                    String destinationplot = "";
                    // Destination uses the same "Area<<<Plot" split, with " " as plot when there
                    // is none.
                    String AS_Destination = CommonObjects.objCurrentJob.getDest().toString();
                    if (AS_Destination.contains("<<<")) {
                        String[] data = AS_Destination.split("<<<");
                        destinationarea = data[0].toString();
                        destinationplot = data[1].toString();
                    } else {
                        destinationarea = AS_Destination.toString();
                        destinationplot = " ";
                    }
                    detail.dest_det.setText(destinationarea);
                    detail.destinatonplots.setText(destinationplot);

                    // Destination change: the map's "dest" replaces the label when visible, and
                    // the showDestAfterPob test chooses between "Destination has changed" and the
                    // full destination in the list.
                    if (!(destinationarea.equals(detail.areaUpdtedest)) || !(destinationarea.equals(detail.jobdetailList.get(0).get("dest")))) {
                        if (detail.dest_det.getVisibility() == View.VISIBLE) {
                            detail.dest_det.setText(detail.jobdetailList.get(0).get("dest"));
                        }
                        try {
                            if (detail.sp == null) {
                                detail.sp = PreferenceManager.getDefaultSharedPreferences(detail.getBaseContext());
                            }
                            if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                    (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                                detail.UPdateList.add("Destination has changed");
                            } else {
                                detail.UPdateList.add("Destination : " + detail.jobdetailList.get(0).get("dest"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            detail.UPdateList.add("Destination : " + detail.jobdetailList.get(0).get("dest"));
                        }
                        detail.dest_det.setTextColor(Color.GREEN);
                    }
                    detail.areaUpdtedest = destinationarea;
                    // A destination plot change is listed only when visible and not blank; the
                    // green colour is applied either way.
                    if (!(destinationplot.equals(detail.plotUpdtedest))) {
                        if (detail.destinatonplots.getVisibility() == View.VISIBLE && !destinationplot.equals("") && !destinationplot.equals(" ")) {
                            detail.UPdateList.add("plot destination : " + destinationplot);
                        }
                        detail.destinatonplots.setTextColor(Color.GREEN);
                    }
                    // Both destination baselines are refreshed so the next edit compares against
                    // these values.
                    detail.plotUpdtedest = destinationplot;
                } else {
                    if (detail.sp == null) {
                        detail.sp = PreferenceManager.getDefaultSharedPreferences(detail.getBaseContext());
                    }
                    try {
                        String val = detail.sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_priority", "");
                        if ((detail.pickupdate_edit.getText().equals(CommonObjects.objCurrentJob.getPickupdate()))) {
                            if (val != null && !val.equals("")) {
                                try {
                                    detail.UPdateList.add("Pickup Time : " + "ASAP");
                                    detail.pickupdate_edit.setText(val);
                                    detail.Lyt_PickupTime.setBackground(detail.getResources().getDrawable(R.drawable.red));
                                    detail.pickuptimelabel.setVisibility(View.GONE);
                                    detail.pickupdate_edit.setTextSize(30f);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    detail.pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate());
                                    detail.pickuptimelabel.setVisibility(View.VISIBLE);
                                    detail.pickupdate_edit.setTextSize(22f);
                                }
                            }
                        } else if ((!detail.pickupdate_edit.getText().equals(CommonObjects.objCurrentJob.getPickupdate())) && (val == null || val.equals(""))) {
                            try {
                                detail.UPdateList.add("Pickup Time : " + CommonObjects.objCurrentJob.getPickupdate());
                                detail.pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate());
                                detail.Lyt_PickupTime.setBackground(detail.getResources().getDrawable(R.drawable.blue));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                detail.pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate());
                            }
                        }
                    } catch (Exception ex) {

                    }
                    if (!CommonObjects.objCurrentJob.getJourney().trim().equals(JourneyType.trim())) {
                        CommonObjects.objCurrentJob.setJourney(JourneyType);
                        detail.UPdateList.add("journey Type : " + CommonObjects.objCurrentJob.getJourney());
                        detail.Tv_Journetype.setText(CommonObjects.objCurrentJob.getJourney());
                    }
                    // Payment: shown in green; when the showDestAfterPob test holds the payment
                    // section is hidden and a generic notice listed, otherwise the new type is
                    // listed. A payment containing "paid" in any case hides butnPaymenttype,
                    // others show it.
                    if (!CommonObjects.objCurrentJob.getPayment().trim().equals(detail.Tv_Paymenttype.getText())) {
                        detail.Tv_Paymenttype.setTextColor(Color.GREEN);
                        detail.Tv_Paymenttype.setText(CommonObjects.objCurrentJob.getPayment());
                        try {
                            if (detail.sp == null) {
                                detail.sp = PreferenceManager.getDefaultSharedPreferences(detail.getApplicationContext());
                            }
                            if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                    (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                                if ((CommonObjects.objCurrentJob.getAccount() != null) && (!CommonObjects.objCurrentJob.getAccount().equals("")) && (!CommonObjects.objCurrentJob.getAccount().equals(" "))) {
                                    detail.Lyt_PaymentType.setVisibility(View.GONE);
                                    detail.UPdateList.add("Payment type has changed");
                                } else {
                                    detail.Lyt_PaymentType.setVisibility(View.GONE);
                                    detail.UPdateList.add("Payment type has changed!");
                                }
                            } else {
                                detail.UPdateList.add("Payment Type : " + CommonObjects.objCurrentJob.getPayment());
                            }

                            if (CommonObjects.objCurrentJob.getPayment().toLowerCase().contains("paid")) {
                                detail.butnPaymenttype.setVisibility(View.GONE);
                            } else {
                                detail.butnPaymenttype.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            detail.UPdateList.add("Payment Type : " + CommonObjects.objCurrentJob.getPayment());
                        }
                    }
                    // In this path the special notes change is listed without checking the
                    // section's visibility.
                    if (!CommonObjects.objCurrentJob.getSpecial().trim().equals(Message.trim())) {
                        detail.special_edit.setTextColor(Color.GREEN);
                        CommonObjects.objCurrentJob.setSpecial(Message);
                        detail.UPdateList.add("Special Notes : " + CommonObjects.objCurrentJob.getSpecial());
                    }

                    if (!spec.trim().equals(CommonObjects.objCurrentJob.getBabySeats())) {
                        CommonObjects.objCurrentJob.setBabySeats(spec);
                        String out = CommonObjects.objCurrentJob.getBabySeats();
                        if (!CommonObjects.objCurrentJob.getBabySeats().equals(" ") && !CommonObjects.objCurrentJob.getBabySeats().equals("")) {
                            String[] seats = CommonObjects.objCurrentJob.getBabySeats().split("<<<");
                            if (seats.length == 1) {
                                detail.UPdateList.add("Baby Seats" + "\n" + "First Child Seat : " + seats[0]);
                                if ((CommonObjects.objCurrentJob.getBabySeats() != null) && (CommonObjects.objCurrentJob.getBabySeats().contains("<<<"))) {
                                    String[] baby = CommonObjects.objCurrentJob.getBabySeats().split("<<<");
                                    detail.FirstBabySeatDetails.setText(baby[0]);
                                    if (baby.length > 1) {
                                        if (baby[1].equals("")) {
                                            detail.findViewById(R.id.Lyt_SecondBaby).setVisibility(View.GONE);
                                        }
                                        detail.SecondBabySeatDetails.setText(baby[1]);
                                    } else {
                                        detail.findViewById(R.id.Lyt_SecondBaby).setVisibility(View.GONE);
                                    }
                                } else {
                                    detail.findViewById(R.id.BabySeatHeading).setVisibility(View.GONE);
                                }
                            } else if (seats.length == 2) {
                                detail.UPdateList.add("Baby Seats" + "\n" + "First Child Seat : " + seats[0] + "\n" + "Second Child Seat : " + seats[1] + "\n");
                                CommonObjects.objCurrentJob.setBabySeats(out);
                            }
                        }

                    }
                    detail.Setbabyseats();

                    // The vehicle text itself is written later from the job object.
                    if (!(detail.vehtext.getText().toString().toUpperCase().equals(CommonObjects.objCurrentJob.getVehicle().toString().toUpperCase()))) {
                        detail.vehtext.setTextColor(Color.GREEN);
                        if (detail.vehtext.getVisibility() == View.VISIBLE) {
                            detail.UPdateList.add("vehicle type : " + CommonObjects.objCurrentJob.getVehicle());
                        }
                    }

                    detail.special_edit.setText(CommonObjects.objCurrentJob.getSpecial());
                    // Account: the trimmed label is compared with the trimmed job account; the
                    // same colouring and showDestAfterPob rules apply, and an empty account
                    // collapses the row.
                    if (!detail.account_edit.getText().toString().trim().equals(CommonObjects.objCurrentJob.getAccount().trim())) {
                        detail.account_edit.setTextColor(Color.GREEN);
                        detail.accrow.setVisibility(View.VISIBLE);
                        try {
                            if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getPayment() != null && CommonObjects.objCurrentJob.getPayment().toLowerCase().contains("account")) {
                                detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.colorI));
                            } else {
                                detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.blue));
                            }
                        } catch (Exception ex) {

                        }
                        try {
                            if (detail.sp == null) {
                                detail.sp = PreferenceManager.getDefaultSharedPreferences(detail.getApplicationContext());
                            }
                            if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                    (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                                if ((CommonObjects.objCurrentJob.getAccount() != null) && (!CommonObjects.objCurrentJob.getAccount().equals("")) && (!CommonObjects.objCurrentJob.getAccount().equals(" "))) {
                                    detail.accrow.setVisibility(View.GONE);
                                    detail.Lyt_PaymentType.setVisibility(View.GONE);
                                    detail.UPdateList.add("Account type has changed!");
                                } else {
                                    detail.UPdateList.add("Account type has changed!");
                                }
                            } else {
                                detail.UPdateList.add("Account Type  : " + CommonObjects.objCurrentJob.getAccount());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }

                        if (CommonObjects.objCurrentJob.getAccount().trim().equals("")) {
                            detail.accrow.setVisibility(View.GONE);
                        }
                    }
                    if (!detail.Tv_Paymenttype.getText().equals(CommonObjects.objCurrentJob.getPayment())) {
                        detail.Tv_Paymenttype.setTextColor(Color.GREEN);
                        try {
                            if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getPayment() != null && CommonObjects.objCurrentJob.getPayment().toLowerCase().contains("account")) {
                                detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.colorI));
                            } else {
                                detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.blue));
                            }
                        } catch (Exception ex) {

                        }
                        try {
                            if (detail.sp == null) {
                                detail.sp = PreferenceManager.getDefaultSharedPreferences(detail.getApplicationContext());
                            }
                            if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                    (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                                if ((CommonObjects.objCurrentJob.getAccount() != null) && (!CommonObjects.objCurrentJob.getAccount().equals("")) && (!CommonObjects.objCurrentJob.getAccount().equals(" "))) {
                                    detail.Lyt_PaymentType.setVisibility(View.GONE);
                                    detail.UPdateList.add("Payment type has changed");
                                } else {
                                    detail.Lyt_PaymentType.setVisibility(View.GONE);
                                    detail.UPdateList.add("Payment type has changed");
                                }
                            } else {
                                detail.UPdateList.add("Payment Type : " + CommonObjects.objCurrentJob.getPayment());
                            }

                            if (CommonObjects.objCurrentJob.getPayment().toLowerCase().contains("paid")) {
                                detail.butnPaymenttype.setVisibility(View.GONE);
                            } else {
                                detail.butnPaymenttype.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            detail.UPdateList.add("Payment Type : " + CommonObjects.objCurrentJob.getPayment());
                        }

                    }

                    // Passengers are listed only when visible and the count is not "0"; the green
                    // colour is applied either way.
                    if (!detail.TotalPassenger.getText().toString().equals(CommonObjects.objCurrentJob.getPassengers())) {
                        if (detail.TotalPassenger.getVisibility() == View.VISIBLE) {
                            if (!CommonObjects.objCurrentJob.getPassengers().equals("0")) {
                                detail.UPdateList.add("Total No OF Passenger  : " + CommonObjects.objCurrentJob.getPassengers());
                            }
                        }
                        detail.TotalPassenger.setTextColor(Color.GREEN);
                    }

                    // Via uses the job's own '*'-separated value here, with the same join, hide
                    // and list rules as the other path.
                    detail.via = CommonObjects.objCurrentJob.getVia();
                    detail.findViewById(R.id.tblViaHeading).setVisibility(View.GONE);
                    if (!detail.via.equals("")) {
                        List<String> objListNew = Arrays.asList(detail.via.split("\\*"));
                        detail.via = "";
                        for (int i = 0; i < objListNew.size(); i++) {
                            if (detail.via.equals("")) {
                                detail.via = objListNew.get(i);
                            } else {
                                detail.via = detail.via + "\n" + objListNew.get(i);
                            }
                        }
                        detail.lyt_Via.setVisibility(View.VISIBLE);
                        detail.viaDetail.setVisibility(View.VISIBLE);
                        detail.findViewById(R.id.tblViaHeading).setVisibility(View.VISIBLE);
                        try {
                            if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                    (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                                detail.lyt_Via.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (!detail.via_edit.getText().toString().equals(" " + detail.via)) {
                        detail.via_edit.setTextColor(Color.GREEN);
                        detail.via_edit.setText(" " + detail.via);
                        if (detail.via_edit.getVisibility() == View.VISIBLE) {
                            if (detail.via.length() > 2) {
                                detail.UPdateList.add("Via Points : " + detail.via);
                            }
                        }
                    }
                    if (!detail.TotalLuggage.getText().toString().equals(CommonObjects.objCurrentJob.getLug())) {
                        detail.TotalLuggage.setTextColor(Color.GREEN);
                        if (detail.TotalLuggage.getVisibility() == View.VISIBLE) {
                            if (!CommonObjects.objCurrentJob.getPassengers().equals("0")) {
                                detail.UPdateList.add("Total Luggage  : " + CommonObjects.objCurrentJob.getLug());
                            }
                        }
                    }
                    // A fare change is detected against FareUpdtemsg; the listed value comes from
                    // the first jobdetailList map, as in the other path.
                    if (!CommonObjects.objCurrentJob.getFare().toString().equals(detail.FareUpdtemsg)) {
                        detail.fare_edit.setTextColor(Color.GREEN);
                        try {
                            if (detail.spiobj != null && detail.spiobj.GetSPFALSE(SharedPreferencesObj.HideFareOnAccountJobs)
                                    && (!CommonObjects.objCurrentJob.getAccount().equals("")) && (!CommonObjects.objCurrentJob.getAccount().equals(" "))) {
                                detail.Lyt_JobFare.setVisibility(View.GONE);
                            } else {
                                if ((!detail.showfares.equals("0")) && (!detail.showfares.equals(0))) {
                                    if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                            (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                                        detail.Lyt_JobFare.setVisibility(View.GONE);
                                        detail.UPdateList.add("Fares has changed!");
                                    } else {
                                        detail.Lyt_JobFare.setVisibility(View.VISIBLE);
                                        detail.UPdateList.add("Fare : " + detail.jobdetailList.get(0).get("fare"));
                                    }
                                } else {
                                    detail.Lyt_JobFare.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                    // After the comparisons, the labels are written from the shared job so the
                    // screen shows current values while keeping the green marks.
                    detail.FareUpdtemsg = CommonObjects.objCurrentJob.getFare();
                    detail.TotalPassenger.setText(CommonObjects.objCurrentJob.getPassengers());
                    detail.TotalLuggage.setText(CommonObjects.objCurrentJob.getLug());
                    detail.fare_edit.setText(CommonObjects.objCurrentJob.getFare());
                    detail.fixedFareTotal.setText(CommonObjects.objCurrentJob.getFare());
                    detail.Tv_Paymenttype.setText(CommonObjects.objCurrentJob.getPayment());
                    detail.cust_edit.setText(CommonObjects.objCurrentJob.getCust().toString());
                    detail.account_edit.setText(CommonObjects.objCurrentJob.getAccount());
                    try {
                        if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getPayment() != null && CommonObjects.objCurrentJob.getPayment().toLowerCase().contains("account")) {
                            detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.colorI));
                        } else {
                            detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.blue));
                        }

                    } catch (Exception ex) {

                    }

                    // Vehicle is written as stored, without the uppercasing used in the jobdetails
                    // path.
                    detail.vehtext.setText(CommonObjects.objCurrentJob.getVehicle());
                    if (detail.TotalPassenger == null) {
                        detail.TotalPassenger = detail.findViewById(R.id.TotalPassenger);
                    }
                    detail.TotalPassenger.setText(CommonObjects.objCurrentJob.getPassengers());
                    // Customer, pickup time and mobile are compared against their remembered
                    // baselines only, and each baseline is refreshed right after its comparison.
                    if (!(CommonObjects.objCurrentJob.getCust().toString().equals(detail.CustUpdtename))) {
                        detail.cust_edit.setTextColor(Color.GREEN);
                        if (detail.cust_edit.getVisibility() == View.VISIBLE) {
                            detail.UPdateList.add("Customer Name  : " + CommonObjects.objCurrentJob.getCust().toString());
                        }
                    }
                    detail.CustUpdtename = CommonObjects.objCurrentJob.getCust().toString();
                    detail.pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate().toString());
                    // A changed pickup time is listed and coloured only while the pickup label is
                    // visible.
                    if (!(CommonObjects.objCurrentJob.getPickupdate().toString().equals(detail.TimeUpdte))
                            && detail.pickupdate_edit.getVisibility() == View.VISIBLE) {
                        detail.UPdateList.add("PickUp  : " + CommonObjects.objCurrentJob.getPickupdate().toString());
                        detail.pickupdate_edit.setTextColor(Color.GREEN);
                    }
                    detail.TimeUpdte = CommonObjects.objCurrentJob.getPickupdate().toString();
                    detail.txtMob.setText(CommonObjects.objCurrentJob.getMob().toString());
                    String mobilenodb = CommonObjects.objCurrentJob.getMob().toString();
                    String Mobilenumfielddb = detail.MobNoUpdte.toString();
                    // Mobile numbers are compared trimmed; a change turns the label green even
                    // when it is not listed.
                    if (!(mobilenodb.trim().equals(Mobilenumfielddb.trim()))) {
                        if (detail.txtMob.getVisibility() == View.VISIBLE) {
                            detail.UPdateList.add("Mobile No : " + CommonObjects.objCurrentJob.getMob().toString());
                        }
                        detail.txtMob.setTextColor(Color.GREEN);
                    }
                    detail.MobNoUpdte = CommonObjects.objCurrentJob.getMob().toString();
                    if (CommonObjects.objCurrentJob.getQuotedPrice().equals("1")) {
                        detail.Lyt_JobFare.setBackgroundColor(Color.parseColor("#FF7F50"));
                    } else {
                        detail.Lyt_JobFare.setBackgroundResource(R.drawable.blue);
                    }
                    String pickarea = "";
                    String pickplot = "";
                    String AS_PICKED = CommonObjects.objCurrentJob.getPikup().toString();
                    if (AS_PICKED.contains("<<<")) {
                        String[] data = AS_PICKED.split("<<<");
                        pickarea = data[0].toString();
                        pickplot = data[1].toString();

                    } else {
                        pickarea = AS_PICKED.toString();
                        pickplot = " ";
                    }
                    detail.pikup_det.setText(pickarea);
                    if (detail.pikup_det.getText().toString().contains("-")) {

                        detail.flightArr = detail.pikup_det.getText().toString().split("-")[0];
                        if (detail.pikup_det.getText().toString().contains("-")) {
                            detail.flightArr = detail.pikup_det.getText().toString().split("-")[0];
                            if (NotificationDetail.isAlphaNumericFlight(detail.flightArr)) {
                                detail.lyt_Last3.setVisibility(View.VISIBLE);
                                detail.flighttracker.setEnabled(true);
                            } else {
                                detail.lyt_Last3.setVisibility(View.GONE);
                                detail.flighttracker.setEnabled(false);
                            }
                        } else {
                            detail.lyt_Last3.setVisibility(View.GONE);
                            detail.flighttracker.setEnabled(false);
                        }
                    } else {
                        detail.lyt_Last3.setVisibility(View.GONE);
                        detail.flighttracker.setEnabled(false);
                    }
                    detail.pickpplots.setText(pickplot);
                    // The pickup area is listed when visible and coloured green on any change.
                    if (!(pickarea.equals(detail.Updatepickuparea))) {
                        if (detail.pikup_det.getVisibility() == View.VISIBLE) {
                            detail.UPdateList.add("Pickup Destintaion : " + pickarea);
                        }
                        detail.pikup_det.setTextColor(Color.GREEN);
                    }
                    detail.Updatepickuparea = pickarea;
                    if (!(pickplot.equals(detail.Updatepickuplot))) {
                        if (detail.pickpplots.getVisibility() == View.VISIBLE && !detail.Updatepickuplot.equals("")) {
                            detail.UPdateList.add("pickup plots : " + pickplot);
                        }
                        detail.pickpplots.setTextColor(Color.GREEN);
                    }
                    detail.Updatepickuplot = pickplot;
                    String destinationarea = "";
                    String destinationplot = "";
                    String AS_Destination = CommonObjects.objCurrentJob.getDest().toString();
                    if (AS_Destination.contains("<<<")) {
                        String[] data = AS_Destination.split("<<<");
                        destinationarea = data[0].toString();
                        destinationplot = data[1].toString();
                    } else {
                        destinationarea = AS_Destination.toString();
                        destinationplot = " ";
                    }
                    detail.dest_det.setText(destinationarea);
                    detail.destinatonplots.setText(destinationplot);
                    if (!(destinationarea.equals(detail.areaUpdtedest))) {
                        if (detail.dest_det.getVisibility() == View.VISIBLE) {
                            try {
                                if (detail.sp == null) {
                                    detail.sp = PreferenceManager.getDefaultSharedPreferences(detail.getBaseContext());
                                }
                                if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                        (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                                    detail.UPdateList.add("Destination has changed!");
                                } else {
                                    detail.UPdateList.add("Destination : " + destinationarea);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                detail.UPdateList.add("Destination : " + destinationarea);
                            }
                        }
                        detail.dest_det.setTextColor(Color.GREEN);
                    }
                    detail.areaUpdtedest = destinationarea;
                    if (!(destinationplot.equals(detail.plotUpdtedest))) {
                        if (detail.destinatonplots.getVisibility() == View.VISIBLE && !destinationplot.equals("") && !destinationplot.equals(" ")) {
                            detail.UPdateList.add("plot destination : " + destinationplot);
                        }
                        detail.destinatonplots.setTextColor(Color.GREEN);
                    }
                    detail.plotUpdtedest = destinationplot;
                }
                // The list becomes the dialog's items; tapping an item or OK closes the dialog,
                // while back does not. With no detected change the dialog shows just the title and
                // OK.
                Log.i("log", String.valueOf(detail.UPdateList));
                AlertDialog.Builder builder = new AlertDialog.Builder(detail);
                builder.setTitle("Your job has been Edited");
                builder.setItems(detail.UPdateList.toArray(new String[detail.UPdateList.size()]),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception e) {

            }
        }

        if (msg.what == 1001) {
            // Server-side arrive is handed to the activity, with no payload read here.
            detail.OnServerArriveAction();
        }

        if (msg.what == 1002) {
            detail.OnServerPobAction();
        }

        // A payment type of exactly "credit card", ignoring case, first asks for the payment type;
        // any other value finishes the job with true. There is no try, so the job and its payment
        // must be non-null.
        if (msg.what == 1009) {

            if (CommonObjects.objCurrentJob.getPayment().toLowerCase().equals("credit card")) {

                detail.askforPaymentType();
            } else {
                detail.FinishJob(true);
            }
        }

        // Failure notice for saving account charges; title only, closed with OK.
        if (msg.what == 7211) {
            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(detail);
                alertDialog.setTitle("Problem on saving Account Charges!," + "\n" + "Please try again or check your Internet Connection");
                alertDialog.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Token verified: fills the screen from the shared job and seeds the remembered baselines
        // that code 1000 compares against later, then confirms with a toast and a dialog.
        if (msg.what == 7212) {
            try {

                if (CommonObjects.objCurrentJob != null) {
                    String strDateTime = CommonObjects.objCurrentJob.getPickupdate();
                    // The pickup date must follow day/month/four-digit-year and 24-hour
                    // hour:minute; if parsing fails the exception is printed and pickupdatetime
                    // keeps its previous value.
                    SimpleDateFormat f2 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    Date objCurltime = f2.parse(strDateTime);
                    detail.pickupdatetime = Calendar.getInstance();
                    detail.pickupdatetime.setTime(objCurltime);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // With Hidecustnolabel on, the customer number is shown and stored in MobNoUpdte;
                // sendmsg is hidden when the number is blank or does not start with "07".
                if (detail.spiobj.GetNotificationSetting(SharedPreferencesObj.Hidecustnolabel)) {
                    if (CommonObjects.objCurrentJob != null) {
                        detail.Lyt_CustomerCellNumber.setVisibility(View.VISIBLE);
                        detail.txtMob.setText(CommonObjects.objCurrentJob.getMob());
                        detail.MobNoUpdte = CommonObjects.objCurrentJob.getMob();
                        if ((CommonObjects.objCurrentJob.getMob().equalsIgnoreCase(" ")) || (CommonObjects.objCurrentJob.getMob().equalsIgnoreCase(""))
                                || !CommonObjects.objCurrentJob.getMob().startsWith("07")) {
                            detail.sendmsg.setVisibility(View.GONE);
                        }
                    }
                }
                if (CommonObjects.objCurrentJob != null) {
                    // "Area<<<Plot" fills both labels and both pickup baselines; get(1) needs a
                    // second part, so text ending in "<<<" throws into the catch and the rest of
                    // the set-up is skipped. A plain pickup sets only the area baseline.
                    if (CommonObjects.objCurrentJob.getPikup().contains("<<<")) {
                        detail.pickuplist = new ArrayList<String>(Arrays.asList(CommonObjects.objCurrentJob.getPikup().split("<<<")));
                        detail.pickpplots.setText(detail.pickuplist.get(1));
                        detail.pikup_det.setText(detail.pickuplist.get(0));
                        detail.Updatepickuplot = detail.pickuplist.get(1);
                        detail.Updatepickuparea = detail.pickuplist.get(0);
                    } else {
                        detail.pikup_det.setText(CommonObjects.objCurrentJob.getPikup());
                        detail.Updatepickuparea = CommonObjects.objCurrentJob.getPikup();
                    }
                    if (CommonObjects.objCurrentJob.getDest().contains("<<<")) {
                        // The destination is split the same way into plot and area labels and
                        // their baselines; a plain destination sets only the area baseline.
                        detail.destlist = new ArrayList<String>(Arrays.asList(CommonObjects.objCurrentJob.getDest().split("<<<")));
                        detail.destinatonplots.setText(detail.destlist.get(1));
                        detail.plotUpdtedest = detail.destlist.get(1);
                        detail.dest_det.setText(detail.destlist.get(0));
                        detail.areaUpdtedest = detail.destlist.get(0);
                    } else {
                        detail.dest_det.setText(CommonObjects.objCurrentJob
                                .getDest());
                        detail.areaUpdtedest = CommonObjects.objCurrentJob.getDest();
                    }
                    // The '*'-separated via is joined with newlines for via_edit, then detail.via
                    // is set back to the raw job value, so the field holds the raw form here but
                    // the joined form after a 1000 edit.
                    detail.via = CommonObjects.objCurrentJob.getVia();
                    detail.findViewById(R.id.tblViaHeading).setVisibility(View.GONE);
                    if (!(detail.via.equals(""))) {
                        List<String> objListNew = Arrays.asList(detail.via.split("\\*"));
                        detail.via = "";
                        for (int i = 0; i < objListNew.size(); i++) {
                            if (detail.via.equals("")) {
                                detail.via = objListNew.get(i);
                            } else {
                                detail.via = detail.via + "\n" + objListNew.get(i);
                            }
                        }
                        detail.lyt_Via.setVisibility(View.VISIBLE);
                        detail.viaDetail.setVisibility(View.VISIBLE);
                        detail.findViewById(R.id.tblViaHeading).setVisibility(View.VISIBLE);
                        detail.via_edit.setText(" " + detail.via);
                        detail.via = CommonObjects.objCurrentJob.getVia();
                        try {
                            if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                    (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                                detail.lyt_Via.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Job id and IsExtra are copied onto the activity's fields.
                    detail.jobid = CommonObjects.objCurrentJob.getJob_Id();
                    detail.IsExtra = CommonObjects.objCurrentJob.getIsExtra();
                    try {
                        if (detail.sp == null) {
                            detail.sp = PreferenceManager.getDefaultSharedPreferences(detail);
                        }
                        String val = detail.sp.getString(CommonObjects.objCurrentJob.getJob_Id() + "_priority", "");
                        // A stored priority text for this job takes the place of the pickup date,
                        // as in code 1000.
                        if ((val != null && !val.equals(""))) {
                            detail.pickupdate_edit.setText(val);
                            detail.pickupdate_edit.setTextSize(30f);
                            detail.Lyt_PickupTime.setBackground(detail.getResources().getDrawable(R.drawable.red));
                            detail.pickuptimelabel.setVisibility(View.GONE);
                        } else {
                            detail.pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate());
                            detail.pickuptimelabel.setVisibility(View.VISIBLE);
                            detail.pickupdate_edit.setTextSize(22f);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        detail.pickupdate_edit.setTextSize(22f);
                        detail.pickupdate_edit.setText(CommonObjects.objCurrentJob.getPickupdate());
                        detail.pickuptimelabel.setVisibility(View.VISIBLE);
                    }
                    // TimeUpdte, CustUpdtename and FareUpdtemsg are seeded here as baselines for
                    // later edits.
                    detail.TimeUpdte = CommonObjects.objCurrentJob.getPickupdate().toString();
                    String custName = CommonObjects.objCurrentJob.getCust();
                    detail.cust_edit.setText(custName);
                    detail.CustUpdtename = custName;
                    detail.fare_edit.setText(CommonObjects.objCurrentJob.getFare());
                    detail.fixedFareTotal.setText(CommonObjects.objCurrentJob.getFare());
                    detail.FareUpdtemsg = CommonObjects.objCurrentJob
                            .getFare();
                    // A non-blank account shows the account row, coloured by whether the payment
                    // mentions "account"; the showDestAfterPob test below can hide it again.
                    if (CommonObjects.objCurrentJob.getAccount().trim().length() > 0) {
                        detail.accrow.setVisibility(View.VISIBLE);
                        try {
                            if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getPayment() != null && CommonObjects.objCurrentJob.getPayment().toLowerCase().contains("account")) {
                                detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.colorI));
                            } else {
                                detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.blue));
                            }
                        } catch (Exception ex) {

                        }
                    }
                    try {
                        if (detail.sp == null) {
                            detail.sp = PreferenceManager.getDefaultSharedPreferences(detail.getApplicationContext());
                        }
                        // When the showDestAfterPob test holds, a non-blank account hides both the
                        // account row and the payment section.
                        if ((detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("1")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.POB)) ||
                                (detail.sp.getString(SharedPreferencesObj.showDestAfterPob, "0").equals("2")) && ((CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getStatus() < JobStatus.ARRIVED))) {
                            if ((CommonObjects.objCurrentJob.getAccount() != null) && (!CommonObjects.objCurrentJob.getAccount().equals("")) && (!CommonObjects.objCurrentJob.getAccount().equals(" "))) {
                                detail.accrow.setVisibility(View.GONE);
                                detail.Lyt_PaymentType.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The account label is filled whether or not its row is visible.
                    detail.account_edit.setText(CommonObjects.objCurrentJob.getAccount());
                    try {
                        if (CommonObjects.objCurrentJob != null && CommonObjects.objCurrentJob.getPayment() != null && CommonObjects.objCurrentJob.getPayment().toLowerCase().contains("account")) {
                            detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.colorI));
                        } else {
                            detail.accrow.setBackgroundColor(detail.getResources().getColor(R.color.blue));
                        }

                    } catch (Exception ex) {

                    }
                }
                // Tv_Journetype may be unset, so it is checked before use.
                if (detail.Tv_Journetype != null) {
                    detail.Tv_Journetype.setText(CommonObjects.objCurrentJob.getJourney());
                }

                // Runs after the Hidecustnolabel block, so Custmob being "1" or not decides the
                // final visibility of the customer number row.
                if (CommonObjects.getCustmob().equals("1")) {
                    detail.Lyt_CustomerCellNumber.setVisibility(View.VISIBLE);
                } else {
                    detail.Lyt_CustomerCellNumber.setVisibility(View.GONE);
                }
                // DisplaySpecialInstruction shows the special notes section with the job's text;
                // otherwise the section is collapsed.
                if (detail.spiobj.GetSPFALSE(SharedPreferencesObj.DisplaySpecialInstruction)) {
                    detail.special_head.setVisibility(View.VISIBLE);
                    detail.special_edit.setVisibility(View.VISIBLE);
                    detail.special_edit.setText(CommonObjects.objCurrentJob.getSpecial());
                    detail.Lyt_Special.setVisibility(View.VISIBLE);
                } else {
                    detail.Lyt_Special.setVisibility(View.GONE);
                }
                if (detail.spiobj.GetSPFALSE(SharedPreferencesObj.DisableNoPickUP)) {
                    detail.nopick.setVisibility(View.INVISIBLE);
                }

                // Confirmation is given twice: a long toast and a dialog closed with OK.
                Toast.makeText(detail, "Token number verified!", Toast.LENGTH_LONG).show();
                AlertDialog.Builder tokenAlert = new AlertDialog.Builder(detail);
                tokenAlert.setTitle("Token number verified!");
                tokenAlert.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                AlertDialog alerttoken = tokenAlert.create();
                alerttoken.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Shows msg.obj's text as the dialog title; a non-String obj throws and is printed.
        if (msg.what == 7213) {
            try {
                String data = (String) msg.obj;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(detail);
                alertDialog.setTitle(data);
                alertDialog.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Hands charge data to MakeSignature: an optional "charges=" prefix is removed and the
        // rest split on '='. Example: "charges=12.50=REF1" becomes ["12.50", "REF1"] in the
        // "ResponseItems" extra.
        if (msg.what == 7214) {
            try {
                String data = (String) msg.obj;
                if (data.startsWith("charges=")) {
                    // startsWith already guarantees indexOf returns 0, so this keeps everything
                    // after the eight-character prefix.
                    data = data.substring(data.indexOf("charges=") + "charges=".length());
                }
                String[] response = data.split("=");
                Intent intent = new Intent(detail, MakeSignature.class);
                intent.putExtra("ResponseItems", response);
                detail.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Shows msg.obj's text as a long toast.
        if (msg.what == 7215) {
            try {
                String data = (String) msg.obj;
                Toast.makeText(detail, data, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Fixed connectivity notice, closed with OK.
        if (msg.what == 7216) {
            try {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(detail);
                alertDialog.setTitle("Please check your internet connection. Try again later!");
                alertDialog.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
