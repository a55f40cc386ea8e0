/*
 * Binds InvenTory items to rows of the inventory_adapter layout, showing shop, terminal and the
 * getIntegral value. InvenToryAdapter uses the same layout but also recolours the last cell. This
 * adapter never changes the text colour, so rows keep the layout's colour.
 */
package com.jc.senbayashi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.bean.InvenTory;

public class StockAdp extends BaseListAdapter<InvenTory> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inventory_adapter, null);
			holder = new ViewHolder();
			holder.product = (TextView) convertView.findViewById(R.id.piam);
			holder.type = (TextView) convertView.findViewById(R.id.jifen);
			holder.integral = (TextView) convertView.findViewById(R.id.shuj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InvenTory inventory = data.get(position);
		holder.product.setText(inventory.getShop());
		holder.type.setText(inventory.getTerminal());
		holder.integral.setText(inventory.getIntegral());
		return convertView;
	}

	private class ViewHolder {
		TextView product;// 商品
		TextView type;// 积分
		TextView integral;// 数量
	}
}
