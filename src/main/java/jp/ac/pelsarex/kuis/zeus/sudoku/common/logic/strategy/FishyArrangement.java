/*
 * Finds fish patterns for one digit at a time by recasting the board as a single area. In it,
 * position c stands for column c, and its set lists the rows where that digit is still a
 * candidate. A naked-tuple search over this area is tried first and a hidden-tuple search second.
 * The first cluster found is mapped back to board cells, with the fish digit as the only target
 * number. Score and name depend on number, the fish size given to the constructor.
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
 * 魚戦略クラス
 * X-Wingなどの魚戦略
 */
public class FishyArrangement extends EliminationStrategy {

	/**
	 * フィッシュ個数
	 * 	2->X-Wing
	 *  3->Swordfish
	 *  4->Jellyfish
	 */
	private int number;

	/**
	 * コンストラクタ
	 * @param number フィッシュ個数
	 */
	public FishyArrangement(int number) {
		this.number = number;
	}

	/**
	 * 魚戦略で見つかった消去可能クラスタを返す
	 * @return クラスタ
	 */
	public ClusterCell apply(BitSet[] candidate) {
		// The one area taken from SudokuMethods.getRowArea(0) is used to index the transposed
		// tCand sets, which have 9 entries.
		int [] area = SudokuMethods.getRowArea(0);
		// すべての数字についてエリアを見ていく
		for (int digit=0; digit<9; digit++) {
			// 列ごとに、その数字を候補に持つ行の集合を作る
			BitSet [] tCand = new BitSet[9];
			for (int i = 0; i < 9; i++) {
				tCand[i] = new BitSet(9);
			}
			for (int row=0; row<9; row++) {
				for (int column=0; column<9; column++) {
					if (candidate[row * 9 + column].get(digit)) {
						// In the transposed view a column is a "cell" and each row holding the
						// digit is one of its "candidates".
						tCand[column].set(row);
					}
				}
			}
			// The hidden search runs only when the naked search finds nothing for this digit; if
			// both fail, the next digit is tried.
			ClusterCell cluster = findNakedTupleInternal(tCand, area);
			if (cluster == null) {
				cluster = findHiddenTupleInternal(tCand, area);
			}
			if (cluster != null) {	// 行と数字を元の盤面の座標に戻す
				Vector<Cell> tSelected = cluster.getSelected();
				Vector<CellWithDigit> tEliminatedCandidate = cluster.getEliminatedCandidate();
				BitSet tTargetNumber = cluster.getTargetNumber();

				Vector<Cell> selected = new Vector<Cell>();
				Vector<CellWithDigit> eliminatedCandidate = new Vector<CellWithDigit>();
				BitSet targetNumber = new BitSet(9);
				targetNumber.set(digit);
				// In the transposed result tTargetNumber holds rows, so each selected column
				// becomes one board cell per target row where that column still has the digit.
				for (int i = 0; i < tSelected.size(); i++) {
					Cell select = tSelected.get(i);
					for (int j = 0; j < 9; j++) {
						if (tTargetNumber.get(j)
								&& candidate[j * 9 + select.getColumn()].get(digit)) {
							selected.add(new Cell(j, select.getColumn()));
						}
					}
				}
				for (int i = 0; i < tEliminatedCandidate.size(); i++) {
					CellWithDigit select = tEliminatedCandidate.get(i);
					// The transposed entry's digit field holds a row, so it becomes the row here,
					// the column is kept, and the fish digit becomes the digit.
					eliminatedCandidate.add(new CellWithDigit(select.getDigit(), select.getColumn(), digit));
				}
				return new ClusterCell(selected, eliminatedCandidate, targetNumber);
			}
		}
        return null;
	}

