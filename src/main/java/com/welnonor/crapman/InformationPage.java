/*
 * Builds a two-pane help screen for the current language. The menu pane gets one clickable title
 * for each of three string-array resources. Clicking a title fills the content pane with that
 * array's entries, one text view per entry. The content pane starts out showing the language's
 * general information array. Titles are derived from the resource entry names, not from separate
 * strings.
 */
package com.welnonor.crapman;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class InformationPage extends Activity  {
	LinearLayout menu, content;
	ScrollView contentScrollview;
	TextView menuText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.information);
		
		menu = (LinearLayout) findViewById(R.id.infoMENUpartLLayout);
		content = (LinearLayout) findViewById(R.id.infoINFOpartLLayout);
		contentScrollview = (ScrollView) findViewById(R.id.scrollView1);
		
		// informations holds the menu's array resources, infoInt the array shown first, and
		// textForMenu the menu heading string.
		int informations[], infoInt, textForMenu;
		
		if (Playfield.language.equalsIgnoreCase(Playfield.enLanguage)) {
			int[] info = {R.array.rules, 
					R.array.special_cards, 
					R.array.playing
					};
			informations = info;
			infoInt = R.array.information;
			textForMenu = R.string.informationMenuTitle;
		} else if (Playfield.language.equalsIgnoreCase(Playfield.svLanguage)) {
			int[] info = {R.array.regler, 
					R.array.specialkort, 
					R.array.att_spela
					};
			informations = info;
			infoInt = R.array.informationen;
			textForMenu = R.string.svinformationMenuTitle;
		} else if (Playfield.language.equalsIgnoreCase(Playfield.geLanguage)) {
			int[] info = {R.array.gerules, 
					R.array.gespecial_cards, 
					R.array.geplaying
					};
			informations = info;
			infoInt = R.array.geinformation;
			textForMenu = R.string.geinformationMenuTitle;
		} else if (Playfield.language.equalsIgnoreCase(Playfield.frLanguage)) {
			int[] info = {R.array.frrules, 
					R.array.frspecial_cards, 
					R.array.frplaying
					};
			informations = info;
			infoInt = R.array.frinformation;
			textForMenu = R.string.frinformationMenuTitle;
		} else {
			int[] info = {R.array.rules, 
					R.array.special_cards, 
					R.array.playing
					};
			informations = info;
			infoInt = R.array.information;
			textForMenu = R.string.informationMenuTitle;
		}
		
		for(int i : informations){
			// A final copy is needed so the anonymous click listener can capture this loop's
			// resource id.
			final int id = i;
			TextView temp = new TextView(this, null, android.R.attr.textAppearanceMedium);
			temp.setTextColor(Color.WHITE);
			temp.setPadding(0, 2, 0, 2);
			// The title comes from the resource's entry name, for example special_cards becomes
			// "Special cards".
			temp.setText(formatForTitle(getResources().getResourceEntryName(id)));
			temp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setInformationContent(id);
				}
			});
			menu.addView(temp);
		}
		
		setInformationContent(infoInt);
		
		menuText = (TextView) findViewById(R.id.TextView22);
		menuText.setText(textForMenu);
	}
	
	private void setInformationContent(int i){
		try{
			// Keeps the child at index 0 and removes every later view, so lines from the previous
			// selection don't pile up. Any exception raised here is ignored.
			while(content.getChildAt(1) != null)
				content.removeView(content.getChildAt(1));
		}
		catch(Exception e){/*Do nothing*/}
		
		TextView title = (TextView) findViewById(R.id.infoINFOpartTitle);		
		title.setText(formatForTitle(getResources().getResourceEntryName(i)));
				
		String[] contents = getResources().getStringArray(i);
		for(String temptag : contents){
			final TextView temp = new TextView(this, null, android.R.attr.textAppearanceMedium);
			temp.setText(temptag);
			temp.setTextColor(Color.WHITE);
			temp.setPadding(5, 5, 10, 10);
			content.addView(temp);
		}
		// Jumps back to the top, so a newly chosen section is not shown at the old scroll
		// position.
		contentScrollview.scrollTo(0, 0);
	}
	
	private String formatForTitle(String toReturn){
		// Capitalises the first character, which needs a non-empty name. Underscores then become
		// spaces, for example att_spela becomes "Att spela".
		toReturn = (toReturn.substring(0,1).toUpperCase())+toReturn.substring(1,toReturn.length());
		toReturn = toReturn.replaceAll("_", " ");
		return toReturn;
	}
}
