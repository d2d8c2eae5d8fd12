package com.tordato.cabtreasure;

/**
 * Told the first position fix after location updates start, so the fare meter measures from it.
 */
public interface SetLatLngFirst {
    void setLatlng(double lat, double lng);
}
