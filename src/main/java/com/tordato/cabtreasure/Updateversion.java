package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opened from the "would you like to install the updates?" toast: it opens this app's page in the
 * store, where the newer version is installed, and closes.
 */
public class Updateversion extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app store found to install the update", Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
