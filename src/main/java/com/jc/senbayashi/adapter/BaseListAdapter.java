/*
 * List adapter base that shows a snapshot of a list owned by the caller. update keeps a reference
 * to that list, and each notifyDataSetChanged or observer registration copies it into data, which
 * getCount, getItem and getView read. Changes to the source list stay hidden until the next
 * notification. Subclasses build rows in getView, usually through textRow, which needs inflater
 * set first.
 */
package com.jc.senbayashi.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: 子类只写 getView, 数据由 update 传入
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	/**
	 * The snapshot shown by the list; takeSource replaces it and never changes it in place.
	 */
	protected List<T> data = new ArrayList<T>();
	protected LayoutInflater inflater;
	private List<T> source;

	public void setLayoutInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * 显示传入的列表; 保留这个列表对象, 调用者改动它之后通知一下即显示新内容
	 */
	public void update(List<T> list) {
		source = list;
		notifyDataSetChanged();
	}

	/**
	 * 显示的行只在通知或设给列表时(主线程)取列表的当前内容, 请求线程改动列表时不会与界面冲突
	 */
	@Override
	public void notifyDataSetChanged() {
		takeSource();
		super.notifyDataSetChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		takeSource();
		super.registerDataSetObserver(observer);
	}

	private void takeSource() {
		if (source != null)
			data = new ArrayList<T>(source);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids don't follow items across updates.
		return position;
	}

	/**
	 * 只显示一行文字的条目
	 */
	protected View textRow(View convertView, ViewGroup parent, String text) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}
}
