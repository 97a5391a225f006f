/*
 * Groups two log lists under one data field: useLogArr entries carry a type and money, and
 * saveLogArr entries carry a total.
 */
package com.rendanex.bean;

import java.io.Serializable;
import java.util.List;

public class ConsumeInfo implements Serializable {
	public int code;
	public String info;
	public Balance data;
	/**
	 * Either list may be null if it was never filled.
	 */
	public class Balance implements Serializable{
		public List<UseLogArr> useLogArr;
		public List<SaveLogArr> saveLogArr;
		
	}
	public class UseLogArr implements Serializable{
		public String type;
		public String type_text;
		public String money;
		public String addtime;
	}
	public class SaveLogArr implements Serializable{
		public String type_text;
		public String total;
		public String addtime;
	}
}
