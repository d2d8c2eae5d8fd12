// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client;

/** What the host platform tells the client; its name goes into each request's User-Agent. */
public interface PlatformComponent {
    String getOSName();
}
