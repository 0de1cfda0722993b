/*
 * Shows the game history passed in the "HISTORY_TEXT" intent extra. It titles the screen with a
 * string resource whose field name is Playfield.prefix followed by "button_history".
 */
package com.welnonor.crapman;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class History extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.history);
		
		TextView textview = (TextView) findViewById(R.id.historyTextView);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String holdHistory = extras.getString("HISTORY_TEXT");
			textview.setText(holdHistory);
		}
		
		String historyName = "History";

		try {
			// Looks up the R.string field by name through reflection. If the field is missing or
			// cannot be read, the exception is swallowed and the title stays "History".
			historyName = getString(R.string.class.getField(Playfield.prefix+"button_history").getInt(null));
		} catch (IllegalArgumentException | SecurityException
				| IllegalAccessException | NoSuchFieldException e) {
		}
		
		TextView historyTitle = (TextView) findViewById(R.id.historyHistoryTitle);
		historyTitle.setText(historyName);
	}
}
