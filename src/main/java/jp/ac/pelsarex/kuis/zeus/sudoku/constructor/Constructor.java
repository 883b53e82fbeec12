/*
 * Runs the screen for building a sudoku puzzle, connecting nine number buttons, an OK/Clr button
 * and undo/redo buttons to a ConstructorCanvasView that holds the board. Button presses are
 * forwarded to the canvas, and the canvas reports back through OnStatusListener callbacks that
 * enable buttons, relabel the OK button and show the clue count. Menu items clear, replace or
 * rotate the board, or send the canvas's problem string to Solver or to a share intent. Button
 * states and the clue text are kept across recreation through the instance state bundle.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.constructor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jp.ac.pelsarex.kuis.zeus.sudoku.R;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.About;
import jp.ac.pelsarex.kuis.zeus.sudoku.solver.Solver;

public class Constructor extends Activity implements View.OnClickListener,
		View.OnTouchListener, ConstructorCanvasView.OnStatusListener {

	private Button[] btn;
	private Button btn_ok, btn_udo, btn_rdo;
	private TextView clue;
	private ConstructorCanvasView canvas;
	private PanelLinearLayout pll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.constructor);
		// 盤面キャンバス
		canvas = (ConstructorCanvasView) findViewById(R.id.constructor_canvas);
		// Register before any input so that every canvas change reaches the callbacks below that
		// keep the buttons in step.
		canvas.setOnStatusListener(this);
		clue = (TextView) findViewById(R.id.constructor_clue);
		// ナンバーパネル
		pll = (PanelLinearLayout) findViewById(R.id.constructor_pll);
		pll.setConstructorCanvasView(canvas);
		// btn[i] is the button for number i+1, and onClick, onTouch and the enable callbacks all
		// rely on this index mapping.
		btn = new Button[9];
		btn[0] = (Button) findViewById(R.id.constructor_1);
		btn[1] = (Button) findViewById(R.id.constructor_2);
		btn[2] = (Button) findViewById(R.id.constructor_3);
		btn[3] = (Button) findViewById(R.id.constructor_4);
		btn[4] = (Button) findViewById(R.id.constructor_5);
		btn[5] = (Button) findViewById(R.id.constructor_6);
		btn[6] = (Button) findViewById(R.id.constructor_7);
		btn[7] = (Button) findViewById(R.id.constructor_8);
		btn[8] = (Button) findViewById(R.id.constructor_9);
		for (int i = 0; i < 9; ++i) {
			btn[i].setOnClickListener(this);
		}
		// OKボタン
		btn_ok = (Button) findViewById(R.id.constructor_ok);
		btn_ok.setOnClickListener(this);
		// Redo/Undoボタン
		btn_udo = (Button) findViewById(R.id.constructor_Udo);
		btn_udo.setOnClickListener(this);
		// Undo and redo start disabled and are switched on only through onEnabledUdoChanged and
		// onEnabledRdoChanged.
		btn_udo.setEnabled(false);
		btn_rdo = (Button) findViewById(R.id.constructor_Rdo);
		btn_rdo.setOnClickListener(this);
		btn_rdo.setEnabled(false);
	}

	// オプションメニューの設定
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.constructor, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// オプションメニュー押下時の処理
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.constructor_menu_clear:
			this.canvas.clear();
			break;
		case R.id.constructor_menu_replace:
			new InputDialog(this).setOnClickListener(
					new InputDialog.OnClickListener() {
						@Override
						public void onClick(int from, int to) {
							// The product is zero when either value is zero, so one test rejects
							// both; for example, from=3 and to=0 gives 0 and shows the error
							// dialog.
							if (from * to == 0) {
								new AlertDialog.Builder(Constructor.this)
										.setTitle("Error")
										.setMessage("Don't input \'0\'\'")
										.setPositiveButton("OK", null).show();
							} else {
								Constructor.this.canvas.replace(from, to);
							}
						}
					}).show();
			break;
		case R.id.constructor_menu_rotate:
			this.canvas.rotate();
			break;
		case R.id.constructor_menu_solve:
			intent = new Intent(getApplicationContext(), Solver.class);
			// Solver has to read the problem string under this same extra key.
			intent.putExtra("jp.ac.pelsarex.kuis.winnie.sudoku.setProblem",
					this.canvas.getProblem());
			startActivity(intent);
			break;
		case R.id.constructor_menu_share:
			intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, this.canvas.getProblem());
			startActivity(intent);
			break;
		case R.id.constructor_menu_about:
			intent = new Intent(this, About.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			// The label set through onOkButtonChanged picks the action: "OK" confirms the number
			// and "Clr" clears one cell, while any other label does nothing.
			if (btn_ok.getText().equals("OK")) {
				this.canvas.onNumberDecided();
			} else if (btn_ok.getText().equals("Clr")) {
				this.canvas.clearOne();
			}
		} else if (v == btn_udo) {
			this.canvas.undo();
		} else if (v == btn_rdo) {
			this.canvas.redo();
		} else {
			// Linear search for the pressed number button, so btn[4] gives i=4 and selects 5; a
			// view that matches none leaves i at 9 and passes 10.
			int i = 0;
			while (i < 9 && v != btn[i])
				++i;
			this.canvas.onNumberSelected(i + 1);
		}
	}

	@Override
	public void onClueChanged(int clue) {
		// A count of 25 is shown as "25-clue".
		this.clue.setText(Integer.toString(clue) + "-clue");
	}

	@Override
	public void onEnabledNumberChanged(boolean[] bln) {
		// bln needs at least nine entries, and entry i enables or disables the button for number
		// i+1.
		for (int i = 0; i < 9; ++i) {
			btn[i].setEnabled(bln[i]);
		}
	}

	@Override
	public void onStatusChanged(String str) {
	}

	@Override
	public void onOkButtonChanged(String str) {
		btn_ok.setText(str);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Maps the view to a number the same way as onClick; returning false leaves the touch
		// event unconsumed, so other handlers still receive it.
		int i = 0;
		while (i < 9 && v != btn[i])
			++i;
		this.canvas.onNumberSelected(i + 1);
		return false;
	}

	@Override
	public void onEnabledRdoChanged(boolean bln) {
		btn_rdo.setEnabled(bln);
	}

	@Override
	public void onEnabledUdoChanged(boolean bln) {
		btn_udo.setEnabled(bln);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the keys written by onSaveInstanceState, where "0" to "8" hold whether each number
		// button is enabled.
		clue.setText(savedInstanceState.getString("clue"));
		for (int i = 0; i < 9; i++) {
			btn[i].setEnabled(savedInstanceState.getBoolean(Integer
					.toString(i)));
		}
		btn_ok.setText(savedInstanceState.getString("ok"));
		btn_udo.setEnabled(savedInstanceState.getBoolean("udo"));
		btn_rdo.setEnabled(savedInstanceState.getBoolean("rdo"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Every key saved here must match a key read in onRestoreInstanceState.
		outState.putString("clue", clue.getText().toString());
		for (int i = 0; i < 9; i++) {
			outState.putBoolean(Integer.toString(i), btn[i].isEnabled());
		}
		outState.putString("ok", btn_ok.getText().toString());
		outState.putBoolean("udo", btn_udo.isEnabled());
		outState.putBoolean("rdo", btn_rdo.isEnabled());
		super.onSaveInstanceState(outState);
	}
}
