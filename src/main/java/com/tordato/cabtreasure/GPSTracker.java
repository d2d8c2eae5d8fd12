/*
 * Keeps one shared LocationListener that writes each GPS fix into CommonObjects.lat, lng and
 * speed. getInstance hands out the single instance. startLocationUpdates asks the LocationManager
 * for GPS updates about once a second on the main looper, then replays the last known fix at once.
 * stopLocationUpdates removes the listener and re-arms the first-fix callback. The context given
 * to startLocationUpdates becomes the SetLatLngFirst target only if it implements that interface,
 * and only the first fix after each start is reported to it.
 */
package com.tordato.cabtreasure;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The one position source of SignalRService: each fix from the platform LocationManager goes into
 * CommonObjects.lat, lng and speed (miles per hour); the first fix after a start also goes to the
 * SetLatLngFirst that started it.
 */
public class GPSTracker implements LocationListener {
    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot create two
     * listeners.
     */
    private static GPSTracker instance;
    private LocationManager locationManager;
    private SetLatLngFirst setLatLngFirst;
    private boolean isFirstFix = true;

    public static synchronized GPSTracker getInstance() {
        if (instance == null) {
            instance = new GPSTracker();
        }
        return instance;
    }

    /** Does nothing while updates are already running. */
    public void startLocationUpdates(Context context) {
        // A non-null locationManager doubles as the running flag; it is cleared again when
        // permission is refused, so a later call can retry.
        if (locationManager != null) {
            return;
        }
        if (context instanceof SetLatLngFirst) {
            setLatLngFirst = (SetLatLngFirst) context;
        }
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // minTime 1000 ms and minDistance 0 m, so a fix comes about every second even when the
            // car is parked; callbacks run on the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                // Replaying the cached fix fills CommonObjects at once and can fire the first-fix
                // callback before any live fix arrives.
                onLocationChanged(last);
            }
        } catch (SecurityException e) {
            locationManager = null;
        }
    }

    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        // Reset so the next start reports its first fix to SetLatLngFirst again.
        isFirstFix = true;
    }

    @Override
    public void onLocationChanged(Location location) {
        CommonObjects.lat = location.getLatitude();
        CommonObjects.lng = location.getLongitude();
        // Location speed is in metres per second and 1 m/s is 2.2369363 mph, so 10 m/s is stored
        // as about 22.37.
        CommonObjects.speed = location.getSpeed() * 2.2369363f;
        if (isFirstFix && setLatLngFirst != null) {
            isFirstFix = false;
            setLatLngFirst.setLatlng(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
