/*
 * Static holders for a shared inflater and context, null until assigned.
 */
package com.jc.senbayashi.view;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * 全局对象, 由 MyApplication 启动时赋值
 */
public class Global {
	public static LayoutInflater mInflater;
	public static Context mContext;
}
