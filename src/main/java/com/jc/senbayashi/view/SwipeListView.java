/*
 * ListView whose rows slide left to reveal an area rightViewWidth wide on their right. A
 * horizontal drag past the touch slop is taken from the children in onInterceptTouchEvent and
 * handled in onTouchEvent, which scrolls the touched row's view; on release the row settles fully
 * open or fully closed. Only one row stays open, since touching another row or a data change
 * closes it.
 */
package com.jc.senbayashi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 行可左滑的 ListView: 向左拖动一行露出右侧宽 getRightViewWidth() 的删除区, 松手时按拖过的距离停在打开或关闭
 */
public class SwipeListView extends ListView {
	private int rightViewWidth;
	private int touchSlop;
	private float downX, downY;
	private boolean swiping;
	private View touchedRow;
	private View openRow;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 80 dp converted to pixels.
		rightViewWidth = (int) (80 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			// getChildAt takes an index among the visible children, so the first visible position
			// is subtracted.
			touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (openRow != touchedRow)
				closeOpenRow();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
			swiping = true;
			// Taking the drag sends later events to onTouchEvent instead of to the row.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Also catches drags that reach onTouchEvent directly because no child took the DOWN.
		if (!swiping && ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
			swiping = true;
		}
		if (!swiping || touchedRow == null) {
			return super.onTouchEvent(ev);
		}
		// An open row starts scrolled by the full width, so dragging it right closes it.
		int start = touchedRow == openRow ? rightViewWidth : 0;
		// Clamped to 0..rightViewWidth; e.g. width 200 and an open row dragged 50 px right give
		// 200 - 50 = 150.
		int x = Math.max(0, Math.min(rightViewWidth, start + (int) (downX - ev.getX())));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			touchedRow.scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Opens past half the width; e.g. with width 200, x 120 opens and x 90 closes.
			boolean open = x > rightViewWidth / 2;
			touchedRow.scrollTo(open ? rightViewWidth : 0, 0);
			openRow = open ? touchedRow : null;
			swiping = false;
			break;
		}
		return true;
	}

	/** 数据变了, 打开的那行的视图将显示别的数据, 先把它合上 */
	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		closeOpenRow();
	}

	private void closeOpenRow() {
		if (openRow != null) {
			openRow.scrollTo(0, 0);
			openRow = null;
		}
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// Counts as horizontal only when sideways motion exceeds both the slop and the vertical
		// motion.
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}
}
