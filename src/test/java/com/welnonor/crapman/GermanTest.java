package com.welnonor.crapman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screens in German: Playfield.language is read once, so this class has a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class GermanTest {

	@Test
	public void screensShowGerman() throws Exception {
		ScreensTest.checkLanguage("Themen", "Geinformation", "Spieler", "Über Crapman");
	}

	@Test
	public void gameShowsGerman() throws Exception {
		PlayfieldTest.checkLanguage("Legen", "Aufnehmen", "Stapel: ", "Verlauf", "Spieler 2");
	}
}
