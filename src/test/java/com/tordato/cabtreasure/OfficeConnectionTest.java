/*
 * Exercises the three routes to the office against a fresh OfficeStandIn. SignalRService is
 * checked for its periodic location report, a zone request with its reply, and a break status the
 * office pushes. ServiceCommunicator's REST request is checked for its answer, and
 * JoschemeDetail's pay button for the payment summary it fetches over TCP. Callback answers land
 * in AtomicReferences, and await polls them while running the main looper so the callbacks can
 * fire.
 */
package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tordato.cabtreasure.paymentsystem.ConnectPaymentSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import microsoft.aspnet.signalr.client.ConnectionState;

/** The app's three ways to the office (hub, REST, TCP) against the stand-in dispatch server. */
@RunWith(RobolectricTestRunner.class)
public class OfficeConnectionTest {
    @Rule
    public OfficeStandIn office = new OfficeStandIn();

    /**
     * At most 200 × 50 ms; on timeout it returns null, so the following assertEquals shows what
     * was missing.
     */
    private static String await(AtomicReference<String> answer) throws InterruptedException {
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void serviceReportsToAndHearsFromTheOffice() throws Exception {
        CommonObjects.setDriverId("12");
        // The position is set before the service starts; the office logs it in its LatLong line.
        CommonObjects.lat = 51.49;
        CommonObjects.lng = -0.13;
        SignalRService service = Robolectric.buildService(SignalRService.class).create().startCommand(0, 0).get();
        // Expects the connection to be up as soon as startCommand returns, with no waiting loop.
        assertEquals(ConnectionState.Connected, service.gethubStateOnly());

        // Moves the main looper's clock on by 4 seconds so the service's scheduled location report
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(office.awaitLog("LatLong [\"Lat=51.49=L=-0.13=d=12=", 5000).contains("PUSH  12     LatLongChanged"));

        AtomicReference<String> zone = new AtomicReference<>();
        // Listeners are registered before each request or push so the reply cannot arrive unheard.
        service.setOndriverZoneListner(zone::set);
        service.sendDriverZone("request zone and updates=12=34");
        assertEquals("Market Street, Southside, Town>>1>>1>><<latest,42.31", await(zone));

        AtomicReference<String> breakStatus = new AtomicReference<>();
        service.setOndriverBreakListner(breakStatus::set);
        assertEquals(1, office.push("driverStatus", "true from the office"));
        assertEquals("true from the office", await(breakStatus));
        service.disconnectServer();
    }

    @Test
    public void restAndTcpRequestsGetTheOfficesAnswers() throws Exception {
        AtomicReference<String> rest = new AtomicReference<>();
        new ServiceCommunicator(RuntimeEnvironment.getApplication()).requestDefaultStc("action button=9001=12=8=5=5=ACK", rest::set);
        assertEquals("true", await(rest));

        office.push("despatchBooking", "JobId:{\"JobId\":\"9001\",\"Fare\":\"12.50\",\"Did\":\"12\"}");
        CommonObjects.setDriverId("12");
        // Waits up to 60 s for the log to show the TCP endpoint on port 1101 before the job screen
        // is opened.
        office.awaitLog("TCP on 127.0.0.1:1101", 60000);
        JoschemeDetail detail = Robolectric.buildActivity(JoschemeDetail.class,
                new Intent().putExtra("jobid", "9001").putExtra("showfares", "1")).setup().get();
        detail.findViewById(R.id.btn_pay).performClick();
        Intent payment = null;
        for (int i = 0; i < 200 && payment == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            payment = shadowOf(detail).getNextStartedActivity();
        }
        assertTrue(office.log(), payment != null);
        assertEquals(ConnectPaymentSystem.class.getName(), payment.getComponent().getClassName());
        assertEquals("12.50", payment.getStringExtra("keyFares"));
        assertTrue(office.log().contains("TCP   12     request paymentsummary=9001=12"));
    }
}
