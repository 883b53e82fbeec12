/*
 * Exercises the solver activity under Robolectric. The board's CanvasView is driven directly with
 * setProblem, or through touches, buttons and menu items. Results are checked through getProblem,
 * getSolution, the editable flag and the enabled state of Back and Next. Voice and camera input
 * are simulated by answering the started request with a result intent, and other menu items are
 * checked by the intent they start. Two tests cover the board's own state: drawing a problem that
 * arrives before layout, and restoring a solved board through a parcel.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.ac.pelsarex.kuis.zeus.sudoku.R;
import jp.ac.pelsarex.kuis.zeus.sudoku.camerainput.CameraInput;
import jp.ac.pelsarex.kuis.zeus.sudoku.camerainput.SudokuAR;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.About;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.view.CanvasView;
import jp.ac.pelsarex.kuis.zeus.sudoku.constructor.Constructor;

@RunWith(RobolectricTestRunner.class)
public class SolverTest {
	static final String PROBLEM = "530070000600195000098000060800060003400803001700020006060000280000419005000080079";
	static final String SOLUTION = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";
	/**
	 * 81 zeros, which is what a fresh board reports.
	 */
	static final String EMPTY = "000000000000000000000000000000000000000000000000000000000000000000000000000000000";

	private Solver solver;
	private CanvasView canvas;

	@Before
	public void setUp() {
		solver = Robolectric.buildActivity(Solver.class).setup().get();
		canvas = (CanvasView) solver.findViewById(R.id.solver_canvas);
	}

	private String text(int id) {
		return ((TextView) solver.findViewById(id)).getText().toString();
	}

	private boolean enabled(int id) {
		return solver.findViewById(id).isEnabled();
	}

	private void click(int id) {
		solver.findViewById(id).performClick();
	}

	/** 各数字を1つずらした別の問題（解も同様にずれる） */
	private static String shift(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			b.append(c == '0' ? '0' : (char) ('1' + (c - '0') % 9));
		return b.toString();
	}

	/**
	 * Depth-first search of the view tree for the first Button whose label matches; returns null
	 * if there is none.
	 */
	private static Button find(View v, String label) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(label))
			return (Button) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = find(((ViewGroup) v).getChildAt(i), label);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	@Test
	public void startShowsEmptyBoard() {
		assertEquals(EMPTY, canvas.getProblem());
		// The board accepts input before any solve.
		assertTrue(canvas.editable);
		assertFalse(enabled(R.id.solver_back));
		assertFalse(enabled(R.id.solver_next));
	}

	@Test
	public void tapAndDigitSetsClue() {
		// 900x900: 余白27、セル約89.3、2列目は約125から、3行目は約218から
		canvas.layout(0, 0, 900, 900);
		long t = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 170, 260, 0));
		// The touch opens a digit dialog, and its button labelled 7 sets the touched cell, index
		// 2*9+1 = 19.
		find(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), "7").performClick();
		assertEquals('7', canvas.getProblem().charAt(2 * 9 + 1));
		assertEquals("1-clue", text(R.id.solver_clue));
	}

	@Test
	public void solveBackAndNext() {
		canvas.setProblem(PROBLEM, true);
		// Solving locks the board and enables only Back.
		click(R.id.solver_solve);
		assertEquals(SOLUTION, canvas.getSolution());
		assertFalse(canvas.editable);
		assertTrue(enabled(R.id.solver_back));
		assertFalse(enabled(R.id.solver_next));

		// Back unlocks the board and enables Next, which solves again.
		click(R.id.solver_back);
		assertTrue(canvas.editable);
		assertFalse(enabled(R.id.solver_back));
		assertTrue(enabled(R.id.solver_next));

		// Next solves the clues now on the board
		canvas.setProblem(shift(PROBLEM), false);
		click(R.id.solver_next);
		assertEquals(shift(SOLUTION), canvas.getSolution());
		assertFalse(canvas.editable);
		assertTrue(enabled(R.id.solver_back));
		assertFalse(enabled(R.id.solver_next));
	}

	@Test
	public void clashingCluesHaveNoSolution() {
		// Two 5s in row 0 clash, so the search finds nothing, the status says so, and the board
		// stays editable.
		canvas.setProblem("55" + EMPTY.substring(2), true);
		shadowOf(solver).clickMenuItem(R.id.solver_menu_solve);
		assertEquals("No solution.", text(R.id.solver_status));
		assertTrue(canvas.editable);
	}

	@Test
	public void clearEmptiesTheBoard() {
		canvas.setProblem(PROBLEM, true);
		click(R.id.solver_solve);
		click(R.id.solver_clear);
		assertEquals(EMPTY, canvas.getProblem());
		assertTrue(canvas.editable);
		// Clear also resets the status line and disables Back, as on a fresh start.
		assertEquals("Clear all.", text(R.id.solver_status));
		assertFalse(enabled(R.id.solver_back));
	}

	private void voice(String phrase) {
		shadowOf(solver).clickMenuItem(R.id.solver_menu_voice);
		// The voice item must start speech recognition for a result; the test then answers that
		// request in place of the recogniser.
		ShadowActivity.IntentForResult request = shadowOf(solver).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList(phrase)));
		// Only RESULT_OK with an EXTRA_RESULTS list is sent, so the phrase is the recogniser's
		// only guess.
		shadowOf(solver).receiveResult(request.intent, Activity.RESULT_OK, result);
	}

	@Test
	public void voiceEditsCells() {
		// Here 2 and 3 select column 2, row 3, counted from 1, which is index 2*9+1 = 19; 5 is the
		// digit.
		voice("235");
		assertEquals('5', canvas.getProblem().charAt(2 * 9 + 1));
		// In this phrase 11 selects the first cell, and 1 2 3 after 右 land in cells 0-2. Then 99
		// selects cell 80, which ends with 4.
		voice("11右123次99下4");
		assertEquals("123", canvas.getProblem().substring(0, 3));
		assertEquals('4', canvas.getProblem().charAt(8 * 9 + 8));
		// A phrase that cannot be parsed leaves the board alone and is echoed in the status line.
		voice("hello");
		assertEquals("Voice input was not understood: hello", text(R.id.solver_status));
	}

	@Test
	public void cameraResultFillsTheBoard() {
		shadowOf(solver).clickMenuItem(R.id.solver_menu_camera);
		ShadowActivity.IntentForResult request = shadowOf(solver).getNextStartedActivityForResult();
		assertEquals(CameraInput.class.getName(), request.intent.getComponent().getClassName());
		// The camera result arrives under the key held in the ExtraCameraResults string resource,
		// and it replaces the board.
		shadowOf(solver).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra(solver.getString(R.string.ExtraCameraResults), PROBLEM));
		assertEquals(PROBLEM, canvas.getProblem());
	}

	@Test
	public void menuItemsStartTheirScreens() {
		canvas.setProblem(PROBLEM, true);
		shadowOf(solver).clickMenuItem(R.id.solver_menu_share);
		Intent share = shadowOf(solver).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(PROBLEM, share.getStringExtra(Intent.EXTRA_TEXT));
		// Parallel arrays: each menu item must start the activity at the same index.
		int[] items = { R.id.solver_menu_constructor, R.id.solver_menu_demo };
		Class<?>[] screens = { Constructor.class, SudokuAR.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(solver).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(),
					shadowOf(solver).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsItsLayout() {
		shadowOf(solver).clickMenuItem(R.id.solver_menu_about);
		Intent intent = shadowOf(solver).getNextStartedActivity();
		// The started intent is given to a new About activity to check that it inflates its
		// layout.
		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		assertTrue(about.findViewById(R.id.linearLayout1) != null);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void constructorProblemIsRead() {
		// Uses the same extra key that the maker's Solve menu sends.
		Intent intent = new Intent().putExtra("jp.ac.pelsarex.kuis.winnie.sudoku.setProblem", PROBLEM);
		Solver s = Robolectric.buildActivity(Solver.class, intent).setup().get();
		CanvasView view = (CanvasView) s.findViewById(R.id.solver_canvas);
		assertEquals(PROBLEM, view.getProblem());
		// The problem arrives before the view has its size, and must still show once it has: at
		// 900x900 the first cell, inside its lines, runs from about 30 to 116.
		view.layout(0, 0, 900, 900);
		Bitmap shown = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
		// Draws the view onto an offscreen bitmap; NATIVE graphics mode makes the drawn pixels
		// real.
		view.draw(new Canvas(shown));
		int ink = 0;
		// Scans a 75x75 square inside cell 0, clear of the grid lines, counting pixels that are
		// exactly Color.BLACK. The clue 5 must leave more than 100.
		for (int y = 35; y < 110; y++)
			for (int x = 35; x < 110; x++)
				if (shown.getPixel(x, y) == Color.BLACK) ink++;
		assertTrue(ink > 100);
	}

	@Test
	public void starClueKeepsItsPlace() {
		// setProblem reads '*' as -1; getProblem must give it back as one character.
		String star = "*" + EMPTY.substring(1);
		canvas.setProblem(star, true);
		// The round trip gives back the same string, and the star counts as one clue.
		assertEquals(star, canvas.getProblem());
		assertEquals("1-clue", text(R.id.solver_clue));
	}

	@Test
	public void solvedBoardSurvivesAParceledRestore() {
		// After the process is killed, the saved state comes back through a parcel.
		ActivityController<Solver> controller = Robolectric.buildActivity(Solver.class).setup();
		CanvasView view = (CanvasView) controller.get().findViewById(R.id.solver_canvas);
		view.setProblem(PROBLEM, true);
		controller.get().findViewById(R.id.solver_solve).performClick();
		Bundle state = new Bundle();
		// Saving after the solve means the state carries the solved board and its locked mode.
		controller.saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		// Rewinds to the start before the Bundle is read back.
		parcel.setDataPosition(0);
		Solver s = Robolectric.buildActivity(Solver.class).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
		view = (CanvasView) s.findViewById(R.id.solver_canvas);
		assertEquals(PROBLEM, view.getProblem());
		// The solution and the locked state come back too, not just the clues.
		assertEquals(SOLUTION, view.getSolution());
		assertFalse(view.editable);
	}
}
