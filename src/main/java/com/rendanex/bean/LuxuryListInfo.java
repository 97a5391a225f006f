/*
 * Holds a page count and a list of items with text prices; code and insured_rate are integers
 * here, while LuxuryDetailInfo stores both as text.
 */
package com.rendanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 类描述：奢侈品列表
 */
public class LuxuryListInfo implements Serializable {
	public String info;
	public int code;
	public BrandData data;
	public class BrandData{
		public int pageCount;
		public List<BrandItem> serviceItem;
	}
	public class BrandItem{
		
		public String id;
		public String category_id;
		public String name;
		public int insured_rate;
		public String price;
		public String maxPrice;
		public String minPrice;
		public String maxOriginPrice;
		public String minOriginPrice;
		public String description;
		public String img;
	}
}
