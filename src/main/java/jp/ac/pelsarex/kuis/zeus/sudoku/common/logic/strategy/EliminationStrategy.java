package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy;

import java.util.BitSet;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.ClusterCell;

/**
 * 消去法戦略(なぞり戦略）の基底クラス
 */
public abstract class EliminationStrategy {

	/**
	 * 消去法戦略を適用する
	 * @param candidate 候補数字stage
	 * @return クラスタの結果
	 */
	public abstract ClusterCell apply(BitSet[] candidate);

	/**
	 * 論理スコアを返す
	 * @return 論理スコア
	 */
	public abstract int getScore();

	/**
	 * 戦略名を返す
	 * @return 戦略名
	 */
	public abstract String getName();

}
