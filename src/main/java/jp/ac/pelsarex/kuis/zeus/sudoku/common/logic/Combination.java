package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic;

import java.util.Vector;

/**
 * 組み合わせを返すクラス
 * <p>
 * 主にTupleの組み合わせを求める用途で使う。
 * </p>
 */
public class Combination {

	/**
	 * 組み合わせを求める
	 * @param number 組み合わせの母数
	 * @param choice 集合数
	 * @return 組み合わせのVector。各組み合わせは選んだ数字のインデックスのVector。
	 */
	public static Vector<Vector<Integer>> getCombination(int number, int choice) {
		// Results are collected in the static comb, so calls must not overlap. Each call starts a
		// new Vector for its result.
		comb = new Vector<Vector<Integer>>();
		// Returns an empty result when number is zero or less, or smaller than choice.
		if (number <= 0 || number < choice)
			return comb;
		// The first index stops at number - choice so enough larger indices remain. For example,
		// number 4 and choice 2 give 01, 02, 03, 12, 13, 23 in ascending order.
		for (int i = 0; i < number - choice + 1; i++) {
			Vector<Integer> vct = new Vector<Integer>();
			vct.add(i);
			recursive(vct, number, choice - 1, i);
		}
		return comb;
	}

	/** 求めた組み合わせを保持する */
	private static Vector<Vector<Integer>> comb;

	/**
	 * 再帰的に組み合わせを求める
	 * @param now 現在の状態のベクタ
	 * @param number 組み合わせの母数
	 * @param choice 何個選ぶのか（この再帰回数）
	 * @param prev 1つ前(再帰含む)に選んだ数字
	 */
	private static void recursive(Vector<Integer> now, int number, int choice, int prev) {
		// All choices are made, so this index list is stored. Each level copies now, so branches
		// never share a vector.
		if (choice == 0) {
			comb.add(now);
			return;
		}
		for (int i = prev + 1; i < number - choice + 1; i++) {
			Vector<Integer> vct = new Vector<Integer>(now);
			vct.add(i);
			recursive(vct, number, choice - 1, i);
		}
	}

}
