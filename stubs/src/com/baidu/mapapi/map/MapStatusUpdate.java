package com.baidu.mapapi.map;

/** Stand-in for a Baidu map camera change (the stand-in map draws nothing). */
public class MapStatusUpdate {
}
