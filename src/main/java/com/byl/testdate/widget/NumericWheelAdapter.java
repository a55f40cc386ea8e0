/*
 * Supplies wheel row text as consecutive integers from minValue to maxValue inclusive, optionally
 * passed through a String.format pattern; WheelView reads rows by index.
 */
package com.byl.testdate.widget;

/**
 * 滚轮的数字项: 从 minValue 到 maxValue, 可按 format 格式化
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * Index 0 maps to minValue; e.g. min 1 and index 4 give 5, shown as "05" with format "%02d".
	 */
	public String getItem(int index) {
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
