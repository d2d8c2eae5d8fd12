// Stand-in for the old SignalR Java client (not served by any registry here): written from this app's callers.
package microsoft.aspnet.signalr.client;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The outcome of a hub operation that ends later: done, failed or cancelled, once. Callbacks run
 * on the thread that completes it; one added after completion runs at once on the caller's thread.
 */
public class SignalRFuture<V> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private final List<Action<V>> doneActions = new ArrayList<>();
    private final List<ErrorCallback> errorCallbacks = new ArrayList<>();
    private final List<Runnable> cancelledCallbacks = new ArrayList<>();
    private boolean finished;
    private boolean cancelled;
    private V result;
    private Throwable error;

    public SignalRFuture<V> done(Action<V> action) {
        synchronized (this) {
            if (!finished) {
                doneActions.add(action);
                return this;
            }
        }
        if (error == null && !cancelled) {
            runDone(action);
        }
        return this;
    }

    public SignalRFuture<V> onError(ErrorCallback callback) {
        synchronized (this) {
            if (!finished) {
                errorCallbacks.add(callback);
                return this;
            }
        }
        if (error != null) {
            runError(callback);
        }
        return this;
    }

    public SignalRFuture<V> onCancelled(Runnable callback) {
        synchronized (this) {
            if (!finished) {
                cancelledCallbacks.add(callback);
                return this;
            }
        }
        if (cancelled) {
            run(callback);
        }
        return this;
    }

    public void setResult(V value) {
        if (finish(value, null, false)) {
            for (Action<V> action : doneActions) {
                runDone(action);
            }
        }
    }

    public void triggerError(Throwable throwable) {
        if (finish(null, throwable, false)) {
            for (ErrorCallback callback : errorCallbacks) {
                runError(callback);
            }
        }
    }

    public void cancel() {
        if (finish(null, null, true)) {
            for (Runnable callback : cancelledCallbacks) {
                run(callback);
            }
        }
    }

    public synchronized boolean isDone() {
        return finished;
    }

    /**
     * Only the timed get is offered here, while the SignalR client's SignalRFuture implements
     * Future, so callers there also have an untimed get() and isCancelled().
     */
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!latch.await(timeout, unit)) {
            throw new TimeoutException("SignalR operation timed out");
        }
        if (cancelled) {
            throw new CancellationException("SignalR operation cancelled");
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }

    private synchronized boolean finish(V value, Throwable throwable, boolean cancel) {
        if (finished) {
            return false;
        }
        finished = true;
        result = value;
        error = throwable;
        cancelled = cancel;
        latch.countDown();
        return true;
    }

    private void runDone(Action<V> action) {
        try {
            action.run(result);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void runError(ErrorCallback callback) {
        try {
            callback.onError(error);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void run(Runnable callback) {
        try {
            callback.run();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
