/*
 * Shows each shop by name in a one-line row; the owner must call setLayoutInflater before the list
 * draws rows.
 */
package com.jc.senbayashi.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jc.senbayashi.bean.DBShop;

/**
 * 门店列表, 每行显示门店名称
 */
public class ShopAdapter extends BaseListAdapter<DBShop> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, parent, data.get(position).getShopName());
	}
}
