/*
 * Mutable basket line, filled through setters; category_id can be written but not read back.
 */
package com.rendanex.bean;

/**
 * Not Serializable, unlike GoodInfo and WashingInfo, so it cannot be put into an Intent as a
 * Serializable extra.
 */
public class BasketCloth {
	private String category_id;
	private String description;
	private String name;
	/**
	 * Counts and money are kept as text, so callers must parse them before any arithmetic and
	 * expect null until they are set.
	 */
	private String number;
	private String service_id;
	private String servermoney;
	private String skuId;

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getServermoney() {
		return servermoney;
	}

	public void setServermoney(String servermoney) {
		this.servermoney = servermoney;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
}
