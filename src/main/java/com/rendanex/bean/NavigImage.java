/*
 * Read-only image, name and url; since there are no setters, they are filled only by reflection.
 */
package com.rendanex.bean;

public class NavigImage {
	private String image;
	private String name;
	private String url;

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
