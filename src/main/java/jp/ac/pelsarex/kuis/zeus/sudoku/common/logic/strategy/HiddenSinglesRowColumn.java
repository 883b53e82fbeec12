/*
 * Finds every digit with exactly one candidate cell in a row, then in a column, and returns the
 * rows' results and then the columns' results in one list. The same cell and digit can appear
 * twice when it is unique in both its row and its column.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy;

import java.util.BitSet;
import java.util.Vector;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.CellWithDigit;

/**
 * 行、列内のHidden Singles戦略のクラス
 */
public class HiddenSinglesRowColumn extends ObviousStrategy {

	/**
	 * 同一行、列内で候補が1つだけの数字を探す<br>
	 * Hiddenを探す順序は、先に行を調べてから列を調べる
	 * @param candidate 候補数字stage
	 * @return Hiddenの発生したセルのリスト
	 */
	public Vector<CellWithDigit> apply(BitSet[] candidate) {
		Vector<CellWithDigit> hiddens = new Vector<CellWithDigit>();
		for (int row = 0; row < 9; row++) {
			// 同じ行内のすべての数字について
			for (int digit = 0; digit < 9; digit++) {
				int sum = 0;
				CellWithDigit hidden = null;
				for (int column = 0; column < 9; column++) {
					if (candidate[row * 9 + column].get(digit)) {
						hidden = new CellWithDigit(row, column, digit);
						sum++;
					}
				}
				// hidden is the last cell with the digit, which is the only one when sum is 1; a
				// sum of 0 adds nothing.
				if (sum == 1) hiddens.add(hidden);
			}
		}
		for (int column = 0; column < 9; column++) {
			// 同じ列内のすべての数字について
			for (int digit = 0; digit < 9; digit++) {
				int sum = 0;
				CellWithDigit hidden = null;
				for (int row = 0; row < 9; row++) {
					if (candidate[row * 9 + column].get(digit)) {
						hidden = new CellWithDigit(row, column, digit);
						sum++;
					}
				}
				if (sum == 1) hiddens.add(hidden);
			}
		}
		return hiddens;
	}

	public int getScore() {
		// Scores 5, higher than the block version's 1.
		return 5;
	}

	public String getName() {
		return "Hidden Singles (row, column)";
	}

}
