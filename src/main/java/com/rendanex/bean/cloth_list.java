/*
 * Read-only number, money and service name, all text, filled only by reflection.
 */
package com.rendanex.bean;

public class cloth_list {
	private String number;
	private String money;
	private String service_name;

	public String getNumber() {
		return number;
	}

	public String getMoney() {
		return money;
	}

	public String getService_name() {
		return service_name;
	}
}
