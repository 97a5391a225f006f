/*
 * Name entry with a prefix and an English name. brand_id is public and has a setter but no getter,
 * so readers access the field directly.
 */
package com.rendanex.bean;

public class ClassifyInfo {
	public String brand_id;
	private String prefix;
	private String name;
	private String english_name;

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnglish_name() {
		return english_name;
	}

	public void setEnglish_name(String english_name) {
		this.english_name = english_name;
	}
}
