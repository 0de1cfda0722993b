/*
 * Runs the app's launch under Robolectric the way the system would: an intent is resolved against
 * the manifest, the named class is loaded by reflection and built through its lifecycle, and the
 * intent the started screen sends is fed back through the same path. The second screen is reached
 * only through what the first one actually sent, never by naming its class directly.
 */
package com.welnonor.crapman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start, as the system does it: the launcher intent resolves through the manifest to
 * Splash, whose timer starts the menu. Prints the menu's labels.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Resolves the intent through the manifest and starts the activity it names. */
	static Activity start(Intent intent) throws ClassNotFoundException {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// resolveActivity gives null when no manifest entry matches, so this fails with the
		// intent's text instead of a NullPointerException on the next line.
		assertNotNull("no activity for " + intent, info);
		// asSubclass throws ClassCastException if the manifest names a class that is not an
		// Activity.
		Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() drives create, start, postCreate, resume and visible, so the screen is in the
		// state a user would see.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts what the launcher starts: the MAIN/LAUNCHER activity of this package. */
	static Activity launch() throws ClassNotFoundException {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	@Test
	public void launcherStartsSplashThenMenu() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity splash = launch();
		assertTrue(splash instanceof Splash);

		Intent next = null;
		// Polls up to 100 rounds of 100 ms, about ten seconds, stopping early once an intent is
		// seen and the splash is finishing; the first intent is kept because
		// getNextStartedActivity takes it off the queue.
		for (int i = 0; i < 100 && (next == null || !splash.isFinishing()); i++) {
			Thread.sleep(100);
			if (next == null) next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash started nothing", next);
		assertTrue("the splash stays open", splash.isFinishing());

		Activity menu = start(next);
		assertTrue(menu instanceof Menu);
		int[] labels = {R.id.menuAppNameText, R.id.mainmenuPlayGame, R.id.mainmenuInfo,
				R.id.mainmenuSettings, R.id.mainmenuAbout, R.id.mainmenuExit};
		StringBuilder shown = new StringBuilder();
		// The cast expects each id to be a TextView in the menu's layout; an id missing from it
		// gives a NullPointerException.
		for (int id : labels) shown.append(((TextView) menu.findViewById(id)).getText()).append('\n');
		System.out.print(shown);
		// Each label is followed by a newline, so the expected text ends in one too.
		assertEquals("Crapman\nPlay game\nInformation\nSettings\nAbout\nExit\n", shown.toString());
	}

	@Test
	public void withoutTheSplashTheMenuOpensAtOnce() throws Exception {
		// commit() writes at once, so the setting is in place before launch starts the first
		// screen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("showSplash", false).commit();
		// No polling here: the menu must already have been started by the time setup returns.
		assertTrue(start(shadowOf(launch()).getNextStartedActivity()) instanceof Menu);
	}
}
