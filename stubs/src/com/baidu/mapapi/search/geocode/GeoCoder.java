package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu geocoder (only its type is used). */
public class GeoCoder {
}
