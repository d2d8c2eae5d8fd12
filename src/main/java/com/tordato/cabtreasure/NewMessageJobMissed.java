/*
 * Activity that shows an HTML message from its launching intent and plays an alert sound, which
 * may loop. How it closes depends on CommonObjects.HideMessage. With "0", it finishes after ten
 * seconds. With "1", it either uses the same timer (when BtnClearnGone is "gone") or shows an OK
 * button, which may open NotificationDetail before finishing. onDestroy stops and releases the
 * player.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class NewMessageJobMissed extends Activity
{
TextView newmsg ;
MediaPlayer mplay;
ImageButton btn_setsound;
Button HideMessage;
@Override
protected void onCreate(Bundle savedInstanceState) 
{
	  super.onCreate(savedInstanceState);
      setContentView(R.layout.newmessagemiss);
      
      newmsg=(TextView)findViewById(R.id.newmessage);
     
      
      
      // The intent must carry extras with a msg string, because getExtras() returns null when
      // there are none.
      String v=getIntent().getExtras().getString("msg");
      String v1= getIntent().getExtras().getString("BtnClearnGone");

      newmsg.setText(Html.fromHtml(v));
       
      // Looping defaults to "0". Only a looping extra equal to "1" makes the alert repeat until
      // onDestroy.
      String LoopSatus = "0";

      if (getIntent().hasExtra("looping")) {
          LoopSatus = getIntent().getExtras().getString("looping");
      }
      mplay=MediaPlayer.create(NewMessageJobMissed.this, R.raw.alert);
      
      if(LoopSatus.equals("1"))
      {
    	  mplay.setLooping(true);
      }
     
      
      // When OurPersonalSettingsSound is false (also its default), music volume is forced to 90%
      // of maximum without showing the system UI. For example, a maximum of 15 gives (int) 13.5,
      // which is 13.
      Boolean sound =PreferenceManager.getDefaultSharedPreferences(this).getBoolean("OurPersonalSettingsSound", false);
     
      if(!sound)
      {
      AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
      
    audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                    (int) (audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC) * 0.9f), 0);
      
      }
      // MediaPlayer.create returns null when the sound cannot be prepared, so playback starts only
      // for a real player.
      if (mplay != null)
    	  mplay.start();
      btn_setsound=(ImageButton)findViewById(R.id.btn_setsound);
    
    
       HideMessage= (Button)this.findViewById(R.id.btnOK);  
       HideMessage.setVisibility(View.GONE);

      // With "0", a delayed finish after 10000 ms closes the screen. A value other than "0" or "1"
      // sets no timer and leaves the button hidden.
      if(CommonObjects.HideMessage.equals("0"))
       {
    	  HideMessage.setVisibility(View.GONE);
		    
			 Handler hand=new Handler();
		        
		        hand.postDelayed(new Runnable()
		        {
					@Override
					public void run() 
			    	 {
						NewMessageJobMissed.this.finish();
			    	 }
				},10000);
				
       }
       else  if(CommonObjects.HideMessage.equals("1"))
       {
    	   
    	   
    	   try
           {
    		   
    		   // v1 holds the BtnClearnGone extra. A null value, or anything other than "gone",
    		   // shows the OK button instead of starting the timer.
    		   if(v1!=null && v1.equals("gone"))
    		   {
    			   HideMessage.setVisibility(View.GONE);
    			   Handler hand=new Handler();
    		        
    		        hand.postDelayed(new Runnable()
    		        {
    					@Override
    					public void run() 
    			    	 {
    						NewMessageJobMissed.this.finish();
    			    	 }
    				},10000);
    			   
    		   }
    		   else
    		   {
    		  HideMessage.setVisibility(View.VISIBLE);
    		   }
    	   HideMessage.setOnClickListener(new View.OnClickListener() 
    	    {

    	    	@Override
    	        public void onClick(View v1) 
    	        {
    	    		// An Updatearr string array is forwarded to NotificationDetail as argArray in
    	    		// a new task. Without it, OK only finishes this screen.
    	    		if(getIntent().hasExtra("Updatearr"))
    	    		{
    	    			Intent inn= new Intent(NewMessageJobMissed.this,NotificationDetail.class);
    	    			inn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    			inn.putExtra("argArray", getIntent().getStringArrayExtra("Updatearr"));
    	    			startActivity(inn);
    	    		
    	    		}
    	    						
    	    		NewMessageJobMissed.this.finish();
                     
    	        }
    	    });
    	    
    	   // Raises music volume to 90% of maximum and, unlike the automatic raise above, shows
    	   // the system volume UI. It is wired only on the "1" path.
    	   btn_setsound.setOnClickListener(new View.OnClickListener() 
   	    {
    		
		@Override
		public void onClick(View v) 
		{
			 AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
			audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                (int) (audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC) * 0.9  ), android.media.AudioManager.FLAG_SHOW_UI);
		}
   	    });
           }
           catch(Exception e)
           {
        // An exception while wiring the buttons becomes a short toast of its text instead of
        // ending onCreate abnormally.
        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();   
           }
       } 
       
       
}

@Override
protected void onDestroy()
{
	super.onDestroy();
	// Stopping here ends even a looping alert, whichever path finished the activity.
	if(mplay!=null)
	{
		mplay.stop();
		mplay.release();
	}

}
public void btn_OK_Click(View v)
{
	this.finish();
}

}
