/*
 * Splits its area into a 3x3 grid of equal cells. On every touch event it reports the touched cell
 * to the canvas view as row * 3 + column + 1, then passes the event on as usual. For example, with
 * width 300, x 250 gives column 2, so a point in the middle row selects 6; a point on a boundary
 * goes to the lower cell.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.constructor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PanelLinearLayout extends LinearLayout {
	private final int columns = 3;
	private final int rows = 3;

	ConstructorCanvasView canvas;

	public PanelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PanelLinearLayout(Context context) {
		super(context);
	}

	public void setConstructorCanvasView(ConstructorCanvasView ccv) {
		this.canvas = ccv;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		int button_w = this.getWidth() / columns;
		int button_h = this.getHeight() / rows;

		int i, j;
		for(i = 0; i < columns-1 && button_w*(i+1) < x; i++);
		for(j = 0; j < rows-1 && button_h*(j+1) < y; j++);

		if (canvas instanceof ConstructorCanvasView)
			canvas.onNumberSelected(j * columns + i + 1);

		return super.dispatchTouchEvent(ev);
	}
}
