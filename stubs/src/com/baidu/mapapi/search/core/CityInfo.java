package com.baidu.mapapi.search.core;

/** Stand-in for a Baidu search city suggestion. */
public class CityInfo {
	public String city;
}
