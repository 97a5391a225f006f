/*
 * Serializable wash-item record, shown by WashingInfoAdapter in WasitFragment's lists. id, skuid,
 * mcount, name, title and price have setters; the other fields have only getters and so come from
 * reflection-based mapping.
 */
package com.rendanex.bean;

import java.io.Serializable;

public class WashingInfo implements Serializable {
	private String id;
	private String skuid;
	/**
	 * mcount and quantity are ints that start at 0; every other field is a String and is null
	 * until set.
	 */
	private int mcount;
	private String name;
	private String title;
	private String price;
	/**
	 * The prices and the insured rate are text, so callers must parse them before any arithmetic.
	 */
	private String salePrice;
	private String promotion_price;
	private String tips;
	private int quantity;
	private String insured_rate;
	private String img;
	private String tips_img;
	private String description;
	private String detailUrl;
	private String content;
	private String service_id;
	private String category_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSkuid() {
		return skuid;
	}

	public void setSkuid(String skuid) {
		this.skuid = skuid;
	}

	public int getMcount() {
		return mcount;
	}

	public void setMcount(int mcount) {
		this.mcount = mcount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getPromotion_price() {
		return promotion_price;
	}

	public String getTips() {
		return tips;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getInsured_rate() {
		return insured_rate;
	}

	public String getImg() {
		return img;
	}

	public String getTips_img() {
		return tips_img;
	}

	public String getDescription() {
		return description;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getContent() {
		return content;
	}

	public String getService_id() {
		return service_id;
	}

	public String getCategory_id() {
		return category_id;
	}
}
