package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu in-city place search options. */
public class PoiCitySearchOption {
	public String mCity;
	public String mKeyword;

	public PoiCitySearchOption city(String city) {
		mCity = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		return this;
	}
}
