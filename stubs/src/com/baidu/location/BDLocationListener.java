package com.baidu.location;

/** Stand-in for the Baidu location listener. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
