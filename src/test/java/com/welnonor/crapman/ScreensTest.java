/*
 * Opens the Information, Settings and About screens through the same action intents the menu uses,
 * and checks their English texts and their behaviour. The static helpers open, text and
 * checkLanguage are shared: the game tests use them, and the French and German tests pass in their
 * own expected strings.
 */
package com.welnonor.crapman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Information, Settings and About in English, opened as Menu opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	static Activity open(String screen) throws Exception {
		// Builds the action from the fixed "android.mogle.intent.action." prefix and the screen's
		// name, for example "ABOUT", and hands it to StartTest.start.
		return StartTest.start(new Intent("android.mogle.intent.action." + screen));
	}

	static String text(Activity screen, int id) {
		// Casts to TextView, so the id must name a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The lines that the information page shows under its title. */
	static String[] lines(Activity information) {
		LinearLayout content = (LinearLayout) information.findViewById(R.id.infoINFOpartLLayout);
		// Child 0 of the content area is skipped, so n children give n - 1 lines; for example, 5
		// children give 4 lines.
		String[] lines = new String[content.getChildCount() - 1];
		for (int i = 0; i < lines.length; i++) lines[i] = ((TextView) content.getChildAt(i + 1)).getText().toString();
		return lines;
	}

	/** Opens Information, Settings and About and checks a text of each in the test's language. */
	static void checkLanguage(String topics, String overview, String players, String aboutTitle) throws Exception {
		Activity information = open("INFORMATIONPAGE");
		assertEquals(topics, text(information, R.id.TextView22));
		assertEquals(overview, text(information, R.id.infoINFOpartTitle));
		PreferenceActivity settings = (PreferenceActivity) open("SETTINGSPAGE");
		assertEquals(players, settings.findPreference("players").getTitle().toString());
		assertEquals(aboutTitle, text(open("ABOUT"), R.id.aboutTitleId));
	}

	@Test
	public void informationListsTopicsAndShowsTheClickedOne() throws Exception {
		Activity information = open("INFORMATIONPAGE");
		LinearLayout menu = (LinearLayout) information.findViewById(R.id.infoMENUpartLLayout);
		assertEquals("Topics", text(information, R.id.TextView22));
		// Four children: one at index 0, then the three topics, hence the i + 1 below.
		assertEquals(4, menu.getChildCount());
		String[] topics = {"Rules", "Special cards", "Playing"};
		for (int i = 0; i < topics.length; i++) assertEquals(topics[i], ((TextView) menu.getChildAt(i + 1)).getText().toString());

		assertEquals("Information", text(information, R.id.infoINFOpartTitle));
		// Before any click, the page shows one line per entry of R.array.information.
		assertEquals(information.getResources().getStringArray(R.array.information).length, lines(information).length);

		// Child 2 is "Special cards", the second topic after the one at index 0. Clicking it swaps
		// both the title and the lines.
		menu.getChildAt(2).performClick();
		assertEquals("Special cards", text(information, R.id.infoINFOpartTitle));
		String[] special = information.getResources().getStringArray(R.array.special_cards);
		assertEquals(special.length, lines(information).length);
		assertEquals(special[0], lines(information)[0]);
	}

	@Test
	public void settingsShowsSixPreferencesAndStoresThePlayerCount() throws Exception {
		PreferenceActivity settings = (PreferenceActivity) open("SETTINGSPAGE");
		// Counts the preferences at the top level of the screen.
		assertEquals(6, settings.getPreferenceScreen().getPreferenceCount());
		assertEquals("Player name", settings.findPreference("playerName").getTitle().toString());
		CheckBoxPreference tips = (CheckBoxPreference) settings.findPreference("showTips");
		assertEquals("Show tips while playing", tips.getSummary().toString());
		assertTrue(tips.isChecked());

		ListPreference players = (ListPreference) settings.findPreference("players");
		// "4" is the default count, and setting "2" writes it to the default shared preferences,
		// where Playfield reads it.
		assertEquals("4", players.getValue());
		players.setValue("2");
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(settings).getString("players", "4"));
	}

	@Test
	public void aboutShowsItsTexts() throws Exception {
		Activity about = open("ABOUT");
		assertEquals("About Crapman", text(about, R.id.aboutTitleId));
		// Only the start of the text is checked.
		assertTrue(text(about, R.id.textView2).startsWith("A shedding card game"));
	}
}
