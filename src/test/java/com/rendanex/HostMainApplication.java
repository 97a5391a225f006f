package com.rendanex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's part: Robolectric calls Application.onTerminate after every test (a device never does), and
 * MainApplication's onTerminate ends the process; here the host's teardown leaves the JVM running.
 */
@Implements(MainApplication.class)
public class HostMainApplication extends ShadowApplication {
	@Implementation
	protected void onTerminate() {
	}
}
