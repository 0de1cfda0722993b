/*
 * Runs the screen checks under the Swedish resource qualifier, reusing the helpers of ScreensTest
 * and PlayfieldTest with Swedish expected strings.
 */
package com.welnonor.crapman;

import static com.welnonor.crapman.ScreensTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens in Swedish: Playfield.language is read once, so this class has a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sv")
public class SwedishTest {

	@Test
	public void menuShowsSwedishLabelsAndWarning() throws Exception {
		// Storage is reported as removed so the menu raises its no-card warning, which is checked
		// last as the latest toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity menu = ScreensTest.open("MENU");
		assertEquals("Skitgubbe", text(menu, R.id.menuAppNameText));
		assertEquals("Spela", text(menu, R.id.mainmenuPlayGame));
		assertEquals("Information", text(menu, R.id.mainmenuInfo));
		assertEquals("Inställningar", text(menu, R.id.mainmenuSettings));
		assertEquals("Om spelet", text(menu, R.id.mainmenuAbout));
		assertEquals("Avsluta", text(menu, R.id.mainmenuExit));
		assertEquals("Inget minneskort: spel kan inte sparas.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screensShowSwedish() throws Exception {
		// The strings are passed by position, so their order must match the parameters of
		// ScreensTest.checkLanguage.
		ScreensTest.checkLanguage("Ämnen", "Informationen", "Spelare", "Om Skitgubbe");
	}

	@Test
	public void gameShowsSwedish() throws Exception {
		// As above, the five strings follow the parameter order of PlayfieldTest.checkLanguage.
		PlayfieldTest.checkLanguage("Lägg", "Ta upp", "Högen: ", "Historik", "Spelare 2");
	}
}
