// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client;

/** Receives the client's trace lines. */
public interface Logger {
    void log(String message, LogLevel level);
}
