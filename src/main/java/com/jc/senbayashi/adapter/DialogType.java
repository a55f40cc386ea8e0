/*
 * Shows a dialog with a list of Type items and hands the tapped item to a registered callback
 * before closing itself. The constructor builds the view at once, so the list and adapter exist
 * before setData or setCallback are called. setData swaps in a new list and refreshes the adapter.
 */
package com.jc.senbayashi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jc.kalkl.activity.R;
import com.jc.senbayashi.application.DialogAdapter;
import com.jc.senbayashi.bean.Type;
import com.jc.senbayashi.dialog.BaseDialog;

import java.util.ArrayList;

public class DialogType extends BaseDialog implements AdapterView.OnItemClickListener {

	Context	context;

	public DialogType(Context context) {
		super(context);
		this.context = context;
		// initUI runs inside the constructor and still sees a non-null list, because field
		// initializers run before the constructor body.
		initUI();
	}

	public ArrayList<Type>	list	= new ArrayList<Type>();

	DialogAdapter			adapter;
	ListView				vList;

	public void setCallback(Callback mCallback) {
		this.mCallback = mCallback;
	}

	Callback	mCallback;

	public static interface Callback {
		public void OnItemClicked(Type item);
	}

	public void setData(ArrayList<Type> list) {
		this.list = list;
		adapter.setData(list);
		adapter.notifyDataSetChanged();
	}

	public void initUI() {
		View v = getLayoutInflater().inflate(R.layout.dialog_type, null, false);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		vList = (ListView) v.findViewById(R.id.listt);
		adapter = new DialogAdapter(context);
		adapter.setData(list);
		vList.setAdapter(adapter);

		vList.setOnItemClickListener(this);

		addContentView(v, lp);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// setData gives this list and the adapter the same list, so the position matches the row
		// shown. mCallback must be set before a tap.
		mCallback.OnItemClicked(list.get(position));
		dismiss();

	}
}
