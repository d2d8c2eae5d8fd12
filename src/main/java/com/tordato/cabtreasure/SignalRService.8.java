package com.tordato.cabtreasure;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.tordato.cabtreasure.Models.CompletedJobModel;
import com.tordato.cabtreasure.Models.JobStcAction;
import com.tordato.cabtreasure.Models.ToastNotificationModel;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONObject;

public class SignalRService extends Service implements SetLatLngFirst {
    private DatabaseHandler db = new DatabaseHandler(this);

    driverPOBListner DriverPOBListner=null;
    driverSTCListner DriverSTCListner=null;

    Date d1 = new Date();

    private SharedPreferences sp;

    MediaPlayer mPlayNotification;
    boolean isNotificationShowing=false;
    /**
     * Shows one top-of-screen toast with an alert sound. While one is showing, later calls return
     * at once and are dropped, not queued.
     */
    public void SuccessToast(ToastNotificationModel model) {
        if (isNotificationShowing) {
            return;
        }
        // Set before anything else so a second call during this one's 3-second window is dropped.
        isNotificationShowing = true;
        mPlayNotification = MediaPlayer.create(SignalRService.this, R.raw.alert);
        mPlayNotification.start();
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.notification_, null);
        View view = layout.findViewById(R.id.textToShow);
        // When HasError is true, the layout keeps its default background and gets no check icon;
        // only the text is set.
        if (!model.HasError) {
            layout.setBackgroundColor(getResources().getColor(R.color.colorL));
            TextView mText = (TextView)view;
            mText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_green, 0, 0, 0);
        }
        ((TextView) view).setText(model.Message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        try {
            // Release the alert sound and allow the next notification once this one has been shown
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    if (mPlayNotification != null) {
                        mPlayNotification.release();
                        mPlayNotification = null;
                    }
                    // Cleared only by this delayed task. If it never runs, every later
                    // notification is dropped.
                    isNotificationShowing = false;
                }

            }, 3000);
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a "soon to clear" (STC) request for the current job. It does nothing without a current
     * job or a network. The result reaches DriverSTCListner if one is set.
     */
    private void callStc() {
        try {
            if (CommonObjects.objCurrentJob == null)
                return;
            if (isNetworkAvailable()) {
                // Recreated on each call, so the response callbacks below write through this
                // handler.
                db = new DatabaseHandler(this);
                JobStcAction action = new JobStcAction();
                action.DrvId = CommonObjects.getDriverId();
                action.DrvNo = CommonObjects.getDriverNo();
                action.Latitude = CommonObjects.lat;
                action.Longitude = CommonObjects.lng;
                action.Dropoff = CommonObjects.objCurrentJob.getDest();
                action.version = CommonObjects.Appverison;
                // Marks this request as sent automatically by the app, not by a driver action.
                action.IsAuto = "1";
                // This flag chooses the request path, not the network check. "1" sends the full
                // JSON request; any other value, or no value, uses the default '='-delimited
                // request in the else branch.
                if (sp.getString(SharedPreferencesObj.ExtrasOnStc, "0").equals("1")) {
                    action.PickupDateTime = CommonObjects.objCurrentJob.getPickupdate();
                    action.Pickup = CommonObjects.objCurrentJob.getPikup();
                    action.JobId = CommonObjects.objCurrentJob.getJob_Id();
                    action.IsQuoted = CommonObjects.objCurrentJob.getQuotedPrice();
                    Gson gson = new Gson();
                    String req = gson.toJson(action);
                    Log.e("Tag","Call Stc req " + req);
                    ServiceCommunicator serviceCommunicator = new ServiceCommunicator(this);
                    serviceCommunicator.requestStc(req, new ServiceCommunicator.ServiceRespone() {
                        public void getServiceResponse(String Response) {
                            try {
                                Log.e("Tag","Call Stc response " + Response);
                                JSONObject json = new JSONObject(Response);
                                try
                                {
                                // A missing or non-numeric "Charges" throws here. The fare is then
                                // left unchanged and the Message handling below still runs.
                                double Charges = json.getDouble("Charges");
                                        if (CommonObjects.objCurrentJob != null && Charges !=0) {
                                            // Charges are added to the current fare and the result
                                            // is stored with two decimals. Example: fare "12.50"
                                            // plus Charges 3.25 gives "15.75". Zero charges leave
                                            // the fare untouched.
                                            double fare=Double.parseDouble(CommonObjects.objCurrentJob.getFare()) + Charges;
                                            db.updateFaresOnly(String.format("%.2f",fare));
                                            CommonObjects.objCurrentJob.setFare(String.format("%.2f",fare));
                                        }
                                }catch (Exception ex){}
                                // An empty Message means success. The job moves to status 8 in
                                // both the database and the in-memory job, and the listener gets
                                // ("true", true).
                                if (json.has("Message") && json.getString("Message") != null && json.getString("Message").equals("")) {
                                    try {
                                        db.updateContact(8);
                                        CommonObjects.objCurrentJob.setStatus(8);
                                    } catch (Exception we) {}
                                    if (DriverSTCListner != null)
                                        DriverSTCListner.getdriverSTCListner("true", true);
                                } else if (json.has("Message") && json.getString("Message") != null && !json.getString("Message").equals("")) {
                                    if (DriverSTCListner != null)
                                        DriverSTCListner.getdriverSTCListner("false:" + json.getString("Message"), false);
                                } else {
                                    if (DriverSTCListner != null)
                                        DriverSTCListner.getdriverSTCListner("false", false);
                                }
                            } catch (Exception jse) {
                            }
                        }
                    });
                }
                else {
                    // Fields are joined with '=': "action
                    // button=<jobId>=<driverId>=<STC>=5=5=ACK". The Gson JSON of the action
                    // follows after "=jsonstring|".
                    String jsonstring="action button=" + CommonObjects.objCurrentJob.getJob_Id() + "=" + CommonObjects.getDriverId() + "=" + JobStatus.STC + "=5=5=ACK";
                    jsonstring = jsonstring + "=jsonstring|" + (new Gson().toJson(action));
                    ServiceCommunicator serviceCommunicator = new ServiceCommunicator(this);
                    serviceCommunicator.requestDefaultStc(jsonstring, new ServiceCommunicator.ServiceRespone() {
                        public void getServiceResponse(String result) {
                            // Only the exact reply "true" counts as success. Any other reply,
                            // including null, produces no callback.
                            if (result != null && result.equals("true")) {
                                    try {
                                        db.updateContact(8);
                                        CommonObjects.objCurrentJob.setStatus(8);
                                    } catch (Exception we) {
                                    }
                                    if (DriverSTCListner != null)
                                        DriverSTCListner.getdriverSTCListner("true", true);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returned to clients that bind to this service, so they can call its methods directly.
     */
    public class LocalBinder extends Binder {
        public SignalRService getService() {
            return SignalRService.this;
        }
    }

    public void startSignalR(String username) {

    }

    /**
     * Asks the server to revert the current job's status, using the text in status. Only a reply
     * whose revertstatus is "pob" changes local state. Nothing is sent without a network.
     */
    void performRevertStatus(String status)
    {
        try
        {
            if (isNetworkAvailable()) {

                CompletedJobModel model = new CompletedJobModel();
                model.DriverNo = CommonObjects.getDriverNo();
                // parseInt throws on a non-numeric driver or job id. The outer catch then swallows
                // it and no request is sent.
                model.DriverId = Integer.parseInt(CommonObjects.getDriverId());
                model.BookingStatusId = CommonObjects.objCurrentJob.getStatus();
                model.JobId = Integer.parseInt(CommonObjects.objCurrentJob.getJob_Id());
                model.revertstatus = status;
                final Gson gson = new Gson();
                String strJobDetails = gson.toJson(model);
                ServiceCommunicator serviceCommunicator = new ServiceCommunicator(this);
                serviceCommunicator.requestRevertStatus(strJobDetails, new ServiceCommunicator.ServiceRespone() {
                    @Override
                    public void getServiceResponse(String s) {
                        // Only a reply that looks like a JSON object is parsed as a
                        // CompletedJobModel. A parse failure ends handling without any callback.
                        if (s != null && s.startsWith("{")) {

                            final CompletedJobModel model;

                            try{
                                model = gson.fromJson(s, CompletedJobModel.class);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                                return;
                            }

                            try {
                                // Compared case-insensitively and after trimming, so " POB " also
                                // matches.
                                if(model.revertstatus != null && model.revertstatus.toLowerCase().trim().equals("pob")) {
                                    db.updateContact(JobStatus.POB);
                                    CommonObjects.objCurrentJob.setStatus(JobStatus.POB);

                                    // The POB listener gets an empty response string with Success
                                    // true. No failure path calls it.
                                    if(DriverPOBListner !=null)
                                        DriverPOBListner.getdriverPOBListner("", true);
                                }
                            } catch (Exception ex) {}
                        }
                        else if(s!=null && s.startsWith("failed:")) {
                            Toast.makeText(SignalRService.this, s.replace("failed:",""), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        catch(Exception ex)
        {

        }
    }

    public interface driverPanicStatus{
        void getDriverPanicStatus(String response);
    }

    public interface driverLoginListner{

        void getDriverLogin(String response);
    }
    public interface DriverBidingListener{
        void getDriverBid(String response);
    }

    public interface BidingListListener{
        void getAllBid(String response);
    }
    public interface driverLogoutAuthListner{
        void getDriverAuthLogout(String response);
    }
    public interface driverLogoutListner{
        void getDriverLogout(String response);
    }
    public interface driverChangeDestinationListner{
        void getDriverChangeDestination(String response);
    }
    public interface driverChangePlotListner{
        void getDriverChangePlot(String response);
    }
    public interface driverSelectedPlotListner{
        void getDriverSelectedPlot(String response);
    }
    public interface driverNavigationListner{
        void getDriverNavigation(String response);
    }
    public interface driverSendMsgListner{
        void getDriverSendMsgLogout(String response);
    }
    public interface driverMessageTemplatesListner{
        void getDriverMsgTemplates(String response);
    }
    public interface driverOfficeBase{
        void getDriverOfficeBase(String response);
    }
    public interface driverJobRejection{
        void getDriverJobRejection(String response);
    }
    public interface driverPlots{
        void getDriverPlots(String response);
    }
    public interface driverBreakListner{
        void getDriverBreakStatus(String response);
    }
    public interface driverZoneListner{
        void getDriverZone(String response);
    }
    public interface driverListListner{
        void getDriverList(ArrayList<HashMap<String,String>> mylist,ArrayList<String> items);
    }
    public interface meterTypeListener{
        void getMeterType(String response);
    }
    public interface requestRingBackListener{
        void getRingBack(String response);
    }
    public interface CallOfficeListener{
        void getOfficeNumber(String response);
    }

    public interface recoverJobFromPDA{
        void getRecoverJobListner(String response);
    }
    public interface noPickupFromPDA{
        void getNoPickupListner(String response);
    }
    public interface noPickupAuthFromPDA{
        void getNoPickupAuthListner(String response);
    }

    public interface rejectJobAuthFromPDA{
        void getrejectJobListner(String response);
    }
    public interface driverAcceptJobListner{
        void getdriverAcceptJobListner(String response);
    }
    public interface driverArriveListner{
        void getdriverArriveListner(String response);
    }
    /**
     * Success tells the outcome. The response text may be empty.
     */
    public interface driverPOBListner{
        void getdriverPOBListner(String response, boolean Success);
    }
    public interface driverClearJobListner{
        void getdriverClearJobListner(String response);
    }
    /**
     * response is "true" on success, or "false" / "false:<server message>" on failure, with
     * Success matching.
     */
    public interface driverSTCListner{
        void getdriverSTCListner(String response, boolean Success);
    }
    public interface driverFOJAcceptListner{
        void getDriverFojAcceptStatus(String response);
    }
    public interface driverFOJRejectListner{
        void getDriverFojRejectStatus(String response);
    }
    public interface driverFOJStartListner{
        void getDriverFOJStartListner(String response);
    }
    public interface driverPreJobAcceptListner{
        void getDriverPreJobAcceptStatus(String response);
    }
    public interface driverPreJobRejectListner{
        void getDriverPreJobRejectStatus(String response);
    }
    public interface driverPreJobStartListner{
        void getDriverPreJobStartListner(String response);
    }
    public interface driverJobNotAcceptedListner{
        void getDriverJobNotAcceptedListner(String response);
    }
    public interface driverSettingListner{
        void getDriverSettings(String response);
    }
    public interface getDriversListner{
        void getDrivers(String response);
    }
    public interface getViaListner{
        void getVia(String response);
    }
    public interface getVehiclesListner{
        void getVehicles(String response);
    }
    public interface getAccountChargesListner{
        void getAccountCharges(String response);
    }
    public interface getMakeSignatureListner{
        void getMakeSignature(String response);
    }
        public interface MakePaymentListner{
        void getMakePayment(String response);
    }
    public interface getExtraFaresListner{
        void getExtraFares(String response);
    }
    public interface driverRecoverListner{
        void getDriverRecoverListner(String response);
    }
    public interface drvPayListener{
        void getDrvPay(String decryptedText);
    }

    public interface drvUpdatePaymentListener{
        void drvUpdatePayment(String decryptedText);
    }
    public interface drvPaymentHistoryListener{
        void getDrvPaymentHistory(String message);
    }

    public interface driverManualFaresListner{
        void getManualFares(String decryptedText);
    }

    public interface GetPlotDetailsListner{
        void getPlotDetails(String plotDetails);
    }
    public interface driverFlagdownListner{
        void getDriverFlagDownListner(String response);
    }
    public interface PaymentTypeChangeListner{
        void getChangePayment(String changePayment);
    }

    public interface driver{
        void getDriverFlagDownListner(String response);
    }
    public interface CardDetailsListner{
        void addCardDetails(String message);
        void removeCardDetails(String message);
        void getCardDetails(String message);
    }
    public interface FutureJobListRefreshListenre{
        void refreshFutureJobList();
    }
    public interface RequestZoneCaller{
        void GetZoneFromServer();
    }
    public interface getPreJobListner {
        void getPreJobs(String preJobList);
    }
    public interface MeterExtraChargesListner{
        void getMeterExtraChargesListner(String response);
    }
}
