/*
 * Renders Delivery items as numbered rows with product code and name, plus a right-hand delete
 * area whose width comes from the constructor and whose visibility follows a flag. Views are
 * reused through a holder kept in the row tag. Delete taps pass the row position to the callback
 * set with setCallback, and code taps show a hint that swiping reveals delete.
 */
package com.jc.senbayashi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.bean.Delivery;

public class GuanLianAdapter extends BaseListAdapter<Delivery> {

	/**
	 * Read on every bind to decide whether the delete area is shown.
	 */
	boolean show;

	Context context;
	BarcodeListAdapterCallback mCallback;
	private int mRightWidth = 0;

	public GuanLianAdapter(Context context, int rightWidth) {
		this.context = context;
		this.mRightWidth = rightWidth;
	}

	public void setCallback(BarcodeListAdapterCallback cb) {
		mCallback = cb;
	}

	/**
	 * Only stores the flag. This triggers no refresh, so rows already on screen change only when
	 * they are next bound.
	 */
	public void ShowRight(boolean b) {
		this.show = b;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.guanlian_item, null);
			holder = new ViewHolder();
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.del = (TextView) convertView.findViewById(R.id.del);
			holder.tw_de = (TextView) convertView.findViewById(R.id.tw_de);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.hh = (LinearLayout) convertView.findViewById(R.id.hh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a reused row keeps whatever state its last
		// bind left. GONE removes the area from the layout even though its width is set below.
		if (show) {
			holder.item_right.setVisibility(View.VISIBLE);
		} else {
			holder.item_right.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.hh.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		// The delete listener is replaced on each bind so recycled rows report their current
		// position. The caller removes from the list this adapter shows.
		holder.tw_de.setText((position + 1) + ".");

		final Delivery delivery = data.get(position);
		holder.code.setText(delivery.getProductCode());
		holder.name.setText(delivery.getProductname());

		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onDeleteItem(position);
			}
		});
		// A new listener is attached on each bind, and it only shows the swipe hint.
		holder.code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "侧滑可操作删除", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView code;
		TextView name;
		TextView del;
		TextView tw_de;
		RelativeLayout item_right;
		LinearLayout hh;
	}

	public interface BarcodeListAdapterCallback {
		public void onDeleteItem(int position);
	}
}
