/*
 * Opens the menu activity through its intent action. When the "showSplash" preference is on (the
 * default when unset), it first shows the splash layout for two seconds on a timer thread. When
 * the preference is off, it opens the menu at once.
 */
package com.welnonor.crapman;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class Splash extends Activity {
	final Intent nextActivity = new Intent("android.mogle.intent.action.MENU");
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        if(prefs.getBoolean("showSplash", true)){
	        setContentView(R.layout.main);
	        
			Thread timer = new Thread() {
			  public void run() {
			    try {
			      sleep(2000);
			      // onPause has finished the splash when the user left it: the menu stays closed.
			      if(!Splash.this.isFinishing()) startActivity(nextActivity); 
			      sleep(1000);
			    } catch (InterruptedException e) {
			      e.printStackTrace();
			    }
			    finally {
			      // This runs even after an interrupted sleep, so the splash is still closed.
			      Splash.this.finish();
			    }
			  }
			};
			
			timer.start();
		} else {
			startActivity(nextActivity); 
		}
    }
    
    protected void onPause()
    {
    	super.onPause();
    	// Leaving the splash for any reason ends it, and the timer thread checks this before
    	// opening the menu.
    	finish();
    } 
}
