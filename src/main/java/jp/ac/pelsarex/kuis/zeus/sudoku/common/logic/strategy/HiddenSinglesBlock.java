/*
 * Finds every digit that has exactly one candidate cell within a 3×3 block, checking all nine
 * blocks in a single pass and returning them all in one list.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy;

import java.util.BitSet;
import java.util.Vector;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.CellWithDigit;

/**
 * ブロック内のHidden Singles戦略のクラス
 */
public class HiddenSinglesBlock extends ObviousStrategy {

	/**
	 * 同一ブロック内で候補が1つだけの数字を探す<br>
	 * ブロックについてすべて調べた後に行列に移っていく
	 * @param candidate 候補数字のstage
	 * @return Hidden Singlesが見つかったセルのリスト
	 */
	public Vector<CellWithDigit> apply(BitSet[] candidate) {
		Vector<CellWithDigit> hiddens = new Vector<CellWithDigit>();
		for (int block = 0; block < 9; block++) {
			// Block b spans rows b / 3 * 3 to +3 and columns b % 3 * 3 to +3; block 5 covers rows
			// 3–5 and columns 6–8.
			int startRow = block / 3 * 3;
			int endRow = startRow + 3;
			int startColumn = block % 3 * 3;
			int endColumn = startColumn + 3;
			// 同じブロック内のすべての数字について
			for (int digit = 0; digit < 9; digit++) {
				int sum = 0;
				CellWithDigit hidden = null;
				for (int row = startRow; row < endRow; row++) {
					for (int column = startColumn; column < endColumn; column++) {
						if (candidate[row * 9 + column].get(digit)) {
							hidden = new CellWithDigit(row, column, digit);
							sum++;
						}
					}
				}
				// hidden holds the last matching cell and is used only when exactly one cell
				// matched.
				if (sum == 1) hiddens.add(hidden);
			}
		}
		return hiddens;
	}

	/**
	 * {@inheritDoc}
	 * Hidden Singlesの場合は1
	 */
	@Override
	public int getScore() {
		return 1;
	}

	/**
	 * {@inheritDoc}
	 * Hidden Singlesの場合は"Hidden Singles (block)"
	 */
	@Override
	public String getName() {
		return "Hidden Singles (block)";
	}

}
