package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * An empty database opens Authorize, whose SOAP call the licence stand-in
 * (stubs/licence_server.py) refuses. The JVM's HTTP proxy setting points the accounts host at the
 * stand-in, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    /**
     * One child process per test; stop() destroys it, and the second test destroys it early on
     * purpose.
     */
    private Process licence;
    /**
     * A StringBuffer, because the drain thread appends to it while the test thread reads it.
     */
    private final StringBuffer log = new StringBuffer();

    @Before
    public void startLicenceStandIn() throws Exception {
        licence = new ProcessBuilder("python3", "stubs/licence_server.py", "--port", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(licence.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", first.substring(first.lastIndexOf(':') + 1).trim());
        // Keeps reading the pipe so the child never stalls on a full output buffer, and records
        // the request lines the first test asserts on.
        Thread drain = new Thread(() -> out.lines().forEach(line -> log.append(line).append('\n')));
        drain.setDaemon(true);
        drain.start();
    }

    @After
    public void stop() {
        licence.destroy();
        // Clearing the properties stops later tests in the same JVM from being proxied to a port
        // that is now closed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private Authorize authorizeFromStart() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        // With an empty database StartActivity must forward straight to Authorize; the same intent
        // is then used to build it.
        assertEquals(Authorize.class.getName(), next.getComponent().getClassName());
        Authorize authorize = Robolectric.buildActivity(Authorize.class, next).setup().get();
        EditText code = authorize.findViewById(R.id.editText1);
        code.setText("4321");
        ((ViewGroup) code.getParent()).getChildAt(2).performClick(); // the button whose onClick is "authorize"
        return authorize;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds; on timeout it returns quietly and the
        // assertions that follow report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs callbacks that background work posted to the main thread, such as showing a
            // dialog or toast.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typedCodeIsRefusedByTheLicenceService() throws Exception {
        Authorize authorize = authorizeFromStart();
        // Waits on the title, not just any dialog, because a progress dialog is shown first and
        // would otherwise match.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Verification Error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog(); // after the progress dialog
        assertEquals("Verification Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Company account not found.", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertTrue(log.toString(), log.toString().contains("POST http://accounts.example/Service2.asmx? VerifyClientAppAccountWeb accountCode=4321"));
        // After a refusal, no company info may be stored and no further screen may be opened.
        assertNull(new DatabaseHandler(authorize).getcompanyinfo());
        assertNull(shadowOf(authorize).getNextStartedActivity());
    }

    @Test
    public void withTheLicenceServiceStoppedTheDriverIsToldToCheckTheInternet() throws Exception {
        licence.destroy();
        // Waiting for the process to exit means its port is closed before the app tries it, so the
        // request fails rather than racing the shutdown.
        licence.waitFor();
        authorizeFromStart();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please check your internet ", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the progress dialog, hidden
        // A failed check must not leave a server URL saved in the preferences.
        assertNull(new SharedPreferencesObj(RuntimeEnvironment.getApplication()).getValue("_WebServerUrl"));
    }
}
