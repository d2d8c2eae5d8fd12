// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client;

/** Called when a SignalRFuture fails. */
public interface ErrorCallback {
    void onError(Throwable error);
}
