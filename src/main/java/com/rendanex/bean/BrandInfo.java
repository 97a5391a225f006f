/*
 * Nests public fields for a status, some text, and a data block holding a brand image plus grouped
 * item lists with price ranges.
 */
package com.rendanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 类描述：品牌
 */
public class BrandInfo implements Serializable {
	public String info;
	public int code;
	public Branddata data;
	/**
	 * These are non-static inner classes, so each instance needs an enclosing BrandInfo before it
	 * can be created.
	 */
	public class Branddata implements Serializable {
		public List<ServiceItem> serviceItem;
		public Brand brand;
	}
	

	public class Brand implements Serializable {
		public String image;
	}

	
	public class ServiceItem implements Serializable {
		public String category_id;
		public String category_title;
		public List<Listitem> list;
	}
	
	/**
	 * Prices are text, so comparing min against max needs parsing first; category_id repeats the
	 * group's id and nothing checks that they match.
	 */
	public class Listitem implements Serializable {
		public String id;
		public String category_id;
		public String name;
		public String maxPrice;
		public String minPrice;
		public String maxOriginPrice;
		public String minOriginPrice;
		public String description;
		public String img;
	}
	
}
