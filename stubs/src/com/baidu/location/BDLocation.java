package com.baidu.location;

/** Stand-in for a Baidu location fix. */
public class BDLocation {
	/**
	 * Baidu's class has setters; here only same-package code sets these.
	 */
	double latitude, longitude;
	float radius;
	String city, addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
