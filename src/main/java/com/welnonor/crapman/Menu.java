/*
 * Main menu screen. Its five text views act as buttons routed to this activity's onClick, which
 * opens the game, information, settings or about screens by intent action or closes the menu. On
 * start it shows a Toast warning when external storage is not mounted. For svLanguage it also
 * relabels the menu with Swedish string resources.
 */
package com.welnonor.crapman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Menu extends Activity implements View.OnClickListener {
	TextView playGameButton, informationButton, settingsButton, aboutButton, exitButton, appNameText;
	Intent nextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		
		//Instantiating the objects
		playGameButton = (TextView) findViewById(R.id.mainmenuPlayGame);
		informationButton = (TextView) findViewById(R.id.mainmenuInfo);
		settingsButton = (TextView) findViewById(R.id.mainmenuSettings);
		aboutButton = (TextView) findViewById(R.id.mainmenuAbout);
		exitButton = (TextView) findViewById(R.id.mainmenuExit);
		appNameText = (TextView) findViewById(R.id.menuAppNameText);
		
		//Setting actions
		playGameButton.setOnClickListener(this);
		informationButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		
		// Storage counts as available when it is mounted either read-only or read-write; every
		// other state triggers the warning.
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = true;
		}

		// Only enLanguage and svLanguage are handled here; any other language value gets neither
		// the storage warning nor relabelled buttons.
		if(Playfield.language.equalsIgnoreCase(Playfield.enLanguage)){
			if(!mExternalStorageAvailable){
				try {
					// The warning string id is found by field name through reflection on R.string.
					// If the lookup fails, the stack trace is printed and no Toast is shown.
					Toast.makeText(this, getString(R.string.class.getField("sdwarning").getInt(null)), Toast.LENGTH_LONG).show();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		} else if(Playfield.language.equalsIgnoreCase(Playfield.svLanguage)){
			if(!mExternalStorageAvailable){
				try {
					Toast.makeText(this, getString(R.string.class.getField("svsdwarning").getInt(null)), Toast.LENGTH_LONG).show();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
			appNameText.setText(R.string.svapp_name);
			playGameButton.setText(R.string.svplay_game);
			informationButton.setText(R.string.svinfo);
			settingsButton.setText(R.string.svsettings);
			aboutButton.setText(R.string.svabout);
			exitButton.setText(R.string.svexit);
		}
		
	}
 
	@Override public void onClick(View v) {	
		switch(v.getId()){
		case R.id.mainmenuPlayGame:
			// Each screen is opened by a custom action string, so it opens only if an activity
			// declares a filter for that action. nextView is reset to null once the activity has
			// been started.
			nextView = new Intent("android.mogle.intent.action.PLAYFIELD");
			startActivity(nextView);
			nextView = null;
			break;
			
		case R.id.mainmenuInfo:
			nextView = new Intent("android.mogle.intent.action.INFORMATIONPAGE");
			startActivity(nextView);
			nextView = null;
			break;
		
		case R.id.mainmenuSettings:
			nextView = new Intent("android.mogle.intent.action.SETTINGSPAGE");
			startActivity(nextView);
			nextView= null;
			break;		
			
		case R.id.mainmenuAbout:
			nextView = new Intent("android.mogle.intent.action.ABOUT");
			startActivity(nextView);
			nextView = null;
			break;
			
		case R.id.mainmenuExit:
			// finish closes only this menu activity.
			finish();
			break;
			
		default:
			Toast toast = Toast.makeText(this, v.getId(), 3000);
			toast.show();
		
		}
	}
}
