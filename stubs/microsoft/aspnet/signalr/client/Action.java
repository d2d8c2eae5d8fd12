// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client;

/** Called with the result of a completed SignalRFuture. */
public interface Action<E> {
    void run(E obj) throws Exception;
}
