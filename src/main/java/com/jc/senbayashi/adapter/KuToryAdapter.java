/*
 * Binds InvenTory items to rows showing shop, terminal, the getBrach value and the getIntegral
 * value. The getBrach text is underlined, and tapping it opens PicturePreviewActivity. Views are
 * reused through a holder kept in the row tag.
 */
package com.jc.senbayashi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.bean.InvenTory;
import com.jc.senbayashi.util.PicturePreviewActivity;

public class KuToryAdapter extends BaseListAdapter<InvenTory> {

	Context context;

	public KuToryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kuntory_adapter, null);
			holder = new ViewHolder();
			holder.product = (TextView) convertView.findViewById(R.id.piam);
			holder.type = (TextView) convertView.findViewById(R.id.jifen);
			holder.integral = (TextView) convertView.findViewById(R.id.shuj);
			holder.pih = (TextView) convertView.findViewById(R.id.pih);
			// The underline is set once at inflation, since the paint stays with the reused view.
			holder.integral.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so that the click listener below captures this row's item.
		final InvenTory inventory = data.get(position);
		holder.product.setText(inventory.getShop());
		holder.type.setText(inventory.getTerminal());
		holder.integral.setText(inventory.getBrach());
		holder.pih.setText(inventory.getIntegral());
		holder.integral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PicturePreviewActivity.class);
				// The activity receives the item's getVipId value as "url". As "indentify" it
				// receives the id of the drawable named test, looked up by name at run time.
				// getIdentifier returns 0 if no such drawable exists.
				intent.putExtra("url", inventory.getVipId());
				intent.putExtra("indentify",
						context.getResources().getIdentifier("test", "drawable",
								context.getPackageName()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView product;// 商品
		TextView type;// 积分
		TextView integral;// 数量
		TextView pih;
	}
}
