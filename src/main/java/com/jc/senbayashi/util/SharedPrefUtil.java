/*
 * Static getters and setters over the app's default SharedPreferences. Every save calls commit,
 * which writes synchronously and ignores the returned success flag. Byte arrays and doubles are
 * stored as strings, so they must be read back with the matching getBytes or getDouble, not with a
 * getter for another type. Reading a key through a getter of a different stored type makes
 * SharedPreferences throw ClassCastException.
 */
package com.jc.senbayashi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * 公共方法
 *
 */
public class SharedPrefUtil {

	/**
	 * The default and the stored string are converted with the platform default charset. Bytes
	 * therefore come back unchanged only if they form valid text in that charset. A null
	 * defaultValue throws NullPointerException.
	 */
	public static byte[] getBytes(Context mContext, String key,
			byte[] defaultValue) {
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String value = pres.getString(key, new String(defaultValue));
		return value.getBytes();
	}

	/**
	 * A missing key gives an empty array.
	 */
	public static byte[] getBytes(Context mContext, String key) {
		String value = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(key, "");
		return value.getBytes();
	}

	/**
	 * Stores the bytes as a string, which the two getBytes methods convert back.
	 */
	public static void saveBytes(Context mContext, String key, byte[] value) {
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString(key, new String(value));
		editor.commit();

	}
	
	public static String getString(Context mContext, String key,
			String defaultValue) {
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String value = pres.getString(key, defaultValue);
		return value;
	}

	/**
	 * A missing key gives the empty string, not null.
	 */
	public static String getString(Context mContext, String key) {
		String value = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(key, "");
		return value;
	}

	public static void saveString(Context mContext, String key,
			String value) {
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = pres.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * A missing key gives false.
	 */
	public static boolean getBoolean(Context mContext, String key) {
		boolean value = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getBoolean(key, false);
		return value;
	}

	public static boolean getBoolean(Context mContext, String key,
			boolean defValue) {
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean value = pres.getBoolean(key, defValue);
		return value;
	}

	public static void saveBoolean(Context mContext, String key,
			boolean value) {
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		Editor editor = pres.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Stored as text, so a missing key parses "0" and gives 0.0. Text that does not parse throws
	 * NumberFormatException.
	 */
	public static double getDouble(Context mContext, String key) {
		String result = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(key, "0");
		return Double.parseDouble(result);
	}

	/**
	 * Double.toString writes text that parses back to the same value, so 3.5 is saved as "3.5".
	 */
	public static void saveDouble(Context mContext, String key,	double value) {
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		Editor editor = pres.edit();
		editor.putString(key, Double.toString(value));
		editor.commit();
	}

	/**
	 * A missing key gives 0.
	 */
	public static int getInt(Context mContext, String key) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(
				key, 0);
	}

	public static int getInt(Context mContext, String key,	int defValue) {
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return pres.getInt(key, defValue);
	}

	public static void saveInt(Context mContext, String key, int value) {
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		Editor editor = pres.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A missing key gives 0.
	 */
	public static long getLong(Context mContext, String key) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(
				key, 0);
	}

	public static long getLong(Context mContext, String key, long defValue) {
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return pres.getLong(key, defValue);
	}

	public static void saveLong(Context mContext, String key, long value) {
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		Editor editor = pres.edit();
		editor.putLong(key, value);
		editor.commit();
	}
}
