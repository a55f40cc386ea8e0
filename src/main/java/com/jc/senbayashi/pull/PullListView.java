/*
 * ListView with optional tappable bars: a footer that loads more and a header that refreshes.
 * Tapping a bar switches its text to the loading text and calls the listener, and the owner
 * restores the text with stopLoadMore or stopRefresh when its load finishes. The bars are added
 * only through setPullLoadEnable and setPullRefreshEnable.
 */
package com.jc.senbayashi.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带"加载更多"底栏的 ListView: 点底栏调用 onLoadMore, 开启刷新时顶栏"刷新"调用 onRefresh
 */
public class PullListView extends ListView {
	private static final String LOAD_MORE = "加载更多";
	private static final String REFRESH = "刷新";
	private static final String LOADING = "正在加载...";

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView header;
	private TextView footer;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = newBar(context, REFRESH);
		footer = newBar(context, LOAD_MORE);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				header.setText(LOADING);
				// A listener must be set before either bar can be tapped.
				mListener.onRefresh();
			}
		});
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				footer.setText(LOADING);
				mListener.onLoadMore();
			}
		});
	}

	private TextView newBar(Context context, String text) {
		TextView bar = new TextView(context);
		bar.setText(text);
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(0, 24, 0, 24);
		return bar;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		// Removing first keeps repeated enable calls from adding the bar twice.
		removeFooterView(footer);
		if (enable)
			addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		removeHeaderView(header);
		if (enable)
			addHeaderView(header, null, false);
	}

	public void stopLoadMore() {
		footer.setText(LOAD_MORE);
	}

	public void stopRefresh() {
		header.setText(REFRESH);
	}
}
