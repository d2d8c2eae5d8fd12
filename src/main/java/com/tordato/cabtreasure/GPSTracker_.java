/*
 * Reads a position on demand. Each getLocation call first makes sure GPS updates are requested,
 * once per listening period. It then copies the newest cached fix into CommonObjects.lat and lng,
 * taking GPS first and the network provider as a fallback. Live updates also land in
 * onLocationChanged, so the shared coordinates keep moving between calls until stopLocationUpdates
 * removes the listener. Unlike GPSTracker it writes no speed, and each instance owns its own
 * listener.
 */
package com.tordato.cabtreasure;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * LatlongService's position source: getLocation copies the newest fix the platform
 * LocationManager knows (GPS, else network) into CommonObjects.lat and lng, and keeps GPS
 * updates running until stopLocationUpdates.
 */
public class GPSTracker_ implements LocationListener {
    private final LocationManager locationManager;
    /**
     * Stops every poll from registering the listener again; stopLocationUpdates resets it so the
     * next getLocation registers afresh.
     */
    private boolean isListening = false;

    public GPSTracker_(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void getLocation() {
        try {
            if (!isListening) {
                // keeps the last known fix fresh
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
                isListening = true;
            }
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // With no cached GPS fix the network provider's fix is used; if both are null,
            // CommonObjects keeps its old values.
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                onLocationChanged(location);
            }
        } catch (SecurityException e) {
            // Without location permission nothing is updated and the call returns normally, with
            // isListening left false if the request itself failed.
            e.printStackTrace();
        }
    }

    public void stopLocationUpdates() {
        locationManager.removeUpdates(this);
        isListening = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        CommonObjects.lat = location.getLatitude();
        CommonObjects.lng = location.getLongitude();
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
