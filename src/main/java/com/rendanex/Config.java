/*
 * Holds process-wide constants for the package file name and its external-storage download folder,
 * plus mutable static user and address ids.
 */
package com.rendanex;

import android.os.Environment;

public final class Config {

	public static final String APK_NAME = "xyb.apk";

	/** APP文件下载目录 */
	public static final String UPGRADE_DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory() + "/rendanex/download/";
	
	public static final int FLAG_SPECIAL = 1;
	public static   int USER_ID = 0;
	public static   long ADDRESS_ID ;

}
