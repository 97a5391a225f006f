package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for a Baidu place detail answer (never requested by the code). */
public class PoiDetailResult extends SearchResult {
	private String address;

	public String getAddress() {
		return address;
	}
}
