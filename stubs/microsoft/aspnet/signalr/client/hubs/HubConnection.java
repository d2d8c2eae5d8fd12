// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.transport.ClientTransport;

/**
 * A hub connection over HTTP long polling. Requests, relative to the hub URL:
 * GET negotiate -> {"ConnectionId","ConnectionToken","DisconnectTimeout"(s)};
 * GET connect, then GET poll&messageId=<C> (held by the server until it has messages) -> {"C":cursor,"M":[{"H","M","A"}],"D":1 when closed};
 * POST send, form data={"I","H","M","A"} -> {"I"} or {"I","E":error}; POST abort.
 * Each carries transport, connectionToken, connectionData and the app's query string.
 * Callbacks run on the connection's own threads.
 */
public class HubConnection {
    private static final int POLL_TIMEOUT_MILLIS = 60000;

    private final String url;
    private final String queryString;
    private final Logger logger;
    private final Gson gson = new Gson();
    private final Map<String, HubProxy> proxies = new LinkedHashMap<>();
    private final List<StateChangedCallback> stateCallbacks = new CopyOnWriteArrayList<>();
    private final List<Runnable> closedCallbacks = new CopyOnWriteArrayList<>();
    private final List<MessageReceivedHandler> receivedHandlers = new CopyOnWriteArrayList<>();
    private final Set<SignalRFuture<Void>> pending = ConcurrentHashMap.newKeySet();
    private final AtomicInteger invocationId = new AtomicInteger();
    private ConnectionState state = ConnectionState.Disconnected;
    private volatile ClientTransport transport;
    private volatile ExecutorService sender;
    private volatile String connectionId;
    private volatile String connectionToken;
    private volatile String messageId;
    private volatile long disconnectTimeoutMillis = 30000;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        String base = url.endsWith("/") ? url : url + "/";
        this.url = useDefaultUrl ? base + "signalr/" : base;
        this.queryString = queryString == null ? "" : queryString;
        this.logger = logger;
    }

    public HubProxy createHubProxy(String hubName) {
        // The SignalR Java client throws when a proxy is created on a connection that is not
        // Disconnected, but this stub adds one in any state. Because url() rebuilds connectionData
        // for every request, a hub added after start appears in the next poll or send.
        synchronized (proxies) {
            HubProxy proxy = proxies.get(hubName.toLowerCase(Locale.US));
            if (proxy == null) {
                proxy = new HubProxy(this, hubName);
                proxies.put(hubName.toLowerCase(Locale.US), proxy);
            }
            return proxy;
        }
    }

    public String getConnectionData() {
        JsonArray hubs = new JsonArray();
        synchronized (proxies) {
            for (String name : proxies.keySet()) {
                JsonObject hub = new JsonObject();
                hub.addProperty("name", name);
                hubs.add(hub);
            }
        }
        return hubs.toString();
    }

    public Logger getLogger() {
        return logger;
    }

    public synchronized ConnectionState getState() {
        return state;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void stateChanged(StateChangedCallback callback) {
        stateCallbacks.add(callback);
    }

    public void closed(Runnable callback) {
        closedCallbacks.add(callback);
    }

    public void received(MessageReceivedHandler handler) {
        receivedHandlers.add(handler);
    }

    /** Negotiates and connects on a background thread; the future is done once Connected. */
    public SignalRFuture<Void> start(ClientTransport clientTransport) {
        final SignalRFuture<Void> started = new SignalRFuture<>();
        if (!changeState(ConnectionState.Disconnected, ConnectionState.Connecting)) {
            started.triggerError(new IllegalStateException("The connection was already started"));
            return started;
        }
        transport = clientTransport;
        sender = Executors.newSingleThreadExecutor(r -> daemon(r, "SignalR-send"));
        daemon(() -> run(started), "SignalR-" + clientTransport.getName()).start();
        return started;
    }

    public void stop() {
        final String abortUrl = connectionToken == null ? null : url("abort");
        final ClientTransport current = transport;
        if (disconnect(true) && abortUrl != null) {
            daemon(() -> {
                try {
                    current.request(abortUrl, "", 5000);
                } catch (IOException e) {
                    log("abort failed: " + e);
                }
            }, "SignalR-abort").start();
        }
    }

    SignalRFuture<Void> send(String hubName, String method, Object[] args) {
        final SignalRFuture<Void> result = new SignalRFuture<>();
        if (getState() != ConnectionState.Connected) {
            result.triggerError(new IllegalStateException("The connection is not connected (" + getState() + ")"));
            return result;
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("I", String.valueOf(invocationId.incrementAndGet()));
        frame.addProperty("H", hubName);
        frame.addProperty("M", method);
        JsonArray values = new JsonArray();
        for (Object arg : args == null ? new Object[0] : args) {
            values.add(gson.toJsonTree(arg));
        }
        frame.add("A", values);
        final String body = "data=" + encode(frame.toString());
        final String sendUrl = url("send");
        pending.add(result);
        try {
            sender.execute(() -> {
                try {
                    JsonObject answer = JsonParser.parseString(transport.request(sendUrl, body, 30000)).getAsJsonObject();
                    JsonElement error = answer.get("E");
                    if (error != null && !error.isJsonNull()) {
                        result.triggerError(new Exception(error.getAsString()));
                    } else {
                        result.setResult(null);
                    }
                } catch (Exception e) {
                    result.triggerError(new IOException("Hub call " + method + " failed: " + e, e));
                } finally {
                    pending.remove(result);
                }
            });
        } catch (RuntimeException e) {
            pending.remove(result);
            result.triggerError(new IllegalStateException("The connection is not connected (" + e + ")"));
        }
        return result;
    }

    private void run(SignalRFuture<Void> started) {
        try {
            JsonObject negotiation = JsonParser.parseString(transport.request(url("negotiate"), null, 10000)).getAsJsonObject();
            connectionId = negotiation.get("ConnectionId").getAsString();
            connectionToken = negotiation.get("ConnectionToken").getAsString();
            if (negotiation.has("DisconnectTimeout")) {
                disconnectTimeoutMillis = (long) (negotiation.get("DisconnectTimeout").getAsDouble() * 1000);
            }
            String first = transport.request(url("connect"), null, POLL_TIMEOUT_MILLIS);
            if (!changeState(ConnectionState.Connecting, ConnectionState.Connected)) {
                started.cancel();
                return;
            }
            started.setResult(null);
            if (dispatch(first)) {
                disconnect(false);
                return;
            }
        } catch (Exception e) {
            log("start failed: " + e);
            started.triggerError(e);
            disconnect(false);
            return;
        }
        long failingSince = 0;
        while (getState() == ConnectionState.Connected || getState() == ConnectionState.Reconnecting) {
            try {
                String answer = transport.request(url("poll"), null, POLL_TIMEOUT_MILLIS);
                failingSince = 0;
                changeState(ConnectionState.Reconnecting, ConnectionState.Connected);
                if (dispatch(answer)) {
                    disconnect(false);
                }
            } catch (Exception e) {
                long now = System.currentTimeMillis();
                if (failingSince == 0) {
                    failingSince = now;
                    changeState(ConnectionState.Connected, ConnectionState.Reconnecting);
                } else if (now - failingSince > disconnectTimeoutMillis) {
                    disconnect(false);
                    return;
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    disconnect(false);
                    return;
                }
            }
        }
    }

    /** Hands each pushed message to the received handlers and its hub's subscribers; true when the server closed the connection. */
    private boolean dispatch(String answer) {
        if (getState() == ConnectionState.Disconnected) {
            return false;
        }
        JsonObject response = JsonParser.parseString(answer).getAsJsonObject();
        if (response.has("C")) {
            messageId = response.get("C").getAsString();
        }
        if (response.has("M") && response.get("M").isJsonArray()) {
            for (JsonElement element : response.getAsJsonArray("M")) {
                for (MessageReceivedHandler handler : receivedHandlers) {
                    try {
                        handler.onMessageReceived(element);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                JsonObject message = element.getAsJsonObject();
                HubProxy proxy;
                synchronized (proxies) {
                    proxy = message.has("H") ? proxies.get(message.get("H").getAsString().toLowerCase(Locale.US)) : null;
                }
                if (proxy != null && message.has("M")) {
                    proxy.onEvent(message.get("M").getAsString(), message.has("A") ? message.getAsJsonArray("A") : new JsonArray());
                }
            }
        }
        return response.has("D");
    }

    private boolean disconnect(boolean cancelPending) {
        ConnectionState old;
        synchronized (this) {
            old = state;
            if (old == ConnectionState.Disconnected) {
                return false;
            }
            state = ConnectionState.Disconnected;
        }
        notifyState(old, ConnectionState.Disconnected);
        if (sender != null) {
            sender.shutdown();
        }
        for (SignalRFuture<Void> future : pending) {
            if (cancelPending) {
                future.cancel();
            } else {
                future.triggerError(new IOException("The connection was lost"));
            }
        }
        pending.clear();
        for (Runnable callback : closedCallbacks) {
            try {
                callback.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return true;
    }

    private boolean changeState(ConnectionState from, ConnectionState to) {
        synchronized (this) {
            if (state != from) {
                return false;
            }
            state = to;
        }
        notifyState(from, to);
        return true;
    }

    private void notifyState(ConnectionState from, ConnectionState to) {
        log(from + " -> " + to);
        for (StateChangedCallback callback : stateCallbacks) {
            try {
                callback.stateChanged(from, to);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private String url(String action) {
        StringBuilder b = new StringBuilder(url).append(action).append("?transport=").append(transport.getName())
                .append("&clientProtocol=1.3&connectionData=").append(encode(getConnectionData()));
        if (connectionToken != null) {
            b.append("&connectionToken=").append(encode(connectionToken));
        }
        if (messageId != null && action.equals("poll")) {
            b.append("&messageId=").append(encode(messageId));
        }
        if (!queryString.isEmpty()) {
            b.append('&').append(queryString);
        }
        return b.toString();
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message, LogLevel.Information);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}
