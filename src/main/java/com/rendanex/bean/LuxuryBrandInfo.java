/*
 * Holds status fields, a token pair, a long time value, and brand names grouped into lists under a
 * per-group prefix.
 */
package com.rendanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 类描述：奢饰品品牌
 */
public class LuxuryBrandInfo implements Serializable {
	public String code;
	public String info;
	public String token_value;
	public String token;
	/**
	 * The only numeric field; code is text here.
	 */
	public long time;
	public MyData data;
	public class MyData{
		public List<DataTwo> brandList;	//品牌集合
		
	}
	public class DataTwo{
		public String prefix;	//品牌首字母（A-Z）
		public List<DataThree> list;
		
	}
	public class DataThree{
		public String brand_id;
		public String name;
		public String english_name;
	}
	
	
}
