/*
 * Inflates the settings screen from the preferences resource, then relabels its six entries for
 * the language held in Playfield.language. That value is compared case-insensitively with four
 * language constants in turn. The first match sets the title and summary of every entry from that
 * language's prefixed string resources. If none matches, the labels stay as the resource declares
 * them. Each branch also seeds a player name from its own resources, but only while nothing is
 * stored under "playerName", so a name the player already saved is never replaced. The framework
 * itself reads and writes the values under the keys looked up below.
 */
package com.welnonor.crapman;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class SettingsPage extends PreferenceActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// These keys must match the keys in the preferences resource, and each cast must match the
		// declared widget type. A missing key yields null, which fails at the first label call. A
		// mismatched type throws ClassCastException before any labelling happens.
		EditTextPreference playerName = (EditTextPreference) findPreference("playerName");
		ListPreference players = (ListPreference) findPreference("players");
		CheckBoxPreference showTips = (CheckBoxPreference) findPreference("showTips");
		CheckBoxPreference showMoves = (CheckBoxPreference) findPreference("showMoves");
		CheckBoxPreference showSplash = (CheckBoxPreference) findPreference("showSplash");
		CheckBoxPreference showSave = (CheckBoxPreference) findPreference("showSave");


		// Only one branch runs. All four repeat the same calls with different resource prefixes,
		// so an entry added to the screen has to be labelled in every branch.
		if(Playfield.language.equalsIgnoreCase(Playfield.enLanguage)){
			// The preferences are inflated already, too late for a default value, so the default
			// name is stored here while nothing has been stored yet under "playerName".
			if(playerName.getText() == null) playerName.setText(getString(R.string.settingsDefaultPlayerName));
			// Titles and summaries are set from resource ids, so the strings follow the branch and
			// not the device locale.
			playerName.setTitle(R.string.settingsTitlePlayerName);
			playerName.setSummary(R.string.settingsSummaryPlayerName);
			
			players.setTitle(R.string.settingsTitlePlayers);
			players.setSummary(R.string.settingsSummaryPlayers); 
			
			showTips.setTitle(R.string.settingsTitleTips);
			showTips.setSummary(R.string.settingsSummaryTips); 
			
			showMoves.setTitle(R.string.settingsTitleMoves);
			showMoves.setSummary(R.string.settingsSummaryMoves); 
			
			showSplash.setTitle(R.string.settingsTitleSplash);
			showSplash.setSummary(R.string.settingsSummarySplash); 
			
			showSave.setTitle(R.string.settingsTitleSave);
			showSave.setSummary(R.string.settingsSummarySave); 
		}
		else if(Playfield.language.equalsIgnoreCase(Playfield.svLanguage)){
			if(playerName.getText() == null) playerName.setText(getString(R.string.svsettingsDefaultPlayerName));
			playerName.setTitle(R.string.svsettingsTitlePlayerName);
			playerName.setSummary(R.string.svsettingsSummaryPlayerName);
			
			players.setTitle(R.string.svsettingsTitlePlayers);
			players.setSummary(R.string.svsettingsSummaryPlayers); 
			
			showTips.setTitle(R.string.svsettingsTitleTips);
			showTips.setSummary(R.string.svsettingsSummaryTips); 
			
			showMoves.setTitle(R.string.svsettingsTitleMoves);
			showMoves.setSummary(R.string.svsettingsSummaryMoves); 
			
			showSplash.setTitle(R.string.svsettingsTitleSplash);
			showSplash.setSummary(R.string.svsettingsSummarySplash); 
			
			showSave.setTitle(R.string.svsettingsTitleSave);
			showSave.setSummary(R.string.svsettingsSummarySave); 
		}
		else if(Playfield.language.equalsIgnoreCase(Playfield.geLanguage)){
			if(playerName.getText() == null) playerName.setText(getString(R.string.gesettingsDefaultPlayerName));
			playerName.setTitle(R.string.gesettingsTitlePlayerName);
			playerName.setSummary(R.string.gesettingsSummaryPlayerName);
			
			players.setTitle(R.string.gesettingsTitlePlayers);
			players.setSummary(R.string.gesettingsSummaryPlayers); 
			
			showTips.setTitle(R.string.gesettingsTitleTips);
			showTips.setSummary(R.string.gesettingsSummaryTips); 
			
			showMoves.setTitle(R.string.gesettingsTitleMoves);
			showMoves.setSummary(R.string.gesettingsSummaryMoves); 
			
			showSplash.setTitle(R.string.gesettingsTitleSplash);
			showSplash.setSummary(R.string.gesettingsSummarySplash); 
			
			showSave.setTitle(R.string.gesettingsTitleSave);
			showSave.setSummary(R.string.gesettingsSummarySave); 
		}
		else if(Playfield.language.equalsIgnoreCase(Playfield.frLanguage)){
			if(playerName.getText() == null) playerName.setText(getString(R.string.frsettingsDefaultPlayerName));
			playerName.setTitle(R.string.frsettingsTitlePlayerName);
			playerName.setSummary(R.string.frsettingsSummaryPlayerName);
			
			players.setTitle(R.string.frsettingsTitlePlayers);
			players.setSummary(R.string.frsettingsSummaryPlayers); 
			
			showTips.setTitle(R.string.frsettingsTitleTips);
			showTips.setSummary(R.string.frsettingsSummaryTips); 
			
			showMoves.setTitle(R.string.frsettingsTitleMoves);
			showMoves.setSummary(R.string.frsettingsSummaryMoves); 
			
			showSplash.setTitle(R.string.frsettingsTitleSplash);
			showSplash.setSummary(R.string.frsettingsSummarySplash); 
			
			showSave.setTitle(R.string.frsettingsTitleSave);
			showSave.setSummary(R.string.frsettingsSummarySave); 
		}
	}
}
