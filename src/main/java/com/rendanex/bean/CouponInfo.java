/*
 * Holds a status code, some text and a list of records whose every field, counts and times
 * included, is stored as text.
 */
package com.rendanex.bean;

import java.io.Serializable;
import java.util.List;

public class CouponInfo implements Serializable {
	public int code;
	public String info;
	/**
	 * Unlike BrandInfo or LuxuryListInfo, data is a list of records rather than a single object.
	 */
	public List<Data> data;
	
	public class Data implements Serializable{
		public String id;
		public String customerid;
		public String description;
		public String type;
		public String addtime;
		public String starttime;
		public String endtime;
		public String status;
		public String max_money;
		public String disable;
		public String coupon_num;
		public String balance;
		public String from;
		public String note;
		public String times;
		public String max_times;
		public String usetime;
		public String freight;
		public String isNew;
		public String calc_level;
		
	}
	

	
}
