/*
 * Serializable address record, so it can travel as an Intent extra. sex and addressid can only be
 * written, while name, mobile and address can be both read and written.
 */
package com.rendanex.bean;

import java.io.Serializable;

public class AddressInfo implements Serializable {
	private String name;
	private String mobile;
	private String address;
	private String sex;
	private int addressid;
	/**
	 * An int flag here, while Addressbean holds a field of the same name as a String.
	 */
	private int is_default_address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAddressid(int addressid) {
		this.addressid = addressid;
	}

	public int getIs_default_address() {
		return is_default_address;
	}
}
