/*
 * Drives the app's launch flow under Robolectric. `launch` builds the splash activity from the
 * package's own launcher intent. `home` starts MainActivity from the intent the splash emitted and
 * waits until the catalogue static and the banner pager have loaded. `print` and `text` write the
 * home screen's banner count, dots, tiles and tabs to standard output. The first test walks the
 * three-page guide to its start button, and the second uses an earlier `startApp` call so that a
 * later launch skips the guide.
 */
package com.rendanex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rendanex.AppTest;
import com.rendanex.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start (the host's part): the backend stand-in runs, Robolectric creates MainApplication and launches the
 * launcher activity; the first start goes through the guide to the home screen, whose content is printed.
 */
public class AppStart extends AppTest {

	/**
	 * Resolving the launch intent through the package manager means the test starts whatever the
	 * manifest declares as launcher, which must be Splash or the cast fails.
	 */
	static Splash launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return (Splash) Robolectric.buildActivity(Splash.class, launch).setup().get();
	}

	static MainActivity home(Intent intent) {
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Clearing the static first makes the following wait observe this start's load rather than
		// a value left over from an earlier activity or test.
		MainActivity.dailylaunderinfo = null;
		MainActivity main = start(MainActivity.class, intent);
		waitFor(() -> MainActivity.dailylaunderinfo != null);
		ViewPager banner = (ViewPager) main.findViewById(R.id.home_viewPager);
		// Waiting for at least one banner page keeps callers from reading an empty adapter before
		// the banner answer arrives.
		waitFor(() -> banner.getAdapter().getCount() > 0);
		return main;
	}

	@Test
	public void firstStartGoesThroughTheGuideToTheHomeScreen() {
		Splash splash = launch();
		ImageView ad = (ImageView) splash.findViewById(R.id.splash_img);
		// The ad image only gets its click listener once the splash has its ad, so this wait marks
		// the point where the splash is ready; the three idle seconds then let its delayed
		// hand-over run.
		waitFor(() -> ad.hasOnClickListeners());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		ViewPager guide = (ViewPager) splash.findViewById(R.id.viewPagerId);
		LinearLayout dots = (LinearLayout) splash.findViewById(R.id.navigLayout);
		assertEquals(3, guide.getAdapter().getCount());
		View start = splash.findViewById(R.id.startBtnId);
		assertEquals(View.GONE, start.getVisibility());
		// Clicking the third dot moves the guide to its last page, which is the only step here
		// that makes the start button visible.
		dots.getChildAt(2).performClick();
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();

		MainActivity main = home(shadowOf(splash).getNextStartedActivity());
		print(main);
		// The home screen keeps one navigation dot per banner page, so the two counts must match.
		assertEquals(banner(main), ((LinearLayout) main.findViewById(R.id.home_navig_dots)).getChildCount());
	}

	@Test
	public void laterStartGoesStraightToTheHomeScreenAndTheAdOpensItsPage() {
		// The first launch's `startApp` call is what this test counts on to make the second launch
		// skip the guide, finish after three idle seconds and go straight to MainActivity.
		launch().startApp(null);
		Splash splash = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		home(shadowOf(splash).getNextStartedActivity());

		Splash again = launch();
		ImageView ad = (ImageView) again.findViewById(R.id.splash_img);
		waitFor(() -> ad.hasOnClickListeners());
		ad.performClick();
		Intent intent = shadowOf(again).getNextStartedActivity();
		assertEquals(SplashAD.class.getName(), intent.getComponent().getClassName());
		// The ad page needs a URL to load and shows the `name` extra as its title, so both extras
		// are checked on the intent the ad click produced.
		assertNotNull(intent.getStringExtra("url"));
		SplashAD page = start(SplashAD.class, intent);
		assertEquals(intent.getStringExtra("name"), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		page.onBackPressed();
		// Going back from the ad page must start MainActivity rather than only finishing back to
		// the splash.
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	static int banner(MainActivity main) {
		return ((ViewPager) main.findViewById(R.id.home_viewPager)).getAdapter().getCount();
	}

	static void print(MainActivity main) {
		System.out.println("Home screen: " + banner(main) + " banner images, dots "
				+ ((LinearLayout) main.findViewById(R.id.home_navig_dots)).getChildCount() + ", promo images "
				+ (((ImageView) main.findViewById(R.id.imageView1)).getDrawable() != null ? "shown" : "missing"));
		for (int id : new int[] { R.id.rl_usual, R.id.rl_suppor, R.id.rl_kuaixi, R.id.rl_recharge }) {
			System.out.println("  tile: " + text(main.findViewById(id)));
		}
		for (int id : new int[] { R.id.rb_home, R.id.rb_basket, R.id.rb_account }) {
			System.out.println("  tab: " + ((RadioButton) main.findViewById(id)).getText());
		}
	}

	/**
	 * Concatenates the texts of every TextView under the view, depth first, with no separators; a
	 * view that is neither a TextView nor a group adds nothing, so a tile holding labels "A" and
	 * "B" yields "AB".
	 */
	static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				b.append(text(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
