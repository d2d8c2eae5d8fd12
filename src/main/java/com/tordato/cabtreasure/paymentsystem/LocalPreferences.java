/*
 * Saves mid-tier access tokens and refresh URLs in the app's default SharedPreferences, with
 * separate keys for live and sandbox. No state is held in the class: every method looks the
 * preferences up again from the Context it is given. The live getters read back what
 * storeLiveMidTierCredentials last wrote.
 */
package com.tordato.cabtreasure.paymentsystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the PayPal Here mid-tier credentials that the login page hands back, so later payments
 * skip the login. The getters return null until credentials are stored.
 */
public class LocalPreferences {
    private static final String LIVE_TOKEN = "LiveMidtierAccessToken", LIVE_REFRESH_URL = "LiveMidtierRefreshUrl";
    private static final String SANDBOX_TOKEN = "SandboxMidtierAccessToken", SANDBOX_REFRESH_URL = "SandboxMidtierRefreshUrl";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getLiveMidtierAccessToken(Context context) {
        return prefs(context).getString(LIVE_TOKEN, null);
    }

    public static String getLiveMidtierRefreshUrl(Context context) {
        return prefs(context).getString(LIVE_REFRESH_URL, null);
    }

    public static void storeLiveMidTierCredentials(Context context, String accessToken, String refreshUrl, String environment) {
        // Both keys go in one editor and are written together. commit() writes synchronously, so a
        // getter called straight afterwards already sees the new token and URL.
        prefs(context).edit().putString(LIVE_TOKEN, accessToken).putString(LIVE_REFRESH_URL, refreshUrl).commit();
    }

    public static void storeSandboxMidTierCredentials(Context context, String accessToken, String refreshUrl, String environment) {
        prefs(context).edit().putString(SANDBOX_TOKEN, accessToken).putString(SANDBOX_REFRESH_URL, refreshUrl).commit();
    }
}
