package com.tordato.cabtreasure.admin;

import android.content.Context;

import com.tordato.cabtreasure.DatabaseHandler;

/**
 * The driver's stored settings, loaded once into CommonObjects (through DatabaseHandler.getinfo)
 * when first asked for.
 */
public class AdminSettings {

    private static AdminSettings instance;

    private AdminSettings(Context context) {
        new DatabaseHandler(context).getinfo();
    }

    public static synchronized AdminSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AdminSettings(context);
        }
        return instance;
    }
}
