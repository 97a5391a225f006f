/*
 * Describes one item: data holds text prices and an extra block of attribute groups, a flat
 * attribute list and sku entries, each sku with its own price.
 */
package com.rendanex.bean;

import java.io.Serializable;
import java.util.List;

public class LuxuryDetailInfo implements Serializable {
	public String info;
	public String code;
	public Data data;
	
	public class Data{
		public String id;
		public String name;
		public String img;
		public String insured_rate;
		public String minPrice;
		public String maxPrice;
		public String minOriginPrice;
		public String maxOriginPrice;
		public String price;
		public String description;
		public Extra extra;
	}
	
	public class Extra{
		public List<Attr> attr;
		public List<Sku> sku;
		public List<All_attr> all_attr;
	}
	/**
	 * Each group keeps its attributes in list; sort is text, so ordering by it needs parsing,
	 * because "10" sorts before "9" as text.
	 */
	public class Attr{
		public String category_id;
		public String category_name;
		public List<Attrs> list;

	}
	public class Attrs{
		public String attr_id;
		public String name;
		public String note;
		public String sort;

	}
	public class All_attr{
		public String id;
		public String name;
		public String parent_id;
		public String note;

	}
	/**
	 * The price here belongs to one sku and is separate from the price range on Data.
	 */
	public class Sku{
		public String id;
		public String status;
		public String service_id;
		public String price;
		public String sku;
		public String origin_price;
		public String sku_str;

	}
	
}
