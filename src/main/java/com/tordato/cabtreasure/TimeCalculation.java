package com.tordato.cabtreasure;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Decides when a future job may be started from its pickup time ("dd/MM/yyyy HH:mm", a double
 * space allowed): from 2 hours before the pickup on. An unreadable time answers false.
 */
public class TimeCalculation {

    private static final long START_BEFORE_MS = 2 * 60 * 60 * 1000;

    /** True when the pickup is at most 2 hours ahead, or already past. */
    public static boolean IsToDaysJob(String pickupTime) {
        Date pickup = parse(pickupTime);
        return pickup != null && pickup.getTime() - System.currentTimeMillis() <= START_BEFORE_MS;
    }

    /** True when the pickup falls on tomorrow's date. */
    public static boolean IsTomorrowJob(String pickupTime) {
        return isDay(pickupTime, 1);
    }

    /** True when the pickup falls on today's date. */
    public static boolean IsToDaysJobValid(String pickupTime) {
        return isDay(pickupTime, 0);
    }

    private static boolean isDay(String pickupTime, int daysAhead) {
        Date pickup = parse(pickupTime);
        if (pickup == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysAhead);
        SimpleDateFormat f = new SimpleDateFormat(CommonObjects.DATE_FORMAT_DB);
        return f.format(day.getTime()).equals(f.format(pickup));
    }

    private static Date parse(String pickupTime) {
        try {
            return new SimpleDateFormat(CommonObjects.DATE_FORMAT_TIME_DB).parse(pickupTime.trim().replace("  ", " "));
        } catch (Exception e) {
            return null;
        }
    }
}
