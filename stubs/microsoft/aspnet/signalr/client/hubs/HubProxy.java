// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import microsoft.aspnet.signalr.client.SignalRFuture;

/** One hub on a HubConnection: calls its methods and hands its pushed events to subscribers. */
public class HubProxy {
    private interface Subscription {
        void run(JsonArray args) throws Exception;
    }

    private final HubConnection connection;
    private final String hubName;
    private final Gson gson = new Gson();
    private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    /** Sends {"I","H","M","A"}; the future ends with the server's answer to that call. */
    public SignalRFuture<Void> invoke(String method, Object... args) {
        return connection.send(hubName, method, args);
    }

    public <E1, E2> void on(String eventName, final SubscriptionHandler2<E1, E2> handler, final Class<E1> type1, final Class<E2> type2) {
        add(eventName, args -> handler.run(arg(args, 0, type1), arg(args, 1, type2)));
    }

    /** Each public method of the handler's own class receives the event of its name with as many arguments. */
    public void subscribe(final Object handler) {
        // Only methods declared in the handler's own class are subscribed, and a null handler
        // fails with a NullPointerException; the SignalR client's HubProxy walks getMethods(),
        // which also picks up inherited public methods, and rejects a null handler with
        // IllegalArgumentException.
        for (final Method method : handler.getClass().getDeclaredMethods()) {
            int modifiers = method.getModifiers();
            if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || method.isSynthetic()) {
                continue;
            }
            method.setAccessible(true);
            add(method.getName(), args -> {
                Class<?>[] types = method.getParameterTypes();
                if (args.size() == types.length) {
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        values[i] = arg(args, i, types[i]);
                    }
                    method.invoke(handler, values);
                }
            });
        }
    }

    void onEvent(String eventName, JsonArray args) {
        List<Subscription> list = subscriptions.get(eventName.toLowerCase(Locale.US));
        if (list == null) {
            return;
        }
        for (Subscription subscription : list) {
            try {
                subscription.run(args);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void add(String eventName, Subscription subscription) {
        subscriptions.computeIfAbsent(eventName.toLowerCase(Locale.US), k -> new CopyOnWriteArrayList<>()).add(subscription);
    }

    @SuppressWarnings("unchecked")
    private <T> T arg(JsonArray args, int index, Class<T> type) {
        if (args == null || index >= args.size() || args.get(index).isJsonNull()) {
            return null;
        }
        JsonElement element = args.get(index);
        if (type == String.class) {
            return (T) (element.isJsonPrimitive() ? element.getAsString() : element.toString());
        }
        return gson.fromJson(element, type);
    }
}
