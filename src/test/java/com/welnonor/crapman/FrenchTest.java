package com.welnonor.crapman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screens in French: Playfield.language is read once, so this class has a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class FrenchTest {

	@Test
	public void screensShowFrench() throws Exception {
		ScreensTest.checkLanguage("Sujets", "Frinformation", "Joueurs", "À propos de Crapman");
	}

	@Test
	public void gameShowsFrench() throws Exception {
		PlayfieldTest.checkLanguage("Poser", "Ramasser", "Pioche : ", "Historique", "Joueur 2");
	}
}
