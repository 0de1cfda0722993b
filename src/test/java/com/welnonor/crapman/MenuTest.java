/*
 * Drives the main menu under Robolectric, opened through the MENU action just as the app opens it.
 * One test clicks each button in turn, checks the class of the activity that the click started,
 * and checks that Exit finishes the menu. The other checks the storage warning toast. Storage
 * state is set before the menu opens, because the warning is judged when the menu opens.
 */
package com.welnonor.crapman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Compared word for word with the toast text, so it must match the English string the menu
	 * shows.
	 */
	private static final String WARNING = "No storage card: games can't be saved.";

	private Activity menu() throws Exception {
		return ScreensTest.open("MENU");
	}

	@Test
	public void eachButtonOpensItsScreenAndExitFinishes() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity menu = menu();
		// Parallel arrays: the button at index i must start the screen class at the same index.
		int[] buttons = {R.id.mainmenuPlayGame, R.id.mainmenuInfo, R.id.mainmenuSettings, R.id.mainmenuAbout};
		Class<?>[] screens = {Playfield.class, InformationPage.class, SettingsPage.class, About.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the intent that this click produced off the shadow's
			// queue, so each pass checks only its own button.
			Activity screen = StartTest.start(shadowOf(menu).getNextStartedActivity());
			assertEquals(screens[i], screen.getClass());
		}
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.mainmenuExit).performClick();
		assertTrue(menu.isFinishing());
		// With storage mounted, the warning must not have been shown at any point during the
		// clicks.
		assertFalse(ShadowToast.showedToast(WARNING));
	}

	@Test
	public void storageNotMountedShowsTheWarning() throws Exception {
		// The state is set before opening, so the menu sees removed storage when it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu();
		assertEquals(WARNING, ShadowToast.getTextOfLatestToast());
	}
}
