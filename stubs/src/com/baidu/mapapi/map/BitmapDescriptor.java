package com.baidu.mapapi.map;

/** Stand-in for a Baidu map marker image: the drawable resource id. */
public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
