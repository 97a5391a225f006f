/*
 * Read-only address record with coordinates. It has no setters or constructor, so its fields are
 * set only by reflection, such as JSON mapping or Java deserialization.
 */
package com.rendanex.bean;

import java.io.Serializable;

public class Addressbean implements Serializable {
	private String addressid;
	private String name;
	private String mobile;
	private String address;
	private String detail_address;
	private String is_default_address;
	/**
	 * The coordinates stay 0.0 when never set.
	 */
	private double lat;
	private double lng;

	public String getAddressid() {
		return addressid;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public String getIs_default_address() {
		return is_default_address;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
