package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Baidu location device: start() reports, on the main thread, the place set in
 * stubs/places/location.properties (lat, lng, city, address; each overridable by a system property "location.KEY"),
 * again every scan span (at least 1000 ms) until stop().
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable report = new Runnable() {
		public void run() {
			BDLocation location = read();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
				l.onReceiveLocation(location);
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	/**
	 * The context is ignored.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation read() {
		Properties p = new Properties();
		File file = new File(System.getProperty("project.basedir", "."), "stubs/places/location.properties");
		// Reread on every report, so changes apply at the next scan; a missing file throws from
		// the main-thread callback.
		try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(System.getProperty("location.lat", p.getProperty("lat")));
		location.longitude = Double.parseDouble(System.getProperty("location.lng", p.getProperty("lng")));
		// Always the same radius, where the real client reports one per fix.
		location.radius = 30f;
		if (option.isNeedAddress) {
			location.city = System.getProperty("location.city", p.getProperty("city"));
			location.addrStr = System.getProperty("location.address", p.getProperty("address"));
		}
		return location;
	}
}
