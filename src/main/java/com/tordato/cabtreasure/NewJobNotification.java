/*
 * Announces a newly received job in an untitled prompt that plays the job-offer sound and may
 * raise the music volume. It shows the "msg" extra or a fixed text. Both buttons clear
 * SignalRService.isPreJobListShow and close the screen, the back key does nothing, and onDestroy
 * releases the player.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

public class NewJobNotification extends Activity {

    MediaPlayer mplay;
    Button Accept, AcceptLAter;
    TextView newmsg;

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not close it, so one of the buttons has to be used.
        setFinishOnTouchOutside(false);
        this.setContentView(R.layout.newjobnotification);
        mplay = MediaPlayer.create(NewJobNotification.this, R.raw.joboffer);
        mplay.start();
        newmsg = (TextView) findViewById(R.id.tvmessagedialogtext);
        Bundle bundel = getIntent().getExtras();
        String msg = bundel.getString("msg");

        // The passed message is shown only when an "isPlan" extra is also present; otherwise the
        // generic text appears.
        if(getIntent().hasExtra("isPlan") && getIntent().hasExtra("msg")) {
            newmsg.setText(getIntent().getStringExtra("msg"));
        } else {
            newmsg.setText("You have received a new Job");
        }
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
        boolean sound = sp.getBoolean("OurPersonalSettingsSound", false);
        // Unless the preference is true, the music volume becomes 90 percent of its maximum,
        // truncated, so 15 becomes 13.
        if (!sound) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            float percent = 0.9f;
            int seventyVolume = (int) (audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percent);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    seventyVolume, 0);
        }

        Accept = (Button) findViewById(R.id.bmessageDialogYes);
        AcceptLAter = (Button) findViewById(R.id.bmessageDialogNo);

        try {

            AcceptLAter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SignalRService.isPreJobListShow = false;
                    finish();

                }
            });
            Accept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // finish only schedules the close, so the flag below is still cleared.
                    finish();

                    SignalRService.isPreJobListShow = false;

                }
            });


        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(),
                    Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    protected void onDestroy() {
        // The null check covers a player that was never created, and nulling it prevents a second
        // release.
        if (mplay != null) {
            mplay.release();
            mplay = null;
        }
        super.onDestroy();
    }

    /**
     * Left empty so the back key cannot dismiss the prompt.
     */
    @Override
    public void onBackPressed() {


    }

}
