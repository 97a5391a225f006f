package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for a Baidu map camera change: a new centre, or a zoom to or by a level. */
public class MapStatusUpdate {
	public final LatLng target;
	public final float zoom;
	public final boolean zoomBy;

	MapStatusUpdate(LatLng target, float zoom, boolean zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}
}
