package com.jc.senbayashi.adapter;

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
	protected List<T> data = new ArrayList<T>();
	protected LayoutInflater inflater;

	public void setLayoutInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * 显示传入的列表(保留同一个对象, 调用者改动后再通知即可)
	 */
	public void update(List<T> list) {
		data = list;
		notifyDataSetChanged();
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
