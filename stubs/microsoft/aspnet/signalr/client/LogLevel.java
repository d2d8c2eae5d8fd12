// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client;

public enum LogLevel {
    Critical, Information, Verbose
}
