/*
 * Shows a row of card images, one ImageView for each drawable name in the "IMAGE_NAMES"
 * string-array extra, added in array order.
 */
package com.welnonor.crapman;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Inspectcards extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.inspectcards);
		
		LinearLayout cardHolder = (LinearLayout) findViewById(R.id.linearLayout1);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String[] cardNames = extras.getStringArray("IMAGE_NAMES");
			
			for(String name : cardNames){
				ImageView temp = new ImageView(this);
				temp.setImageDrawable(getCardImage(name));
				cardHolder.addView(temp);
			}
		}
	}
	
	private Drawable getCardImage(String saveName){
		// The name is resolved to a drawable id at runtime; a name with no matching drawable gives
		// id 0, for which getDrawable throws.
		String uri = "drawable/"+saveName;
		int imageResource = getResources().getIdentifier(uri, null, getPackageName());
		return getResources().getDrawable(imageResource);
	}
}
