/*
 * Formats integers with zero padding.
 */
package com.jc.senbayashi.util;

import java.text.DecimalFormat;

/**
 * 数字格式化管理类
 */
public class NumberHelper {

	/**
	 * 用于获取 整到10 的数 左侧补零
	 *
	 * @param i
	 *            待检测的数
	 * @return 返回至少两位的数字字符串
	 */
	public static String LeftPad_Tow_Zero(int i) {
		// The "00" pattern gives at least two digits: 5 gives "05", 123 gives "123", and -3 gives
		// "-03".
		DecimalFormat df = new DecimalFormat("00"); // 设置保留位数
		return df.format(i);
	}
}
