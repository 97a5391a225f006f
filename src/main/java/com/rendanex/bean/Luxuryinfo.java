/*
 * Brand entry with a public brand_id and a read-only logo string.
 */
package com.rendanex.bean;

public class Luxuryinfo {
	public String brand_id;
	private String logo;

	public String getLogo() {
		return logo;
	}
}
