package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map renderer: keeps what it was given (overlays, last status update, my location). */
public class BaiduMap {
	public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	public MapStatusUpdate lastStatus;
	public MyLocationData myLocationData;
	public boolean myLocationEnabled;
	public float maxZoom, minZoom;

	public void animateMapStatus(MapStatusUpdate update) {
		lastStatus = update;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void clear() {
		overlays.clear();
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}
}
