/*
 * Finds hidden pairs, triples or quads (as set by number). It scans each row, then each column,
 * then each block, and returns the first area's cluster that removes at least one candidate. A
 * hidden tuple is a set of number digits confined to exactly number cells of an area. Those cells
 * then lose every other candidate. Score and name follow number.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy;

import java.util.BitSet;
import java.util.Vector;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.SudokuMethods;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.Cell;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.CellWithDigit;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.ClusterCell;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.Combination;

/**
 * Hidden Tupleのクラス
 */
public class HiddenTuple extends EliminationStrategy {

	/**
	 * 結合数<br>
	 * 2->Hidden Pair,
	 * 3->Hidden Triple,
	 * 4->Hidden Quad
	 */
	private int number;

	/**
	 * コンストラクタ
	 * @param number 結合数
	 */
	public HiddenTuple(int number) {
		this.number = number;
	}

	/**
	 * Hidden Tupleを適用して消去可能数字クラスタを返す
	 */
	public ClusterCell apply(BitSet[] candidate) {
		ClusterCell ret = null;
		int [] area;
		for (int row=0; row<9; row++) {
			area = SudokuMethods.getRowArea(row);
			ret = findHiddenTupleInternal(candidate, area);
			if (ret != null) return ret;
		}
		for (int column=0; column<9; column++) {
			area = SudokuMethods.getColumnArea(column);
			ret = findHiddenTupleInternal(candidate, area);
			if (ret != null) return ret;
		}
		for (int block=0; block<9; block++) {
			area = SudokuMethods.getBlockArea(block);
			ret = findHiddenTupleInternal(candidate, area);
			if (ret != null) return ret;
		}
        return null;
	}

	/**
	 * ひとつのエリアで Hidden Tuple を見つける
	 * @param candidate 与えられた数独
	 * @param area 調べるエリア(行, 列, ブロック)
	 * @return クラスタ
	 */
	private ClusterCell findHiddenTupleInternal(BitSet[] candidate, int[] area) {
		// 同じ数字があるセルの個数が結合数以下の数字のリストを求める
		Vector<Integer> digits = new Vector<Integer>();
		for (int digit = 0; digit < 9; digit++) {
		    int sum = 0;
		    for (int i = 0; i < 9; i++) {
		    	if (candidate[area[i]].get(digit)) sum++;
		    }
		    // Only digits present in 1 to number cells can belong to a tuple.
		    if (sum > 0 && sum <= number) digits.add(digit);
		}

		// digits の中から number 個の組み合わせを列挙する
		Vector<Vector<Integer>> comb = Combination.getCombination(digits.size(), number);
		for (int i = 0; i < comb.size(); i++) {
			Vector<Integer> index = comb.get(i);

			// 選んだ数字を選ぶ
			Vector<Integer> select = new Vector<Integer>();
			for (int j = 0; j < number; j++) {
			    select.add(digits.get(index.get(j)));
			}
			// 選んだ数字をtargetNumberにsetしておく
			BitSet targetNumber = new BitSet(9);
			for(int j = 0; j < number; j++) {
				targetNumber.set(select.get(j));
			}

			// 選んだ数字を含むセルを選ぶ
			Vector<Integer> target = new Vector<Integer>();
			for (int j = 0; j < 9; j++) {
			    BitSet tmp = new BitSet(9);
			    for (int k = 0; k < number; k++) {
			    	tmp.set(select.get(k));
			    }
			    tmp.and(candidate[area[j]]);
			    if (!tmp.isEmpty()) target.add(j);
			}
			// For example, with number 2, if digits 3 and 7 appear only in cells 1 and 5 of the
			// area, those two cells must take 3 and 7.
			if (target.size() == number) {
			    // 選んだセルに含まれる候補数字を求める
			    Vector<Cell> selected = new Vector<Cell>();
			    Vector<CellWithDigit> eliminatedCandidate = new Vector<CellWithDigit>();
			    boolean flag = false;
			    for (int j = 0; j < target.size(); j++) {
			    	selected.add(new Cell(area[target.get(j)] / 9, area[target.get(j)] % 9));
			    	BitSet tmp = new BitSet(9);
			    	for (int k = 0; k < number; k++) {
			    		tmp.set(select.get(k));
			    	}
			    	// The xor followed by clearing the chosen digits leaves the cell's candidates
			    	// minus those digits; a cell with {1, 3, 7} leaves {1} to eliminate.
			    	tmp.xor(candidate[area[target.get(j)]]);
			    	for (int k = 0; k < number; k++) {
			    		tmp.clear(select.get(k));
			    	}
			    	for (int k = 0; k < 9; k++) {
			    		if (tmp.get(k)) {
			    			flag = true;
			    			eliminatedCandidate.add(new CellWithDigit(area[target.get(j)] / 9, area[target.get(j)] % 9, k));
			    		}
			    	}
			    }
			    // A tuple whose cells hold nothing extra is skipped and the next combination
			    // tried.
			    if (flag) {
			    	return new ClusterCell(selected, eliminatedCandidate, targetNumber);
			    }	
			}
		}
        return null;
	}

	/**
	 * {@inheritDoc}
	 * Hidden Pairの場合は500
	 */
	@Override
	public int getScore() {
		int i = 0;
		// Any number other than 2, 3 or 4 scores 0.
		switch(number) {
		case 2:
			i = 500;
			break;
		case 3:
			i = 5000;
			break;
		case 4:
			i = 50000;
			break;
		}
		return i;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		String s = "";
		// Any number other than 2, 3 or 4 yields an empty name.
		switch (number) {
		case 2:
			s = "Hidden Pair";
			break;
		case 3:
			s = "Hidden Triple";
			break;
		case 4:
			s = "Hidden Quad";
			break;
		}
		return s;
	}

}
