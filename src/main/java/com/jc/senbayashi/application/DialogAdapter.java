/*
 * Product picker adapter that shows each Type by its Type_Name in a one-line row.
 */
package com.jc.senbayashi.application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jc.senbayashi.adapter.BaseListAdapter;
import com.jc.senbayashi.bean.Type;

import java.util.ArrayList;

/**
 * 产品选择框的列表, 每行显示产品名称
 */
public class DialogAdapter extends BaseListAdapter<Type> {

	public DialogAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Type> list) {
		// Keeps the caller's list; later changes to it appear after notifyDataSetChanged.
		update(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, parent, data.get(position).getType_Name());
	}
}
