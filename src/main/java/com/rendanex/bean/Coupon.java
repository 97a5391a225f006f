/*
 * Holds a single read-only text, set only by reflection.
 */
package com.rendanex.bean;

public class Coupon {
	private String text;

	public String getText() {
		return text;
	}
}
