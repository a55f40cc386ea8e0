/*
 * Draws a vertical picker of five rows around currentItem, taking row text from a
 * NumericWheelAdapter. Touch moves build up a pixel offset, and each time it passes half a row
 * height, currentItem steps by one and the offset shifts back by a row, so the selection changes
 * during the drag. Release snaps the offset to zero and tells the listeners. The adapter must be
 * set before items are chosen, since wrap reads its count.
 */
package com.byl.testdate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 上下拖动选择一项的滚轮: 中间一行为当前项, 循环时首尾相接; 松手即停在当前项并通知监听者
 */
public class WheelView extends View {
	/**
	 * Odd, so rows split evenly above and below the center row; onDraw runs i from -2 to 2.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height in pixels, twice the text size; it sets both the measured height and the drag
	 * step.
	 */
	private int itemHeight;
	private float lastY;
	/**
	 * Pixel shift of all rows during a drag, kept within half a row of zero by onTouchEvent and
	 * reset on release.
	 */
	private int offset;
	/**
	 * True from the first move until release, so each drag sends exactly one start and one finish.
	 */
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps a selection that a new, shorter range would leave past its end.
		if (currentItem >= adapter.getItemsCount())
			currentItem = adapter.getItemsCount() - 1;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * 超出范围时: 循环滚轮折回范围内, 否则不变
	 */
	public void setCurrentItem(int index) {
		index = wrap(index);
		if (index < 0)
			return;
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 循环滚轮把下标折回范围内; 不循环且超出范围时返回 -1 */
	private int wrap(int index) {
		int count = adapter.getItemsCount();
		// Adding count before the second modulo keeps negatives in range; e.g. count 12 and index
		// -1 give (-1 + 12) % 12 = 11, and index 13 gives 1.
		if (cyclic)
			return (index % count + count) % count;
		return index < 0 || index >= count ? -1 : index;
	}

	/** 当前项前后移动 delta 项, 到头且不循环时返回 false */
	private boolean step(int delta) {
		int index = wrap(currentItem + delta);
		if (index < 0)
			return false;
		currentItem = index;
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows of height and lets resolveSize cap it to the parent's limit.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		int centerY = getHeight() / 2;
		// Average of descent and ascent, both measured from the baseline; subtracting it centers
		// the text vertically on the row's y.
		float baseline = (paint.descent() + paint.ascent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = wrap(currentItem + i);
			// A non-cyclic wheel leaves rows past either end blank.
			if (index < 0)
				continue;
			paint.setColor(i == 0 ? 0xFF222222 : 0xFF999999);
			String text = adapter.getItem(index) + (i == 0 && label != null ? label : "");
			// Row i sits i row heights from the center, shifted by the current drag offset.
			canvas.drawText(text, getWidth() / 2, centerY + i * itemHeight + offset - baseline, paint);
		}
		paint.setColor(0xFFCCCCCC);
		// Two lines bracket the center row, half a row above and half a row below.
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners)
					l.onScrollingStarted(this);
			}
			// Adds only the movement since the last event, so offset holds the part of the drag
			// not yet turned into steps.
			offset += (int) (event.getY() - lastY);
			lastY = event.getY();
			// 向下拖出半项以上换到上一项, 向上则下一项
			while (offset > itemHeight / 2) {
				// At the end of a non-cyclic range the offset is capped at half a row, so rows
				// can't be dragged further.
				if (!step(-1)) {
					offset = itemHeight / 2;
					break;
				}
				// E.g. itemHeight 100 and offset 130: step to the previous item, and the offset
				// becomes 30.
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2) {
				if (!step(1)) {
					offset = -itemHeight / 2;
					break;
				}
				offset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// currentItem already changed during the move, so dropping the leftover offset snaps
			// the rows onto the selected item.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners)
					l.onScrollingFinished(this);
			}
			break;
		}
		// Consuming every event, DOWN included, keeps MOVE and UP coming to this view.
		return true;
	}
}
