package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sumup.merchant.api.SumUpAPI;
import com.sumup.merchant.api.SumUpStandInActivity;
import com.tordato.cabtreasure.paymentsystem.ConnectPaymentSystem;
import com.tordato.cabtreasure.paymentsystem.DriverPaymentRMS;
import com.tordato.cabtreasure.paymentsystem.EnterCardHolderDetails;
import com.tordato.cabtreasure.paymentsystem.LocalPreferences;
import com.tordato.cabtreasure.paymentsystem.ManageCardDetails;

import io.card.payment.CreditCard;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Locale;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20-22: the driver's balance, saved cards and a card payment for a job, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.card.payment")
public class PaymentsTest {
    @Rule
    public OfficeStandIn office = new OfficeStandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is created, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void declineAgain() {
        SumUpAPI.approvePayments = false;
        Locale.setDefault(locale);
    }

    private void connect() throws Exception {
        // Set before the service starts; the office matches pushes and answers to this driver.
        CommonObjects.setDriverId("12");
        CommonObjects.setDriverNo("34");
        SignalRService service = Robolectric.buildService(SignalRService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SignalRService.class), service.onBind(null));
        // At most 200 × 50 ms; returns even if the hub never reports Connected.
        for (int i = 0; i < 200 && service.gethubStateOnly() != ConnectionState.Connected; i++) {
            idle(50);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(office.url() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private Intent awaitStarted(Activity from) throws Exception {
        Intent next = null;
        // At most 200 × 25 ms, about 5 s; returns null on timeout.
        for (int i = 0; i < 200 && next == null; i++) {
            idle(25);
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** The latest dialog once its title or message reads the text (progress dialogs come and go before it). */
    private static AlertDialog awaitDialog(String text) throws Exception {
        // Joins the title and message, so text in either matches; String.valueOf turns a missing
        // title into "null". After about 5 s it returns whatever dialog is latest, so the
        // assertion can show what did appear.
        for (int i = 0; i < 200; i++) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && (String.valueOf(shadowOf(d).getTitle()) + shadowOf(d).getMessage()).contains(text)) {
                return d;
            }
            idle(25);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** What the SumUp stand-in's screen answers to the request the activity started. */
    private void sumUpAnswers(Activity from) throws Exception {
        Intent request = awaitStarted(from);
        Activity sumUp = Robolectric.buildActivity(SumUpStandInActivity.class, request).setup().get();
        shadowOf(from).receiveResult(request, shadowOf(sumUp).getResultCode(), shadowOf(sumUp).getResultIntent());
    }

    @Test
    public void balancePaidThroughSumUpIsReportedAndTheStatementCloses() throws Exception {
        get("/api/supplier/standinpaymentmode?mesg=gateway=sumup");
        SumUpAPI.approvePayments = true;
        connect();
        Drv_pay pay = Robolectric.buildActivity(Drv_pay.class).setup().get();
        // Waits up to 100 × 25 ms for the balance fetched from the office to show.
        for (int i = 0; i < 100 && !((TextView) pay.findViewById(R.id.amountVal)).getText().toString().contains("25.00"); i++) {
            idle(25);
        }
        assertEquals("£ 25.00", ((TextView) pay.findViewById(R.id.amountVal)).getText().toString());
        pay.findViewById(R.id.sendmsg).performClick();
        // The screen is expected to start two SumUp requests in turn, and each is answered the
        // same way.
        sumUpAnswers(pay);
        sumUpAnswers(pay);
        String log = office.awaitLog("DriverPayment", 5000);
        // The quotes appear escaped because the payment data is logged inside a JSON string.
        assertTrue(log.contains("updateDriverPayment") && log.contains("statementid:\\\"1\\\""));
        assertEquals("Transaction details updated successfully on server",
                shadowOf(awaitDialog("updated successfully")).getMessage().toString());
        // The default "x" would fail isEmpty, so the key must exist and hold an empty value once
        // the statement is closed.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("trans_34", "x").isEmpty());
    }

    // Under a decimal-comma locale the balance still reaches the card reader, which declines it.
    @Test
    public void balanceByCardReaderUnderADecimalCommaLocaleIsDeclined() throws Exception {
        get("/api/supplier/standinpaymentmode?mesg=gateway=paypalhere");
        LocalPreferences.storeLiveMidTierCredentials(app, "token-12", "https://refresh.invalid", "live");
        // Set before the screen loads the balance; declineAgain restores the old default.
        Locale.setDefault(Locale.GERMANY);
        connect();
        Drv_pay pay = Robolectric.buildActivity(Drv_pay.class).setup().get();
        for (int i = 0; i < 100 && !((TextView) pay.findViewById(R.id.amountVal)).getText().toString().contains("25.00"); i++) {
            idle(25);
        }
        pay.findViewById(R.id.sendmsg).performClick();
        for (int i = 0; i < 200 && !"transaction error: Payment declined".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(25);
        }
        assertEquals("transaction error: Payment declined", ShadowToast.getTextOfLatestToast());
    }

    // The card page's failure without a reason still closes the page with the payment cancelled.
    @Test
    public void cardPageFailureWithoutAReasonClosesThePage() throws Exception {
        DriverPaymentRMS page = Robolectric.buildActivity(DriverPaymentRMS.class, new Intent(app, DriverPaymentRMS.class)
                .putExtra("rmsURL", office.url() + "/api/supplier/rmspayment?mesg=12=1=25.00")).setup().get();
        // Fetches the object the page registered under HTMLOUT and calls showHTML on it
        // reflectively, from a separate thread joined before the checks, as page script would.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("HTMLOUT");
        Method showHTML = bridge.getClass().getMethod("showHTML", String.class);
        showHTML.setAccessible(true);
        Thread pageScript = new Thread(() -> {
            try {
                showHTML.invoke(bridge, "<head><body><p>Failed to take payment</p></body></head>");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        pageScript.start();
        pageScript.join();
        awaitDialog("failed to take payment").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(page.isFinishing());
        // Closing after the failure reports a cancelled payment, not success.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void scannedCardIsSavedAndListed() throws Exception {
        CommonObjects.setDriverId("12");
        ManageCardDetails cards = Robolectric.buildActivity(ManageCardDetails.class).setup().get();
        // Lets the first card-list request reach the office and its answer reach the screen before
        // the scan starts.
        office.awaitLog("requestdrivercclist", 5000);
        idle(200);
        cards.findViewById(R.id.scanCard).performClick();
        Intent scan = shadowOf(cards).getNextStartedActivity();
        // Feeds a scan result straight back; expiry month 12 and year 2030 must appear as "12/30".
        shadowOf(cards).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("io.card.payment.scanResult", new CreditCard("4111111111111111", 12, 2030, null, null, null)));
        assertEquals("4111111111111111", ((EditText) cards.findViewById(R.id.etCardNumber)).getText().toString());
        assertEquals("12/30", ((EditText) cards.findViewById(R.id.etExpiry)).getText().toString());
        ((EditText) cards.findViewById(R.id.etName)).setText("A Driver");
        ((EditText) cards.findViewById(R.id.etAddress)).setText("1 High Street");
        ((EditText) cards.findViewById(R.id.etpostcode)).setText("AB1 2CD");
        cards.findViewById(R.id.paynow).performClick();
        RecyclerView list = cards.findViewById(R.id.recyclelist);
        // Waits up to 200 × 25 ms for the saved card to be listed.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            idle(25);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Card saved", ShadowToast.getTextOfLatestToast());
        // After saving, the card number field is cleared.
        assertEquals("", ((EditText) cards.findViewById(R.id.etCardNumber)).getText().toString());
    }

    @Test
    public void jobFareByTypedCardIsDeclinedByDefault() throws Exception {
        // Pushed before connecting, with fare 20.00, for the job the screen then opens.
        office.push("despatchBooking", "JobId:{\"JobId\":\"9001\",\"Fare\":\"20.00\",\"Did\":\"12\"}");
        connect();
        JoschemeDetail job = Robolectric.buildActivity(JoschemeDetail.class, new Intent(app, JoschemeDetail.class)
                .putExtra("jobid", "9001").putExtra("fare", "20.00").putExtra("showfares", "1")).setup().get();
        job.findViewById(R.id.btn_pay).performClick();
        // Pay must open the payment summary, built here from the intent that was started.
        Intent summary = awaitStarted(job);
        assertEquals(ConnectPaymentSystem.class.getName(), summary.getComponent().getClassName());
        ConnectPaymentSystem fare = Robolectric.buildActivity(ConnectPaymentSystem.class, summary).setup().get();
        assertEquals("21.00", ((TextView) fare.findViewById(R.id.Tv_Total)).getText().toString());
        fare.findViewById(R.id.btn_done).performClick();
        EnterCardHolderDetails card = Robolectric.buildActivity(EnterCardHolderDetails.class, awaitStarted(fare)).setup().get();
        idle(0);
        ((EditText) card.findViewById(R.id.txtCardNumber)).setText("4111 1111 1111 1111");
        ((EditText) card.findViewById(R.id.ed_expmonth)).setText("12");
        ((EditText) card.findViewById(R.id.ed_expyear)).setText("30");
        ((EditText) card.findViewById(R.id.ed_cvv)).setText("123");
        card.findViewById(R.id.btn_done).performClick();
        office.awaitLog("declined:Card declined", 5000);
        AlertDialog failed = awaitDialog("Payment Failed!");
        assertEquals("Payment Failed!", shadowOf(failed).getTitle().toString());
        assertEquals("Card declined", shadowOf(failed).getMessage().toString());
    }

    @Test
    public void tooShortCardNumberIsRefusedBeforeAnythingIsSent() throws Exception {
        CommonObjects.setDriverId("12");
        ManageCardDetails cards = Robolectric.buildActivity(ManageCardDetails.class).setup().get();
        office.awaitLog("requestdrivercclist", 5000);
        ((EditText) cards.findViewById(R.id.etCardNumber)).setText("41111111");
        // The eight-digit number is refused locally: the toast is already there without polling,
        // and the office must never see an add-card request.
        cards.findViewById(R.id.paynow).performClick();
        assertEquals("Invalid card number!", ShadowToast.getTextOfLatestToast());
        assertFalse(office.log().contains("requestadddrivercc"));
    }
}
