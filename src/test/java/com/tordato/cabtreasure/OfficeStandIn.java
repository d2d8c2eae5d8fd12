package com.tordato.cabtreasure;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Test rule: runs the stand-in dispatch server (stubs/dispatch_server.py) on a free loopback port
 * for one test and points the app's settings at it (_WebServerUrl, _serverip, the server ip).
 */
public class OfficeStandIn extends ExternalResource {
    private Process process;
    /**
     * Valid only after before() has parsed it; url() depends on it.
     */
    private int port;

    @Override
    protected void before() throws Throwable {
        // Given to the server as its log path; tests read the log over HTTP through log(), not
        // from this file.
        File log = File.createTempFile("office", ".log");
        process = new ProcessBuilder("python3", "stubs/dispatch_server.py", "--port", "0", "--log", log.getPath(), "--poll-seconds", "2")
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        // Null means the process ended before printing anything; a line without the loopback
        // address is not the expected start line. Either fails the test before it runs.
        if (first == null || !first.contains("127.0.0.1:")) {
            throw new IOException("dispatch stand-in did not start: " + first);
        }
        port = Integer.parseInt(first.substring(first.lastIndexOf(':') + 1).trim());
        // Keeps the pipe drained so the server never blocks on output; the prefix tells its lines
        // apart in the test output.
        Thread drain = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    System.err.println("[office] " + line);
                }
            } catch (IOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        // commit() writes synchronously, so the URL is stored before any test code builds a screen
        // or service.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("_WebServerUrl", url()).putString("_serverip", "127.0.0.1").commit();
        CommonObjects.setServerIp("127.0.0.1");
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            // Waits up to 5 s for the exit so the next test starts without this server still
            // running; an interrupt just ends the wait.
            process.waitFor(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Pushes a hub event to the newest connection of each driver; returns how many got it. */
    public int push(String event, Object... args) throws IOException {
        // Sends a body like {"event":"sendMessage","args":[...]}; Gson reads JSON numbers in a Map
        // as Double, hence the cast to Number.
        Map<String, Object> body = new HashMap<>();
        body.put("event", event);
        body.put("args", Arrays.asList(args));
        String answer = call("/control/push", new Gson().toJson(body));
        return ((Number) new Gson().fromJson(answer, Map.class).get("delivered")).intValue();
    }

    /** Queues a line, the answer to the next TCP location poll. */
    public void tcp(String line) throws IOException {
        // Sends a body of the form {"line": ...}.
        call("/control/tcp", new Gson().toJson(java.util.Collections.singletonMap("line", line)));
    }

    /** How many hub connections the office holds live (GET /control/state). */
    public int live() throws IOException {
        return ((Number) new Gson().fromJson(call("/control/state", null), Map.class).get("live")).intValue();
    }

    public String log() throws IOException {
        return call("/control/log", null);
    }

    /** Runs the main looper until the log holds the text or the time is up; returns the log. */
    public String awaitLog(String text, long millis) throws Exception {
        // The deadline uses wall-clock time. If the text never appears, the last log is still
        // returned and the caller's assertion decides.
        long end = System.currentTimeMillis() + millis;
        String log = log();
        while (!log.contains(text) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            log = log();
        }
        return log;
    }

    private String call(String path, String json) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url() + path).openConnection();
        // Setting doOutput makes HttpURLConnection send a POST with the JSON body; without a body
        // the request is a GET.
        if (json != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For an error status, getInputStream throws an IOException instead of returning the body.
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }
}
