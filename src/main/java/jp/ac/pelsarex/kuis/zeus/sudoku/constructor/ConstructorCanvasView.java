/*
 * Lets the user build a 9x9 puzzle by placing and removing clue digits on a grid drawn onto the
 * inherited canvas, with each cell's nine candidates shown as a 3x3 block of sub-squares. A touch
 * picks a cell, onNumberSelected picks one of its digits as the cursor, and onNumberDecided
 * commits that digit only if the DLX solver still lists it for the cell. Each committed edit
 * pushes the problem string through stack(), and undo and redo walk those strings by reloading
 * them through setProblem. draw(true) recomputes the candidate sets from clue before painting,
 * draw(false) only repaints, and each paint ends by pushing button state to the OnStatusListener.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.constructor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Stack;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.SudokuMethods;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.dlx.DLX;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.view.CanvasView;

public class ConstructorCanvasView extends CanvasView {
	private static final int CURSOR_COLOR = Color.BLUE;
	private static final int VANISH_COLOR = Color.GRAY;
	private static final int SELECTED_COLOR = Color.argb(255, 255, 255, 128); // yellow
	private static final int ELIMINATED_COLOR = Color.argb(255, 255, 192, 192); // light red
	private static final int ESS_ELIMINATED_COLOR = Color.argb(255, 255, 128, 128); // light red (ess)
	private static final int UNIQUE_COLOR = Color.argb(255, 255, 255, 192); // yellow
	private static final int CLUE_COLOR = Color.argb(255, 255, 255, 128); // yellow
	private static final int MARK_COLOR = Color.argb(255, 192, 255, 192); // green
	/**
	 * Sentinel for no selected digit. Its -1 fields make draw skip the preview, and
	 * onNumberDecided tests it by identity, so every no-selection path must reuse this instance
	 * rather than build an equal one.
	 */
	private static final Candidate NULL_CANDIDATE = new Candidate(-1, -1, -1);

	public interface OnStatusListener {
		public void onStatusChanged(String status);
		public void onOkButtonChanged(String text);
		public void onClueChanged(int clue);
		public void onEnabledNumberChanged(boolean[] btn_en);
		public void onEnabledUdoChanged(boolean status);
		public void onEnabledRdoChanged(boolean status);
	}

	/**
	 * Optional: every callback is guarded by an instanceof test, which is false for null, so the
	 * view also works with no listener set.
	 */
	private OnStatusListener osl;
	/**
	 * Per-cell digit sets indexed by row * 9 + column, where bit k means digit k + 1. A digit that
	 * is set in candidate but missing from essCand is drawn gray and cannot be committed.
	 */
	private BitSet[] candidate;
	/**
	 * Digits the DLX search reports for each cell. A blank cell with exactly one of them counts as
	 * determined and is shaded, and only digits set here pass onNumberDecided.
	 */
	private BitSet[] essCand;
	/**
	 * Cells toggled by switchMark for green shading; clue and determined cells take priority over
	 * it in draw, and clear() empties it.
	 */
	private BitSet mark;

	private Candidate cursor;
	/**
	 * Snapshots of getProblem(). The bottom entry is the state at construction and is never
	 * undone, which is why undo is enabled only while more than one entry remains.
	 */
	private Stack<String> undoStack;
	private Stack<String> redoStack;
	/**
	 * Inset of the cursor brackets from the cell edges, carried through saved state; apart from
	 * restoring, nothing here assigns it.
	 */
	private int cursorPosition;

	public ConstructorCanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ConstructorCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ConstructorCanvasView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Starts the selection on the centre cell, index 4 * 9 + 4 = 40.
		row = 4;
		column = 4;

		candidate = new BitSet[81];
		essCand = new BitSet[81];
		mark = new BitSet(81);
		// Every digit starts as both candidate and essential, so a draw before the first recompute
		// shows all nine digits everywhere.
		for (int i = 0; i < 81; i++) {
			candidate[i] = new BitSet(9);
			candidate[i].set(0, 9);
			essCand[i] = new BitSet(9);
			essCand[i].set(0, 9);
		}

		cursor = NULL_CANDIDATE;
		undoStack = new Stack<String>();
		redoStack = new Stack<String>();
		// Records the starting problem as the undo base. No listener can be set yet, so no
		// callbacks fire here.
		stack();
	}

	public void setOnStatusListener(OnStatusListener osl) {
		this.osl = osl;
	}

	public void setProblem(String problem) {
		// Only a string accepted by checkProblem is loaded, one digit character per cell. This
		// method does not call stack(), so undo and redo can use it to reload history without
		// adding entries.
		if (SudokuMethods.checkProblem(problem)) {
			for (int i = 0; i < 81; i++) {
				clue[i] = Integer.parseInt(Character.toString(problem.charAt(i)));
			}
			draw(true);
		} else {
			if (osl instanceof OnStatusListener)
				osl.onStatusChanged("Invalid problem.");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Shifts x by half the unused width so it is measured from the horizontally centred board;
		// y needs no shift.
		float x = event.getX() - (WIDTH - CANVAS_SIZE) / 2F;
		float y = event.getY();

		if (MARGIN <= x && x <= CANVAS_SIZE - MARGIN && MARGIN <= y && y <= CANVAS_SIZE - MARGIN) {
			int i, j;
			// Each loop stops at the first cell whose start edge lies beyond the point, capped at
			// 8. For example, a point between getCoordinate(3) and getCoordinate(4) gives index 3.
			// The x index is the column and the y index the row, hence the swapped argument order.
			for (i = 0; getCoordinate(i + 1) <= x && i < 8; i++);
			for (j = 0; getCoordinate(j + 1) <= y && j < 8; j++);
			onTouchEvent(j, i);
		}

		// Every event is consumed, including those outside the board, so move events keep arriving
		// during a drag.
		return true;
	}

	private void onTouchEvent(int row, int column) {
		// Repeated events within the same cell, such as drag moves, return early without a redraw.
		if (column == this.column && row == this.row) return;
		this.column = column;
		this.row = row;

		int target = row * 9 + column;

		// A filled cell selects its own clue digit so the OK button offers clearing it; a blank
		// cell starts with nothing selected.
		if (clue[target] != 0) {
			cursor = new Candidate(row, column, clue[target] - 1);

			if (osl instanceof OnStatusListener)
				osl.onOkButtonChanged("Clr");
		} else {
			cursor = NULL_CANDIDATE;

			if (osl instanceof OnStatusListener)
				osl.onOkButtonChanged("OK");
		}

		draw();
	}

	public void onNumberSelected(int n) {
		Candidate target_c;
		// Digit n maps to bit n - 1, and 0 clears the selection. The view redraws only when the
		// new selection differs from the old one by equals.
		if (n == 0) {
			target_c = NULL_CANDIDATE;
		} else {
			target_c = new Candidate(row, column, n - 1);
		}

		if (!target_c.equals(cursor)) {
			cursor = target_c;
			draw();
		}
	}

	public void onNumberDecided() {
		// Cell and digit are read before onNumberSelected(0) resets the cursor. A digit that is
		// not essential for the cell is ignored without feedback.
		if (cursor != NULL_CANDIDATE) {
			int target = cursor.getRow() * 9 + cursor.getColumn();
			int number = cursor.getNum();

			if (essCand[target].get(number)) {
				// Clearing the selection first repaints with the old clues; the final draw(true)
				// then recomputes the candidates for the new clue.
				onNumberSelected(0);
				clue[target] = number + 1;

				if (osl instanceof OnStatusListener)
					osl.onClueChanged(SudokuMethods.getClueNumber(getProblem()));

				// The clue is changed before stack() so the pushed snapshot includes it.
				stack();

				if (osl instanceof OnStatusListener)
					osl.onOkButtonChanged("Clr");

				draw(true);
			}
		}
	}

	/**
	 * Runs at the end of each draw. For a blank cell it enables exactly the digits that are both
	 * candidate and essential. For a clue cell it disables all nine and reselects the clue digit,
	 * which shows on the next paint.
	 */
	private void checkButtonEnabled() {
		if (osl instanceof OnStatusListener) {
			int target = row * 9 + column;
			boolean[] btn_en = new boolean[9];

			for (int i = 0; i < 9; i++) btn_en[i] = false;
			if (clue[target] == 0) {
				osl.onOkButtonChanged("OK");

				for (int k = 0; k < 9; k++)
					if (candidate[target].get(k) && essCand[target].get(k))
						btn_en[k] = true;
			} else {
				cursor = new Candidate(row, column, clue[target] - 1);

				osl.onOkButtonChanged("Clr");
			}

			osl.onEnabledNumberChanged(btn_en);
		}
	}

	private void stack() {
		// Pushes only when the problem differs from the top snapshot, so an edit that changes
		// nothing adds no history. A real push discards the redo history.
		if ((undoStack.empty() || !undoStack.peek().equals(getProblem()))) {
			undoStack.push(getProblem());

			if (osl instanceof OnStatusListener)
				osl.onEnabledRdoChanged(false);

			redoStack = new Stack<String>();
		}

		// Undo is enabled only while there is a snapshot below the current one.
		if (undoStack.size() > 1 && osl instanceof OnStatusListener)
			osl.onEnabledUdoChanged(true);
	}

	/**
	 * Needs at least two undo entries: popping the last one would make peek() throw
	 * EmptyStackException, and the undo-enabled callback turns false when one entry remains.
	 */
	public void undo() {
		onNumberSelected(0);

		redoStack.push(undoStack.pop());
		String problem = undoStack.peek();
		// The clue count is the number of non-'0' characters in the restored string.
		int sum = 0;
		for (int i = 0; i < 81; i++)
			if (problem.charAt(i) != '0') ++sum;

		setProblem(problem);
		if (osl instanceof OnStatusListener) {
			osl.onClueChanged(sum);
			osl.onEnabledRdoChanged(true);

			if (undoStack.size() == 1)
				osl.onEnabledUdoChanged(false);
		}
	}

	/**
	 * Needs a non-empty redo stack, or pop() throws EmptyStackException. Pushing straight onto
	 * undoStack instead of through stack() keeps the rest of the redo history.
	 */
	public void redo() {
		onNumberSelected(0);

		String problem = redoStack.pop();
		undoStack.push(problem);
		int sum = 0;
		for (int i = 0; i < 81; i++)
			if (problem.charAt(i) != '0') ++sum;

		setProblem(problem);
		if (osl instanceof OnStatusListener) {
			osl.onClueChanged(sum);
			osl.onEnabledUdoChanged(true);

			if (redoStack.empty())
				osl.onEnabledRdoChanged(false);
		}
	}

	@Override
	public void draw() {
		draw(false);
	}

	/**
	 * Paints in layers over what super.draw() produced: cell shading, then the preview of the
	 * selected digit, then the digits, then the cursor. refreshed must be true after any clue
	 * change, because only then are candidate and essCand recomputed.
	 */
	public void draw(boolean refreshed) {
		super.draw();
		int column = cursor.getColumn();
		int row = cursor.getRow();
		int num = cursor.getNum();
		// With no selection the cursor fields are -1, which gives target -10; it is only read
		// after the num != -1 check.
		int target = row * 9 + column;
		DLX dlx = new DLX();

		if (refreshed) {
			// Essential digits are derived from clue and the fresh candidate sets, so this step
			// must come first.
			candidate = SudokuMethods.getCandidate(clue);

			for (int i = 0, canSum = 0; i < 81; i++) {
				canSum += candidate[i].cardinality();
			}

			essCand = dlx.getEssentialCandidate(clue, candidate);

			for (int i = 0, essSum = 0; i < 81; i++) {
				essSum += essCand[i].cardinality();

				if (clue[i] != 0)
					--essSum;
			}

			// A blank cell whose essential set holds one digit counts as solved with that digit;
			// other cells stay 0.
			int[] sol = new int[81];
			for (int i = 0; i < 81; i++) {
				if (essCand[i].cardinality() == 1)
					sol[i] = essCand[i].nextSetBit(0) + 1;
			}

			StringBuffer solution = new StringBuffer();
			for (int i = 0; i < 81; i++) {
				if (clue[i] == 0) {
					if (essCand[i].cardinality() == 1) {
						for (int j = 0; j < 9; j++) {
							if (essCand[i].get(j)) {
								solution.append(j + 1);
								break;
							}
						}
					} else {
						solution.append(0);
					}
				} else {
					solution.append(clue[i]);
				}
			}
		}

		float xc, yc;
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				int tar = i * 9 + j;
				xc = getCoordinate(j);
				yc = getCoordinate(i);

				// Shading priority is clue, then determined cell, then mark, so a marked clue cell
				// is shaded as a clue.
				if (clue[tar] != 0) {
					paint.setColor(CLUE_COLOR);

					canvas.drawRect(xc, yc, xc + GRID_SIZE, yc + GRID_SIZE, paint);
				} else if (clue[tar] == 0 && essCand[tar].cardinality() == 1) {
					paint.setColor(UNIQUE_COLOR);

					canvas.drawRect(xc, yc, xc + GRID_SIZE, yc + GRID_SIZE, paint);
				} else if (mark.get(tar)) {
					paint.setColor(MARK_COLOR);

					canvas.drawRect(xc, yc, xc + GRID_SIZE, yc + GRID_SIZE, paint);
				}
			}
		}

		BitSet changed = new BitSet(81);
		// The preview runs only for an essential digit or for the cell's own clue. The chosen
		// digit's sub-square sits at column num % 3 and row num / 3 of the cell, so num 4 (digit
		// 5) is the centre third.
		if (num != -1 && (essCand[target].get(num) || clue[target] - 1 == num)) {
			paint.setColor(SELECTED_COLOR);
			float xc1 = getCoordinate(column) + GRID_SIZE / 3F * (num % 3);
			float yc1 = getCoordinate(row) + GRID_SIZE / 3F * (num / 3);
			canvas.drawRect(xc1, yc1, xc1 + GRID_SIZE / 3F, yc1 + GRID_SIZE / 3F, paint);

			// Toggle the selected number on a copy to preview which candidates it affects
			int[] cclue = new int[81];
			System.arraycopy(clue, 0, cclue, 0, 81);

			// Selecting the existing clue previews its removal; any other digit previews placing
			// it.
			if (cclue[target] - 1 == num) {
				cclue[target] = 0;
			} else {
				cclue[target] = num + 1;
			}

			BitSet[] comp = SudokuMethods.getCandidate(cclue);
			BitSet[] essComp = dlx.getEssentialCandidate(cclue, comp);
			int[] sol = solution;

			// Flags cells whose solved status would differ after the toggle: solved in the preview
			// but not now, or the reverse.
			for (int i = 0; i < 81; i++) {
				int card = essComp[i].cardinality();
				
				if ((card == 1 && sol[i] == 0) 
						|| (card != 1 && sol[i] != 0)) {
					changed.set(i);
				}
			}

			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					int tar = i * 9 + j;

					for (int k = 0; k < 9; k++) {
						// Every candidate except the selected one is tinted where the preview
						// differs. It gets light red when the plain candidate set changes, and the
						// stronger red when only the essential set changes.
						if (i != row || j != column || k != num) {
							if (essCand[tar].get(k) ^ essComp[tar].get(k)
									|| candidate[tar].get(k) ^ comp[tar].get(k)) {
								if (candidate[tar].get(k) ^ comp[tar].get(k))
									paint.setColor(ELIMINATED_COLOR);
								else
									paint.setColor(ESS_ELIMINATED_COLOR);

								xc1 = getCoordinate(j) + GRID_SIZE / 3F * (k % 3);
								yc1 = getCoordinate(i) + GRID_SIZE / 3F * (k / 3);
								canvas.drawRect(xc1, yc1, xc1 + GRID_SIZE / 3F, yc1 + GRID_SIZE / 3F, paint);
							}
						}
					}
				}
			}
		}

		paint.setTextSize(CANDIDATE_FONT_SIZE);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				int tar = i * 9 + j;

				// Clue digits are drawn in red, in the sub-square their own digit would occupy as
				// a candidate.
				if (clue[tar] != 0) {
					float xc1 = getCoordinate(j) + GRID_SIZE / 3F * ((clue[tar] - 1) % 3)
							+ (GRID_SIZE / 3F - paint.measureText(Integer.toString(clue[tar]))) / 2F;
					// Ascent is negative, so this centres the glyph vertically in the sub-square.
					// With a sub-square height of 30 and an ascent of -20, the baseline lands 5 +
					// 20 = 25 below the top, leaving 5 above and 5 below the text.
					float yc1 = getCoordinate(i) + GRID_SIZE / 3F * ((clue[tar] - 1) / 3)
							+ (GRID_SIZE / 3F + metrics.ascent) / 2F - metrics.ascent;

					paint.setColor(Color.RED);
					canvas.drawText(Integer.toString(clue[tar]), xc1, yc1, paint);
				} else {
					for (int k = 0; k < 9; k++) {
						if (candidate[tar].get(k)) {
							// Essential candidates are drawn in blue, the others in gray.
							if (essCand[tar].get(k))
								paint.setColor(CURSOR_COLOR);
							else
								paint.setColor(VANISH_COLOR);

							float xc1 = getCoordinate(j) + GRID_SIZE / 3F * (k % 3)
									+ (GRID_SIZE / 3F - paint.measureText(Integer.toString(k + 1))) / 2F;
							float yc1 = getCoordinate(i) + GRID_SIZE / 3F * (k / 3)
									+ (GRID_SIZE / 3F + metrics.ascent) / 2F - metrics.ascent;
							canvas.drawText(Integer.toString(k + 1), xc1, yc1, paint);
						}
					}
				}
			}
		}

		drawCursor();

		// The button state is refreshed for the current cell after the repaint request.
		invalidate();

		checkButtonEnabled();
	}

	/**
	 * Swaps two digits throughout the grid: with from 3 and to 7, every 3 becomes 7 and every 7
	 * becomes 3. Equal arguments change nothing, so stack() then adds no entry.
	 */
	public void replace(int from, int to) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 81; i++) {
			if (clue[i] == from) clue[i] = to;
			else if (clue[i] == to) clue[i] = from;
			sb.append(Integer.toString(clue[i]));
		}

		stack();
		draw(true);
	}

	@Override
	public void clear() {
		onNumberSelected(0);

		Arrays.fill(clue, 0);
		// Marks are cleared here as well as the clues.
		mark.clear();
		if (osl instanceof OnStatusListener)
			osl.onClueChanged(0);

		draw(true);
		stack();
	}

	public void clearOne() {
		// Empties the selected cell whatever the cursor holds; if the cell was already blank,
		// stack() adds no entry.
		clue[row * 9 + column] = 0;
		if (osl instanceof OnStatusListener)
			osl.onClueChanged(SudokuMethods.getClueNumber(getProblem()));

		stack();
		draw(true);
	}

	public void rotate() {
		int[] newClue = new int[81];
		// Rotates the grid a quarter turn clockwise. New cell (i, j) takes old cell (8 - j, i), so
		// the old top-left (0, 0) moves to (0, 8).
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				newClue[i * 9 + j] = clue[(8 - j) * 9 + i];
		clue = newClue;

		stack();
		draw(true);
	}

	public void switchMark(int target) {
		if (mark.get(target))
			mark.clear(target);
		else
			mark.set(target);

		// Marks do not affect candidates, so this repaint skips the recompute.
		draw(false);
	}

	/**
	 * Draws L-shaped brackets at the four corners of the selected cell, pulled inward by
	 * cursorPosition. Each bracket has two arms GRID_SIZE / 4 long and BOLD_LINE_WIDTH thick. It
	 * uses the fields row and column, not the cursor candidate.
	 */
	private void drawCursor() {
		paint.setColor(CURSOR_COLOR);
		float width = BOLD_LINE_WIDTH;

		fillRect(getCoordinate(column) + cursorPosition,
				getCoordinate(row) + cursorPosition,
				GRID_SIZE / 4F, width);

		fillRect(getCoordinate(column) + cursorPosition,
				getCoordinate(row) + cursorPosition,
				width, GRID_SIZE / 4F);

		fillRect(getCoordinate(column) - cursorPosition + GRID_SIZE * 3F / 4F,
				getCoordinate(row) + cursorPosition,
				GRID_SIZE / 4F, width);

		fillRect(getCoordinate(column) - cursorPosition + GRID_SIZE - width,
				getCoordinate(row) + cursorPosition,
				width, GRID_SIZE / 4F);

		fillRect(getCoordinate(column) + cursorPosition,
				getCoordinate(row) - cursorPosition + GRID_SIZE - width,
				GRID_SIZE / 4F, width);

		fillRect(getCoordinate(column) + cursorPosition,
				getCoordinate(row) - cursorPosition + GRID_SIZE * 3F / 4F,
				width, GRID_SIZE / 4F);

		fillRect(getCoordinate(column) - cursorPosition + GRID_SIZE * 3F / 4F,
				getCoordinate(row) - cursorPosition + GRID_SIZE - width,
				GRID_SIZE / 4F, width);

		fillRect(getCoordinate(column) - cursorPosition + GRID_SIZE - width,
				getCoordinate(row) - cursorPosition + GRID_SIZE * 3F / 4F,
				width, GRID_SIZE / 4F);
	}

	/**
	 * The last two arguments are width and height, not a second corner.
	 */
	private void fillRect(float x1, float y1, float x2, float y2) {
		canvas.drawRect(x1, y1, x1 + x2, y1 + y2, paint);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		// The saved state holds references to the live sets and stacks.
		ss.candidate = candidate;
		ss.essCand = essCand;
		ss.mark = mark;

		ss.cursor = cursor;
		ss.undoStack = undoStack;
		ss.redoStack = redoStack;

		ss.cursorPosition = cursorPosition;

		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());

		candidate = ss.candidate;
		essCand = ss.essCand;
		mark = ss.mark;

		cursor = ss.cursor;
		undoStack = ss.undoStack;
		redoStack = ss.redoStack;

		cursorPosition = ss.cursorPosition;

		// The restored sets are used as they are, without recomputing them from clue.
		invalidate();
	}

	public static class SavedState extends CanvasView.SavedState {
		private BitSet[] candidate;
		private BitSet[] essCand;
		private BitSet mark;
		private Candidate cursor;
		private Stack<String> undoStack;
		private Stack<String> redoStack;
		private int cursorPosition;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@SuppressWarnings("unchecked")
		private SavedState(Parcel in) {
			super(in);
			candidate = (BitSet[]) in.readSerializable();
			essCand = (BitSet[]) in.readSerializable();
			mark = (BitSet) in.readSerializable();
			int row = in.readInt(), column = in.readInt(), num = in.readInt();
			// No digit selected must come back as the sentinel itself, since it is compared by identity.
			cursor = num == -1 ? NULL_CANDIDATE : new Candidate(row, column, num);
			undoStack = (Stack<String>) in.readSerializable();
			redoStack = (Stack<String>) in.readSerializable();
			cursorPosition = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			// Fields must be written in the same order that the Parcel constructor reads them. The
			// cursor goes as three ints, with -1 for no selection.
			super.writeToParcel(out, flags);
			out.writeSerializable(candidate);
			out.writeSerializable(essCand);
			out.writeSerializable(mark);
			out.writeInt(cursor.getRow());
			out.writeInt(cursor.getColumn());
			out.writeInt(cursor.getNum());
			out.writeSerializable(undoStack);
			out.writeSerializable(redoStack);
			out.writeInt(cursorPosition);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
