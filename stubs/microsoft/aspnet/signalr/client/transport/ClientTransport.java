// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client.transport;

import java.io.IOException;

/** Carries the connection's requests to the server. */
public interface ClientTransport {
    String getName();

    boolean supportKeepAlive();

    /** Sends one request (GET when body is null, else a form POST) and returns the answer body. */
    String request(String url, String body, int readTimeoutMillis) throws IOException;
}
