/*
 * Binds each MySale item to a row of four text views: sale count, product name, the getProductshop
 * value and the getSaedate value. A row view is inflated only when none is offered for reuse. Its
 * looked-up children travel with it in the tag, so later binds skip findViewById.
 */
package com.jc.senbayashi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.bean.MySale;

public class MySaleAdapter extends BaseListAdapter<MySale>{
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.mysale_item, null);
			holder=new ViewHolder();
			holder.saleCount=(TextView) convertView.findViewById(R.id.sale_count);
			holder.productName=(TextView) convertView.findViewById(R.id.product_name);
			holder.text1=(TextView) convertView.findViewById(R.id.text1);
			holder.shij=(TextView) convertView.findViewById(R.id.shij);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		MySale mySale=data.get(position);
		holder.saleCount.setText(mySale.getSaleCount());
		holder.productName.setText(mySale.getProductName());
		holder.text1.setText(mySale.getProductshop());
		holder.shij.setText(mySale.getSaedate());
		return convertView;
	}

	private class ViewHolder{
		TextView saleCount;//销货数量
		TextView productName;//商品名称
		TextView text1;//信息
		TextView shij;//时间
	}

}
