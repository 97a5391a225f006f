/*
 * Holds data with a pay text, an order number and log entries that each repeat an ordernumber;
 * nothing checks that the two numbers match.
 */
package com.rendanex.bean;

import java.io.Serializable;
import java.util.List;

public class OrderFollow implements Serializable {
	public Data data;
	public String code;
	public String info;
	
	public class Data{
		public String pay_text;
		public String ordernumber;
		public List<LogList> log_list;

		/**
		 * Nested two levels deep, so a LogList needs a Data, which in turn needs an OrderFollow.
		 */
		public class LogList{
			public String id;
			public String ordernumber;
			public String selfcode;
			public String fromuser;
			public String addtime;
			public String beizhu1;
			public String beizhu2;
			public String beizhu3;
			public String beizhu4;
			public String status;
		}
	}
}
