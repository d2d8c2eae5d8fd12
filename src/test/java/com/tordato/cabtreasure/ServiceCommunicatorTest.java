/*
 * Checks ServiceCommunicator against a local com.sun HttpServer that serves
 * /api/supplier/requestjoblist. The server's URL is saved under "_WebServerUrl" through
 * SharedPreferencesObj, requestJobHistory is called with a callback, and await() runs the main
 * looper until the callback has stored an answer. One test checks that a JSON-quoted body is
 * unwrapped and that an unreachable server is reported through the same callback. The other checks
 * that the message text survives the query string and that cancelling by tag and a single shared
 * request queue behave as expected.
 */
package com.tordato.cabtreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ServiceCommunicatorTest {

    /**
     * Up to 200 rounds of a 50 ms sleep and a main-looper idle, about 10 s, because the callback
     * runs on that looper. On timeout it returns null, so the caller's assertion fails rather than
     * this method.
     */
    private static String await(AtomicReference<String> answer) throws InterruptedException {
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void quotedBodyIsUnwrappedAndUnreachableOfficeIsReported() throws Exception {
        // Port 0 binds any free port; the real port is read back with getAddress().getPort().
        HttpServer office = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        office.createContext("/api/supplier/requestjoblist", exchange -> {
            // The body is a JSON string literal that wraps an array, so the communicator must
            // strip the outer quotes and the inner escapes to give the expected [{"JobId":"7"}].
            byte[] body = "\"[{\\\"JobId\\\":\\\"7\\\"}]\"".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        office.start();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesObj prefs = new SharedPreferencesObj(context);
        try {
            prefs.setValue("_WebServerUrl", "http://127.0.0.1:" + office.getAddress().getPort());
            AtomicReference<String> answer = new AtomicReference<>();
            new ServiceCommunicator(context).requestJobHistory("7", answer::set);
            assertEquals("[{\"JobId\":\"7\"}]", await(answer));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            office.stop(0);
        }
        // The preference still names the stopped server's port, so this request cannot connect and
        // the callback receives an answer starting "pdaclienterror:" instead of a body.
        AtomicReference<String> failed = new AtomicReference<>();
        new ServiceCommunicator(context).requestJobHistory("7", failed::set);
        assertTrue(await(failed).startsWith("pdaclienterror:"));
    }

    // A message reaches the office as typed; requests share one queue, which cancels them by tag.
    @Test
    public void messageArrivesWholeAndRequestsShareOneQueue() throws Exception {
        HttpServer office = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> received = new AtomicReference<>();
        office.createContext("/api/supplier/requestjoblist", exchange -> {
            // getQuery returns the decoded query, so an exact match shows the &, #, % and é were
            // percent-encoded on the way. Sent raw, & would split the value and # would end the
            // query.
            received.set(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("OK".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        office.start();
        Context context = RuntimeEnvironment.getApplication();
        try {
            new SharedPreferencesObj(context).setValue("_WebServerUrl", "http://127.0.0.1:" + office.getAddress().getPort());
            AtomicReference<String> answer = new AtomicReference<>();
            new ServiceCommunicator(context).requestJobHistory("Fish & chips #2, 100% caf\u00e9", answer::set);
            assertEquals("OK", await(answer));
            assertEquals("mesg=Fish & chips #2, 100% caf\u00e9", received.get());

            ServiceCommunicator communicator = new ServiceCommunicator(context);
            AtomicReference<String> cancelled = new AtomicReference<>();
            communicator.requestJobHistory("7", cancelled::set);
            // The test treats requestJobHistory's request as tagged FojAcceptTag; it is cancelled
            // straight after being queued, so its callback must never run.
            communicator.CancelRequestByTag(ServiceCommunicator.FojAcceptTag);
            // Half a second plus a looper pass gives an answer time to arrive had the cancel not
            // held.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(cancelled.get());
            // Volley's default RequestQueue starts four NetworkDispatcher threads, so a count of
            // exactly four means the communicators built here share one queue instead of each
            // starting its own.
            long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
            assertEquals(4, dispatchers);
        } finally {
            office.stop(0);
        }
    }
}
