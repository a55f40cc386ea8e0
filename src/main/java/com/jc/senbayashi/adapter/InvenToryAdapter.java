package com.jc.senbayashi.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.bean.InvenTory;

/**
 * Rows for InvenTory showing shop, terminal and integral.
 */
public class InvenToryAdapter extends BaseListAdapter<InvenTory> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.inventory_adapter, null);
			holder=new ViewHolder();
			holder.product=(TextView) convertView.findViewById(R.id.piam);
			holder.type=(TextView) convertView.findViewById(R.id.jifen);
			holder.integral=(TextView) convertView.findViewById(R.id.shuj);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		InvenTory inventory=data.get(position);
		holder.product.setText(inventory.getShop());
		holder.type.setText(inventory.getTerminal());
		holder.integral.setText(inventory.getIntegral());
		// The text turns red only when the exchange date is exactly "1". Other values get the cell
		// style's colour back, as a recycled row may have been red. A null date throws here.
		if(inventory.getExchangeDate().equals("1")){
			holder.integral.setTextColor(Color.rgb(252, 2, 2));
		}else{
			holder.integral.setTextColor(Color.rgb(34, 34, 34));
		}
		return convertView;
	}

	private class ViewHolder{
		TextView product;//商品
		TextView type;//积分
		TextView integral;//数量
	}
}
