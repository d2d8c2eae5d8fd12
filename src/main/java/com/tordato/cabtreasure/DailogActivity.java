/*
 * Shows the strings passed in the "update" extra as a list, speaks a fixed UK-English message
 * through TextToSpeech, and closes when OK is pressed. The speech engine created in onCreate is
 * stopped and shut down in onDestroy. Any exception during setup, such as an intent with no
 * extras, ends the activity.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.Locale;

public class DailogActivity extends Activity {

	Button btn;
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custom);

		// Get Extra of array data string.
		Intent intent=getIntent();
		Bundle b = intent.getExtras();
		String[] items = b.getStringArray("update");
		Log.i("log", String.valueOf(items));
		// Init ListView.
		lv = (ListView) findViewById(R.id.listView1);
		// Init Simple Array Adapter.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		// Bind to simple list item.
		lv.setAdapter(adapter);
		 PlaySound();
		btn = (Button) findViewById(R.id.btn1OK);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		}
		catch(Exception ex)
		{
			finish();
		}
	}
	 private void PlaySound() {
			String uk = "Your Follow on job has been Edited"; 
			speakUKLocalefare(uk);
			
		}
	TextToSpeech tts = null;
	private void speakUKLocalefare(final String UKtext) {
		// The text is spoken only inside onInit, once the engine has initialised; if
		// initialisation fails, nothing is spoken.
		tts = new TextToSpeech(this,new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					 // A negative result means UK English is unavailable, so the engine's default
					 // language is kept.
					 if (tts.isLanguageAvailable(Locale.UK) >= 0) {
						 tts.setLanguage(Locale.UK);
					 }
					
					tts.setPitch(0.8f);
					tts.setSpeechRate(0.6f);
					tts.speak(UKtext, TextToSpeech.QUEUE_ADD, null);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// tts stays null if setup failed before PlaySound ran.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}
}
