package com.baidu.mapapi.map;

/** Stand-in for the Baidu map renderer: accepts its calls and draws nothing. */
public class BaiduMap {

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void clear() {
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
	}

	public void addOverlay(OverlayOptions options) {
	}

	public void setMyLocationData(MyLocationData data) {
	}
}
