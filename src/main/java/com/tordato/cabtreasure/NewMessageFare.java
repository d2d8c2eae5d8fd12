/*
 * Shows the trip's total fare in a non-cancelable dialog, prefixed with "£", with a discount row
 * when the "discount" extra is above zero. It may also read a fare announcement aloud. Speech
 * follows a chain: confirmTTSData starts the engine's data check with request code 12,
 * onActivityResult creates the TextToSpeech engine only if the check passes, and onInit speaks
 * voiceString when CommonObjects.EnableMeterVoice is "1". The screen closes itself after five
 * minutes or when OK is tapped. onDestroy dismisses the dialog and shuts the engine down.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class NewMessageFare extends Activity {

    Button HideMessage;

    private TextToSpeech tts;
    String VoiceString;
    private boolean isTTSInitialized = false;
    TextView newmsg;

    Dialog dialog;
    /**
     * Points at the running instance. onDestroy clears it only while it still points here, so a
     * newer instance that replaced it is not wiped.
     */
    public static NewMessageFare TotalFares_activity;
    ImageButton btn_setsound;
    float discoutVal,waitVal,bookFeeVal,parkVal,extrasVal,faresVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TotalFares_activity = this;
        // The check's result, and therefore any speech, is delivered only after onCreate returns,
        // by which time VoiceString has been read.
        confirmTTSData();

        Bundle bundel = getIntent().getExtras();
        String msg = bundel.getString("msg");
        try {
            // Bundle.getFloat returns 0 for a missing key, so without a "discount" extra the
            // discount row stays hidden.
            discoutVal=getIntent().getExtras().getFloat("discount");
            waitVal=getIntent().getExtras().getFloat("waiting");
            bookFeeVal=getIntent().getExtras().getFloat("bookingfee");
            parkVal=getIntent().getExtras().getFloat("parking");
            extrasVal=getIntent().getExtras().getFloat("extras");
            faresVal=getIntent().getExtras().getFloat("fares");

        } catch (Exception e) {

        }
        VoiceString = getIntent().getExtras().getString("voiceString");
        showMeterFareDialog(msg);

            SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
            boolean sound = sp.getBoolean("OurPersonalSettingsSound", false);
            if (!sound) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                float percent = 0.9f;
                int seventyVolume = (int) (audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percent);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        seventyVolume, 0);
            }

            // close the screen automatically after five minutes
            Handler handler = new Handler();
            try {
                // The delay is 5 × 60 × 1000 = 300000 milliseconds. The Runnable runs on the main
                // thread, where the Handler was created.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        finish();

                    }
                }, 5 * 60 * 1000);


            } catch (Exception ex) {

                ex.printStackTrace();

            }

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (tts != null) {
            // Frees the speech engine. Resetting isTTSInitialized stops speakUKLocalefare from
            // using it afterwards.
            tts.shutdown();
            tts = null;
        }
        isTTSInitialized = false;
        if (TotalFares_activity == this) {
            TotalFares_activity = null;
        }
        super .onDestroy();
    }

    public void btn_OK_Click(View v) {
        finish();

    }

    private void speakUKLocalefare(String s) {
        try {

            if (isTTSInitialized) {
                // isLanguageAvailable returns zero or a positive code when UK English is usable.
                // For a negative code the engine keeps its current language.
                if (tts.isLanguageAvailable(Locale.UK) >= 0) {
                    tts.setLanguage(Locale.UK);
                }
                // Pitch 0.8 and rate 0.6 are below the normal 1.0, so the fare is spoken lower and
                // slower. QUEUE_ADD appends the text after anything already queued.
                tts.setPitch((float) 0.8);
                tts.setSpeechRate((float) 0.6);
                tts.speak(s.toString(), TextToSpeech.QUEUE_ADD, null);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Initialize text to speech engine
     */
    private void initializeTTS() {

        try {
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                /**
                 * Checks if Text-to-Speech Engine is setup successfully &
                 * speaks the given text
                 */
                @Override
                public void onInit(int status) {
                    // Called asynchronously once the engine is ready. Speech is attempted only on
                    // success and when EnableMeterVoice equals "1".
                    if (status == TextToSpeech.SUCCESS) {
                        isTTSInitialized = true;
                        if (Build.VERSION.SDK_INT >= 8 && CommonObjects.EnableMeterVoice.equals("1")) {

                            speakUKLocalefare(
                                    VoiceString);
                        }
                    } else {
                        isTTSInitialized = false;
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * This method is called to check availability of Local or file based
     * Text-to-Speech Data
     */
    private void confirmTTSData() {
        // check if text-to-speech data is installed
        try {

            Intent intent = new Intent();
            intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // Request code 12 must match the check in onActivityResult. If no activity handles the
            // check, the engine is never created and nothing is spoken.
            startActivityForResult(intent, 12);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code must be the same as in confirmTTSData()
        if (requestCode == 12) {
            // Any other result leaves tts null, so no speech happens.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                try {

                    initializeTTS();
                } catch (Exception e) {

                }
            }
        }
    }

    public void showMeterFareDialog(String totalValue) {
        try {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.totalcharges_lyt);
            TextView grandTotal=(TextView) dialog.findViewById(R.id.promoCode);
            if(discoutVal>0) {
                ((TextView) dialog.findViewById(R.id.discount)).setText(String.format("%.2f", discoutVal) + " (Applied)");
                dialog.findViewById(R.id.discoutLyt).setVisibility(View.VISIBLE);
            }

            grandTotal.setText("£" + totalValue);
            TextView btn_OK = (TextView) dialog.findViewById(R.id.apply_code);
            TextView btn_cancel = (TextView) dialog.findViewById(R.id.pr_cancel);
            ImageView btn_g = (ImageView) dialog.findViewById(R.id.incbtn);
            ImageView btn_h = (ImageView) dialog.findViewById(R.id.decbtn);
            btn_cancel.setVisibility(View.GONE);
            btn_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only schedules the close, so the dismiss below still runs; onDestroy
                    // would dismiss the dialog anyway.
                    finish();
                    dialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            dialog.show();

        } catch (Exception ce) {
            ce.printStackTrace();
        }
    }
}
