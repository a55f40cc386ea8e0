/*
 * Shows one barcode string per row in the plain one-line layout.
 */
package com.jc.senbayashi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 无点出库的条码列表, 每行显示一个条码
 */
public class CodeNodotAdapter extends BaseListAdapter<String> {

	public CodeNodotAdapter(List<String> list, Context context) {
		// update only copies the list and notifies, so calling it before the inflater is set
		// works; no rows are built until the list asks for them.
		update(list);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, parent, data.get(position));
	}
}
