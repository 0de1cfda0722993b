/*
 * Shows the about screen and replaces its title and body text with the matching string resources
 * when Playfield.language equals svLanguage, geLanguage or frLanguage, ignoring case.
 */
package com.welnonor.crapman;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class About extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.about);
		
		TextView aboutTitleText = (TextView) findViewById(R.id.aboutTitleId);
		TextView aboutText = (TextView) findViewById(R.id.textView2);
		
		// English, and any language value not matched below, keeps the text the about layout
		// already holds, because no setText call runs.
		if(!Playfield.language.equalsIgnoreCase(Playfield.enLanguage)){
			if(Playfield.language.equalsIgnoreCase(Playfield.svLanguage)){
				aboutTitleText.setText(R.string.svaboutTitle);
				aboutText.setText(R.string.svaboutText);
			} else 	if(Playfield.language.equalsIgnoreCase(Playfield.geLanguage)){
				aboutTitleText.setText(R.string.geaboutTitle);
				aboutText.setText(R.string.geaboutText);
			} else if(Playfield.language.equalsIgnoreCase(Playfield.frLanguage)){
				aboutTitleText.setText(R.string.fraboutTitle);
				aboutText.setText(R.string.fraboutText);
			}
		}
	}
}
