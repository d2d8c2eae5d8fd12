// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client;

import com.google.gson.JsonElement;

/** Gets every hub message the server pushes, as the object {"H":hub,"M":event,"A":[args]}. */
public interface MessageReceivedHandler {
    void onMessageReceived(JsonElement json);
}