	/**
	 * ひとつのエリアで Naked Tuple を見つける
	 * @param candidate 与えられた数独
	 * @param area 調べるエリア(行, 列, ブロック)
	 * @return クラスタ
	 */
	private ClusterCell findNakedTupleInternal(BitSet[] candidate, int[] area) {
		// 候補数字が結合数以下のセルのリスト
		Vector<Integer> target = new Vector<Integer>();
		for(int i=0; i<9; i++) {
			// target holds positions 0 to 8, not area values: those whose row set is non-empty and
			// has at most number rows.
			if (candidate[area[i]].cardinality() > 0 && candidate[area[i]].cardinality() <= number)
				target.add(i);
		}

		// target の中から number 個の組み合わせを列挙する
		Vector<Vector<Integer>> comb = Combination.getCombination(target.size(), number);
		for (int i = 0; i < comb.size(); i++) {
			Vector<Integer> index = comb.get(i);
			Vector<Integer> select = new Vector<Integer>();
			for (int j = 0; j < number; j++) {
			    select.add(target.get(index.get(j)));
			}
			// 選んだセルの候補数字をチェックする
			BitSet tmp = new BitSet(9);
			tmp.clear();
			tmp.or(candidate[area[select.get(0)]]);
			for (int j = 1; j < number; j++) {
				tmp.or(candidate[area[select.get(j)]]);
			}
			if (tmp.cardinality() == number) {
			    boolean flag = false;
			    BitSet targetNumber = new BitSet(9);

			    /* 選択されたセル群
				 * たとえば
				 * 123
				 * 12
				 * 23
				 * を取り出すと
				 * Cellのselectがこの3つになる
				 */
			    Vector<Cell> selected = new Vector<Cell>();
			    for (int j = 0; j < number; j++) {
			    	selected.add(new Cell(area[select.get(j)] / 9,
			    			area[select.get(j)] % 9));
			    }

			    // 削除すべき候補のコレクション
			    Vector<CellWithDigit> eliminatedCandidate = new Vector<CellWithDigit>();

			    // targetNumber は 選択された数字を保持するようにする
			    for (int k = 0; k < 9; k++) {
			    	if (tmp.get(k)) targetNumber.set(k);
			    }

			    // 選択されていないセルのloop
			    for (int k = 0; k < 9; k++) {
			    	boolean f = true;
			    	for (int t = 0; t < number; t++) {
			    		if (k == select.get(t)) {
			    			f = false;
			    			break;
			    		}
			    	}
			    	// 選択されていなければ
			    	if (f) {
			    		// tmpに含まれる数字のうち、かつセルの候補数字に含まれるものを削除
			    		for (int l = 0; l < 9; l++) {
			    			if (tmp.get(l) && candidate[area[k]].get(l)) {
			    				flag = true;
			    				eliminatedCandidate.add(new CellWithDigit(area[k] / 9, area[k] % 9, l));
			    			}
			    		}
			    	}
			    }
			    // A pattern that removes nothing is skipped and the next combination tried.
			    if (flag) {
			    	return new ClusterCell(selected, eliminatedCandidate, targetNumber);
			    }
			}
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
		// Here "digits" are rows, and sum counts the columns where that row still has the fish
		// digit.
		for (int digit = 0; digit < 9; digit++) {
		    int sum = 0;
		    for (int i = 0; i < 9; i++) {
		    	if (candidate[area[i]].get(digit)) sum++;
		    }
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
			// When exactly number columns hold the chosen rows, any other rows those columns hold
			// are eliminated; tmp becomes the column's row set minus the chosen rows.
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
			    if (flag) {
			    	return new ClusterCell(selected, eliminatedCandidate, targetNumber);
			    }
			}
		}
        return null;
	}

	/**
	 * {@inheritDoc}
	 * X-Wingの場合は"X-Wing"
	 */
	@Override
	public String getName() {
		String s = "";
		// Any size other than 2, 3 or 4 yields an empty name.
		switch (number) {
		case 2:
			s = "X-Wing";
			break;
		case 3:
			s = "Swordfish";
			break;
		case 4:
			s = "Jerry Fish";
			break;
		}
		return s;
	}

	/**
	 * {@inheritDoc}
	 * X-Wingの場合は10000
	 */
	@Override
	public int getScore() {
		int i = 0;
		// Any size other than 2, 3 or 4 scores 0.
		switch(number) {
		case 2:
			i = 10000;
			break;
		case 3:
			i = 50000;
			break;
		case 4:
			i = 100000;
			break;
		}
		return i;
	}
}
