/*
 * Serializable product record that can be passed between screens as an Intent extra. Every field
 * has a setter except image, which can only be read.
 */
package com.rendanex.bean;

import java.io.Serializable;

public class GoodInfo implements Serializable {
	private String id;
	/**
	 * category and count are ints that start at 0; every other field is a String and is null until
	 * set.
	 */
	private int category;
	private int count;
	private String title;
	private String detail;
	private String image;
	/**
	 * The four money fields and the sale quantity are text as received, so any sum or comparison
	 * has to parse them first.
	 */
	private String price;
	private String original_price;
	private String sale_price;
	private String sale_quantity;
	private String discount;
	private String tips;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getSale_price() {
		return sale_price;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public String getSale_quantity() {
		return sale_quantity;
	}

	public void setSale_quantity(String sale_quantity) {
		this.sale_quantity = sale_quantity;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
