/*
 * Checks that MainApplication's onCreate restores the login from the token stored in the userinfo
 * preferences, and that no login is present before a token is stored.
 */
package com.rendanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

	@Test
	public void restoresTheLoginFromTheStoredTokenAndStaysLoggedOutWithout() {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		assertFalse(MainApplication.getIslogin());

		app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("TOKEN_VALUE", "t-1").commit();
		// Running onCreate again makes the application read the preferences after the token
		// exists.
		app.onCreate();
		assertTrue(MainApplication.getIslogin());
		assertEquals("t-1", MainApplication.getToken_value());
	}
}
