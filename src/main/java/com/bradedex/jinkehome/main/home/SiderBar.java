/*
 * Draws 27 index labels in equal vertical cells and maps the touch Y to a label. Moving into a new
 * cell reports that label once. Lifting or cancelling the touch resets the choice and reports
 * onTouchUp.
 */
package com.bradedex.jinkehome.main.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的索引条："热门"与A-Z，触摸时回调所在的字母，抬起时回调onTouchUp
 */
public class SiderBar extends View {
	private static final String[] LETTERS = { "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private onTouchChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;

	public SiderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#3DBD9E"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListener(onTouchChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each label gets a cell of height/27, with its baseline at three quarters of the cell.
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: on a 540 px bar, y 100 gives 100/540*27 = 5, which is label E. The clamp maps
		// touches above or below the bar to the first or last label.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (listener != null) {
				listener.onTouchUp();
			}
			break;
		default:
			// Fires only when the cell changes; resetting choose to -1 on release makes the next
			// touch report even the same label.
			if (index != choose) {
				choose = index;
				if (listener != null) {
					listener.onTouchChanged(LETTERS[index]);
				}
			}
			break;
		}
		// Consumes every event so the view keeps receiving MOVE and UP for the gesture.
		return true;
	}

	public interface onTouchChangedListener {
		void onTouchChanged(String s);

		void onTouchUp();
	}
}
