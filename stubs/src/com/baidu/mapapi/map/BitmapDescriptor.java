package com.baidu.mapapi.map;

/** Stand-in for a Baidu map marker image (the stand-in map draws nothing). */
public class BitmapDescriptor {
}
