/*
 * Drives the puzzle-maker activity under Robolectric. setUp builds Constructor and lays its canvas
 * out at 900x900. The helpers turn a row and column into a touch at the cell centre, then press a
 * digit button and OK. The tests cover placing and clearing clues with undo and redo, enabling
 * only the digits kept by some solution, and the menu's replace, rotate, solve, share and clear
 * actions. A last test checks that the grid and undo history survive a save through a parcel. The
 * expected states come from SudokuMethods and DLX, so the view must agree with them.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.BitSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.ac.pelsarex.kuis.zeus.sudoku.R;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.SudokuMethods;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.dlx.DLX;
import jp.ac.pelsarex.kuis.zeus.sudoku.solver.Solver;

@RunWith(RobolectricTestRunner.class)
public class ConstructorTest {
	/**
	 * Button ids in digit order: NUMBER[d-1] is digit d, and index k matches candidate bit k.
	 */
	static final int[] NUMBER = { R.id.constructor_1, R.id.constructor_2, R.id.constructor_3,
			R.id.constructor_4, R.id.constructor_5, R.id.constructor_6, R.id.constructor_7,
			R.id.constructor_8, R.id.constructor_9 };

	private ActivityController<Constructor> controller;
	private Constructor activity;
	private ConstructorCanvasView canvas;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(Constructor.class).setup();
		activity = controller.get();
		// The layout gives the view the size that the tap coordinates below assume.
		canvas = (ConstructorCanvasView) activity.findViewById(R.id.constructor_canvas);
		// 900x900: 余白27、セルは線込みで約94
		canvas.layout(0, 0, 900, 900);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean enabled(int id) {
		return activity.findViewById(id).isEnabled();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void tap(int row, int column) {
		long t = SystemClock.uptimeMillis();
		// X follows the column and Y the row, at 27 + (index + 0.5) * 94. Example: row 2, column 1
		// is touched at (168, 262).
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
				27 + (column + 0.5f) * 94, 27 + (row + 0.5f) * 94, 0));
	}

	private void place(int row, int column, int digit) {
		tap(row, column);
		click(NUMBER[digit - 1]);
		// The digit button only selects a digit; the clue is placed when OK is pressed.
		click(R.id.constructor_ok);
	}

	private AlertDialog replace(String from, String to) {
		shadowOf(activity).clickMenuItem(R.id.constructor_menu_replace);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Children 1 and 3 of the dialog's layout are taken as the "from" and "to" text fields.
		ViewGroup ll = (ViewGroup) shadowOf(dialog).getView();
		((EditText) ll.getChildAt(1)).setText(from);
		((EditText) ll.getChildAt(3)).setText(to);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work, so the replacement or an error dialog has happened
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void placeClearUndoAndRedo() {
		// A fresh maker has no history, so both buttons start disabled.
		assertFalse(enabled(R.id.constructor_Udo));
		assertFalse(enabled(R.id.constructor_Rdo));
		place(0, 0, 1);
		assertEquals('1', canvas.getProblem().charAt(0));
		assertEquals("1-clue", text(R.id.constructor_clue));
		assertTrue(enabled(R.id.constructor_Udo));
		assertFalse(enabled(R.id.constructor_Rdo));

		// 空きマスではOK、ヒントのマスではClr
		tap(0, 1);
		assertEquals("OK", text(R.id.constructor_ok));
		tap(0, 0);
		assertEquals("Clr", text(R.id.constructor_ok));
		click(R.id.constructor_ok);
		assertEquals('0', canvas.getProblem().charAt(0));
		assertEquals("0-clue", text(R.id.constructor_clue));

		// Undo steps back over the clear and restores the clue, and redo becomes available.
		click(R.id.constructor_Udo);
		assertEquals('1', canvas.getProblem().charAt(0));
		assertEquals("1-clue", text(R.id.constructor_clue));
		assertTrue(enabled(R.id.constructor_Udo));
		assertTrue(enabled(R.id.constructor_Rdo));
		// A second undo returns to the empty start, so no earlier step remains.
		click(R.id.constructor_Udo);
		assertEquals('0', canvas.getProblem().charAt(0));
		assertFalse(enabled(R.id.constructor_Udo));

		click(R.id.constructor_Rdo);
		assertEquals('1', canvas.getProblem().charAt(0));
		assertTrue(enabled(R.id.constructor_Udo));
		assertTrue(enabled(R.id.constructor_Rdo));
		// Two redos replay both steps, ending on the cleared cell with nothing left to redo.
		click(R.id.constructor_Rdo);
		assertEquals('0', canvas.getProblem().charAt(0));
		assertFalse(enabled(R.id.constructor_Rdo));
	}

	@Test
	public void onlyEssentialCandidatesAreEnabled() {
		// 1行目に1-6、7列目と8列目の下に7を置くと、(0,8)の候補7,8,9のうち解に残るのは7だけ
		for (int d = 1; d <= 6; d++)
			place(0, d - 1, d);
		place(3, 6, 7);
		place(6, 7, 7);
		tap(0, 8);

		int[] clue = new int[81];
		for (int i = 0; i < 81; i++)
			clue[i] = canvas.getProblem().charAt(i) - '0';
		// DLX computes the reference: bit k of cell 8 is set when digit k+1 appears there in some
		// solution.
		BitSet ess = new DLX().getEssentialCandidate(clue, SudokuMethods.getCandidate(clue))[8];
		// Only bit 6 is set, which is digit 7.
		assertEquals("{6}", ess.toString());
		for (int k = 0; k < 9; k++)
			assertEquals(ess.get(k), enabled(NUMBER[k]));
		// 7以外を選んでOKしても置かれない
		click(NUMBER[7]);
		click(R.id.constructor_ok);
		assertEquals('0', canvas.getProblem().charAt(8));
	}

	@Test
	public void menuReplaceRotateAndSolve() {
		place(0, 0, 1);
		place(0, 1, 2);
		place(0, 2, 3);
		// Replacing 1 with 2 swaps the two digits, so 1 2 3 becomes 2 1 3.
		replace("1", "2");
		assertEquals("213", canvas.getProblem().substring(0, 3));

		// 0 is rejected: the board stays as it was and a separate dialog appears.
		AlertDialog input = replace("0", "2");
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// A new latest dialog shows that the error is its own dialog, not the input dialog reused.
		assertNotSame(input, error);
		assertEquals("Error", shadowOf(error).getTitle().toString());
		assertEquals("213", canvas.getProblem().substring(0, 3));

		// 時計回り: 1行目が右端の列になる
		shadowOf(activity).clickMenuItem(R.id.constructor_menu_rotate);
		String p = canvas.getProblem();
		// Clockwise, cell (0, c) moves to (c, 8), so the old row 0 is now read down column 8 at
		// cells 8, 17 and 26.
		assertEquals("213", "" + p.charAt(8) + p.charAt(17) + p.charAt(26));
		assertEquals(3, SudokuMethods.getClueNumber(p));

		shadowOf(activity).clickMenuItem(R.id.constructor_menu_solve);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Solver.class.getName(), intent.getComponent().getClassName());
		// Solve hands the current problem string to Solver under this extra key.
		assertEquals(p, intent.getStringExtra("jp.ac.pelsarex.kuis.winnie.sudoku.setProblem"));

		shadowOf(activity).clickMenuItem(R.id.constructor_menu_share);
		// Share sends the same 81-character string.
		assertEquals(p, shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(activity).clickMenuItem(R.id.constructor_menu_clear);
		assertEquals(0, SudokuMethods.getClueNumber(canvas.getProblem()));
		assertEquals("0-clue", text(R.id.constructor_clue));
	}

	@Test
	public void gridAndUndoSurviveAParceledRestore() {
		// After the process is killed, the saved state comes back through a parcel.
		place(0, 0, 1);
		tap(0, 1);
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		// Writing to a parcel and reading it back sends the state through real serialisation
		// rather than reusing the same in-memory Bundle.
		state.writeToParcel(parcel, 0);
		// Rewinds to the start; otherwise createFromParcel would begin reading at the end of the
		// data.
		parcel.setDataPosition(0);
		activity = Robolectric.buildActivity(Constructor.class).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
		ConstructorCanvasView view = (ConstructorCanvasView) activity.findViewById(R.id.constructor_canvas);
		assertEquals('1', view.getProblem().charAt(0));
		// No digit is selected on the empty cell, so OK places nothing.
		view.onNumberDecided();
		assertEquals(1, SudokuMethods.getClueNumber(view.getProblem()));
		// The undo history came through the restore, so undo removes the clue placed before
		// saving.
		view.undo();
		assertEquals('0', view.getProblem().charAt(0));
	}
}
