// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client;

/** Holds the platform component loaded by the app. */
public class Platform {
    private static PlatformComponent component;

    public static void loadPlatformComponent(PlatformComponent platformComponent) {
        component = platformComponent;
    }

    public static String getUserAgent() {
        return "SignalR (lang=Java; os=" + (component == null ? "java" : component.getOSName()) + ")";
    }
}
