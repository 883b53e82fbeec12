/*
 * Shows the application's about screen, with the window title bar turned off before the about
 * layout becomes the content view.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import jp.ac.pelsarex.kuis.zeus.sudoku.R;

public class About extends Activity {

	/**
	 * アプリケーション概要画面起動メソッド
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトルを消すための指定
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.about);
	}
}
