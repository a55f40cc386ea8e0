/*
 * Builds paths for the app's database files.
 */
package com.jc.senbayashi.util;

import android.content.Context;

import java.io.File;

/**
 * 公共方法
 */
public class CommonUtil {
	private Context context;

	public CommonUtil(Context context) {
		this.context = context;
	}

	/**
	 * 应用数据库文件的路径, 所在目录不存在时先建好
	 */
	public String getDataBaseFile(String name) {
		File file = context.getDatabasePath(name);
		// mkdirs returns false when the folder already exists, so its result isn't checked.
		file.getParentFile().mkdirs();
		return file.getPath();
	}
}
