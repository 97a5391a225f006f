/*
 * Carries a text status, text info, four fixed numbered item lists and a two-level category tree;
 * a private id with a preset default is its only field with accessors.
 */
package com.rendanex.bean;

import java.io.Serializable;
import java.util.List;

public class DailylaundryInfo implements Serializable{
	public String code;
	public String info;
	public Data data;
	
	/**
	 * Starts as fixed text; setId replaces it with any value, null included.
	 */
	private String id="rcxy";
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public class Data{
		public WashList list;
		public List<Title> category_list;
	}
	
	public class WashList{
		public List<WashingInfo> category_7;
		public List<WashingInfo> category_9;
		public List<WashingInfo> category_13;
		public List<WashingInfo> category_12;
	}
	
	
	public class Title{
		public String id;
		public String parent_id;
		public String title;
		public String service_period;
		public String status;
		public String addtime;
		/**
		 * Son has no child list, so the tree stops at two levels.
		 */
		public List<Son> son;
		
	}
	
	public class Son{
		public String id;
		public String parent_id;
		public String title;
		public String service_period;
		public String status;
		public String addtime;
		
		
	}
}
