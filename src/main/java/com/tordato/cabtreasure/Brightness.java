/*
 * Seeds a SeekBar from the system brightness. Each change writes the level to the system settings
 * and to this window's own brightness, so the screen changes before the system applies the
 * setting.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * Screen brightness slider. The callers open it only once the app may write system settings, so
 * the level is stored as the system brightness (manual mode) and applied to this window at once.
 */
public class Brightness extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brightness);
        SeekBar bar = (SeekBar) findViewById(R.id.brightnessBar);
        // Falls back to 128 when no system brightness value is stored.
        bar.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int level, boolean fromUser) {
                try {
                    // Manual mode is written first, because in automatic mode the system adjusts
                    // brightness itself and the stored level would not hold.
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The window is updated even when the system write failed, so the slider always
                // affects this screen.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Maps the 0-255 level to the window's 0.0-1.0 scale; for example, 128 gives about
                // 0.50.
                lp.screenBrightness = level / 255f;
                getWindow().setAttributes(lp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.bidback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
