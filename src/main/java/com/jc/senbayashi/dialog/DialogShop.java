/*
 * Shop picker dialog: the owner sets a Callback, fills the list through setData and shows the
 * dialog. Tapping search passes the typed keyword to Callback.search, and a tapped row goes to
 * OnItemClicked before the dialog closes. The adapter shows the snapshot taken at setData or at
 * show.
 */
package com.jc.senbayashi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.adapter.ShopAdapter;
import com.jc.senbayashi.bean.DBShop;

import java.util.ArrayList;

/**
 * 选择门店的对话框: 关键字搜索交给回调, 点中一家门店后回调并关闭
 */
public class DialogShop extends BaseDialog implements AdapterView.OnItemClickListener {

	private ShopAdapter adapter;
	private EditText keyword;
	private Callback mCallback;

	public static interface Callback {
		public void OnItemClicked(DBShop shop);

		public void search(String keyword);
	}

	public DialogShop(Context context) {
		super(context);
		setContentView(R.layout.dialog_shop);
		adapter = new ShopAdapter();
		adapter.setLayoutInflater(getLayoutInflater());
		ListView vList = (ListView) findViewById(R.id.shop_list);
		vList.setAdapter(adapter);
		vList.setOnItemClickListener(this);
		keyword = (EditText) findViewById(R.id.keyword);
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback must be set before the button is tapped.
				mCallback.search(keyword.getText().toString());
			}
		});
	}

	public void setCallback(Callback mCallback) {
		this.mCallback = mCallback;
	}

	/**
	 * 保留传入的列表对象, 调用者改动它之后 show 即显示新内容
	 */
	public void setData(ArrayList<DBShop> list) {
		adapter.update(list);
	}

	@Override
	public void show() {
		// Copies the list again, since the owner may have changed it after setData, so the dialog
		// opens with current content.
		adapter.notifyDataSetChanged();
		super.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mCallback.OnItemClicked(adapter.getItem(position));
		dismiss();
	}
}
