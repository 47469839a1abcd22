package com.obmerel.android.sisefocus;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows are dragged by their move_button grabber: a row dropped on another position
 * is handed to the DropListener, a row slid off sideways to the RemoveListener.
 */
public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private int dragFrom = INVALID_POSITION;
	private float downX;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			View grabber = row == null ? null : row.findViewById(R.id.move_button);
			if (grabber != null) {
				Rect hit = new Rect();
				grabber.getHitRect(hit);
				hit.offset(row.getLeft(), row.getTop());
				if (hit.contains((int) ev.getX(), (int) ev.getY())) {
					dragFrom = position;
					downX = ev.getX();
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int from = dragFrom;
			dragFrom = INVALID_POSITION;
			if (action == MotionEvent.ACTION_CANCEL) {
				return true;
			}
			if (Math.abs(ev.getX() - downX) > getWidth() / 2) {
				if (removeListener != null) removeListener.remove(from);
			} else if (dropListener != null) {
				dropListener.drop(from, dropPosition((int) ev.getY()));
			}
		}
		return true;
	}

	/** The row under y, or the first or last row when y lies above or below them. */
	private int dropPosition(int y) {
		int position = pointToPosition(getWidth() / 2, y);
		if (position != INVALID_POSITION) {
			return position;
		}
		return y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
	}
}
