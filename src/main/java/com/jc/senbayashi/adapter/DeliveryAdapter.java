/*
 * Renders Delivery items as numbered list rows showing the product code, with a right-hand delete
 * area whose width the caller passes to the constructor. Rows reuse inflated views through a
 * holder stored in the view tag, and each bind reapplies layout params, text and click listeners.
 * A delete tap hands the row position to the callback registered with setCallback, and a tap on
 * the code shows a hint that swiping reveals delete.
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

public class DeliveryAdapter extends BaseListAdapter<Delivery> {

	Context context;
	BarcodeListAdapterCallback mCallback;
	/**
	 * Width in pixels given to the right area on every bind. A value of 0 leaves the delete area
	 * no width.
	 */
	private int mRightWidth = 0;

	public DeliveryAdapter(Context context, int rightWidth) {
		this.context = context;
		this.mRightWidth = rightWidth;
	}

	public void setCallback(BarcodeListAdapterCallback cb) {
		mCallback = cb;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A new row is inflated and its children are looked up once. Reused rows get them back
		// from the tag, so setTag must run before the row is first handed out.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.delivery_item, null);
			holder = new ViewHolder();
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.del = (TextView) convertView.findViewById(R.id.del);
			holder.tw_de = (TextView) convertView.findViewById(R.id.tw_de);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.hh = (LinearLayout) convertView.findViewById(R.id.hh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Params are set on every bind, for new and recycled rows alike. The content takes
		// MATCH_PARENT both ways; the right area is mRightWidth wide and full height.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.hh.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		// The delete callback gets the adapter position, so the caller must remove from the same
		// list this adapter shows.
		holder.tw_de.setText((position+1) + ".");
		
		final Delivery delivery = data.get(position);
		holder.code.setText(delivery.getProductCode());

		// The new listener captures this bind's position, so a reused row never reports the index
		// it had before. setCallback must have been called before any tap, because mCallback is
		// used without a check.
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onDeleteItem(position);
			}
		});
		holder.code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "侧滑可操作删除", 1000).show();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView code;
		TextView del;
		TextView tw_de;
		RelativeLayout item_right;
		LinearLayout hh;
	}

	public interface BarcodeListAdapterCallback {
		public void onDeleteItem(int position);

	}
}
