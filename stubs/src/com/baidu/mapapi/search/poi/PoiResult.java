package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Stand-in for a Baidu place search answer. */
public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;
	private final List<CityInfo> cities;

	/**
	 * Built only by PoiSearch here; the unused list is null.
	 */
	PoiResult(ERRORNO error, List<PoiInfo> pois, List<CityInfo> cities) {
		this.error = error;
		this.pois = pois;
		this.cities = cities;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public List<CityInfo> getSuggestCityList() {
		return cities;
	}
}
