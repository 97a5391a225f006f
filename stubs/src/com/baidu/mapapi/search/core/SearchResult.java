package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search result base: its error state. */
public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}

	public ERRORNO error;
}
