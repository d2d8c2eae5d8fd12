// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client.hubs;

/** Handler of a hub event with two arguments. */
public interface SubscriptionHandler2<E1, E2> {
    void run(E1 p1, E2 p2);
}
