// Stand-in for the StandOut floating-window library, which Maven Central does not serve. Written
// from FareWindow's calls only: show() starts the service, which adds a Window to the
// WindowManager; closeAll() removes every window and stops the service.
package standout;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class StandOutWindow extends Service {
    public static final String ACTION_SHOW = "standout.SHOW";
    public static final int DEFAULT_ID = 0;

    /** Live services by class, so a static closeAll reaches them without starting a service. */
    private static final Map<Class<?>, StandOutWindow> running = new HashMap<>();

    private final Map<Integer, Window> windows = new HashMap<>();

    public abstract void createAndAttachView(int id, android.widget.FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract String getPersistentNotificationMessage(int id);

    public int getFlags(int id) {
        return 0;
    }

    /** Shows window id of the given class; the service adds it to the WindowManager. */
    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
    }

    /** Removes every window of the given class and stops its service. */
    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        StandOutWindow service;
        synchronized (running) {
            service = running.get(cls);
        }
        if (service != null) {
            service.closeAll();
        }
    }

    /** Removes every window of this service and stops it. May be called from any thread. */
    public void closeAll() {
        new android.os.Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                for (Window window : new ArrayList<>(windows.values())) {
                    try {
                        wm.removeView(window);
                    } catch (Exception ignored) {
                    }
                }
                windows.clear();
                stopSelf();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (running) {
            running.put(getClass(), this);
        }
        if (intent != null && ACTION_SHOW.equals(intent.getAction())) {
            int id = intent.getIntExtra("id", DEFAULT_ID);
            if (!windows.containsKey(id)) {
                addWindow(id);
            }
        }
        return START_NOT_STICKY;
    }

    private void addWindow(int id) {
        Window window = new Window(this, id);
        createAndAttachView(id, window);
        StandOutLayoutParams params = getParams(id, window);
        int f = getFlags(id);
        if ((f & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if ((f & StandOutFlags.FLAG_BODY_MOVE_ENABLE) != 0) {
            window.setOnTouchListener(new DragListener(window, params, (f & StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE) != 0));
        }
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, params);
        windows.put(id, window);
    }

    @Override
    public void onDestroy() {
        synchronized (running) {
            if (running.get(getClass()) == this) {
                running.remove(getClass());
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Moves the window with the finger, clamped to the screen when edge limits are on. */
    private class DragListener implements View.OnTouchListener {
        final Window window;
        final StandOutLayoutParams params;
        final boolean edgeLimits;
        float lastX, lastY;

        DragListener(Window window, StandOutLayoutParams params, boolean edgeLimits) {
            this.window = window;
            this.params = params;
            this.edgeLimits = edgeLimits;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = event.getRawX();
                lastY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                params.x += (int) (event.getRawX() - lastX);
                params.y += (int) (event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (edgeLimits) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    params.x = Math.max(0, Math.min(params.x, dm.widthPixels - window.getWidth()));
                    params.y = Math.max(0, Math.min(params.y, dm.heightPixels - window.getHeight()));
                }
                ((WindowManager) getSystemService(WINDOW_SERVICE)).updateViewLayout(window, params);
            }
            return true;
        }
    }

    /** Window size and position: top-left gravity at x/y, as an overlay above other apps. */
    public class StandOutLayoutParams extends WindowManager.LayoutParams {
        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    0, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
        }
    }
}
