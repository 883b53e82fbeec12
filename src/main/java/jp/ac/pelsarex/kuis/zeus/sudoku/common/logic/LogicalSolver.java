/*
 * Rates a puzzle by applying logical strategies over and over to a copy of its 81 candidate sets
 * until every set is empty, adding up the score of each strategy applied. Each round tries the
 * obvious strategies in list order and places every digit the first productive one returns. Only
 * when none of them finds anything does it try the elimination strategies in order, removing the
 * first cluster one finds. The working grid lives in the static candidate field, which
 * getEssentialCandidate reads after a run, so calls share that state.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic;

import java.util.BitSet;
import java.util.Vector;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy.EliminationStrategy;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy.FishyArrangement;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy.HiddenSinglesBlock;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy.HiddenSinglesRowColumn;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy.HiddenTuple;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy.LockedCandidates;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy.NakedSingles;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy.NakedTuple;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy.ObviousStrategy;

/**
 * 問題の難易度を返すクラス
 * <p>
 * 問題から個々のセルの候補数字mask(間引かれた候補)を入力し
 * 論理解法による解決困難度をスコア化して出力する。
 * </p>
 */
public class LogicalSolver {

	/** 候補数字のステージ */
	private static BitSet[] candidate;

	/** 基本戦略 */
	private static Vector<ObviousStrategy> obvious = getObviousStrategies();

	/**  なぞり戦略 */
	private static Vector<EliminationStrategy> elimination = getEliminationStrategies();

	/**
	 * 難易度を求める
	 * @param cand 候補数字のステージ(戦略適用後でもOK)
	 * @return 難易度のスコア
	 */
	public static int getDifficulty(BitSet[] cand) {
		int difficulty = 0;
		// Copying into fresh BitSets leaves the caller's array untouched; cand must have at least
		// 81 entries, indexed row * 9 + column.
		candidate = new BitSet[9 * 9];
		for (int i=0; i < 9 * 9; i++) {
			candidate[i] = new BitSet(9);
			candidate[i].or(cand[i]);
		}
		Vector<CellWithDigit> targets;

		while (true) {
			boolean flag = true;
			// fillCells empties a cell's set when it places a digit there, so an all-empty grid
			// means every cell is resolved and the loop ends.
			for (int i=0; i<candidate.length; i++) {
				if (!candidate[i].isEmpty()) {
					flag = false;
					break;
				}
			}
			if (flag) break;
			for (int i=0; i<obvious.size(); i++) {
				targets = obvious.get(i).apply(candidate);
				if (targets.size() != 0) {
					// Only the first strategy with results is scored and applied in a round; the
					// while loop then starts again from the first obvious strategy.
					difficulty += obvious.get(i).getScore();
					fillCells(targets, candidate);
					flag = false;
					break;
				}
				flag = true;
			}
			// flag is true here only when the last obvious strategy tried returned an empty list.
			if (flag) {
				for (int i=0; i<elimination.size(); i++) {
					ClusterCell cluster = elimination.get(i).apply(candidate);
					if (cluster != null) {
						difficulty += elimination.get(i).getScore();
						eliminateCandidates(cluster, candidate);
						flag = false;
						break;
					}
					flag = true;
				}
			}
			if (flag) {
				// Candidates remain but no strategy applies, so the largest int stands for a
				// puzzle these rules cannot finish.
				difficulty = Integer.MAX_VALUE;
				break;
			}
		}

		return difficulty;
	}

	/**
	 * 必要最低限の候補数字を求める
	 * @param worst 入力(空候補を含む)
	 * @return 最低限の候補数字の入ったstage
	 */
	public static BitSet[] getEssentialCandidate(BitSet[] worst) {
		// The grid left by the run is all empty when every cell was placed, and holds the
		// remaining candidates when the score became Integer.MAX_VALUE.
		getDifficulty(worst);	// candidateに結果が入る
		return candidate;
	}

	/**
	 * 候補数字にセルデータを入れて論理を開拓する
	 * @param targets 入れるデータ群
	 * @param candidate 古い候補数字のstage
	 */
	private static void fillCells(Vector<CellWithDigit> targets, BitSet[] candidate) {
		for (int i=0; i<targets.size(); i++) {
			int row = targets.get(i).getRow();
			int column = targets.get(i).getColumn();
			int digit = targets.get(i).getDigit();
			// Emptying the placed cell's set marks it as resolved. For a digit placed at row 4,
			// column 7, the digit is also cleared from row 4, column 7 and the block of rows 3–5,
			// columns 6–8.
			candidate[row * 9 + column].clear();
			for (int j=0; j<9; j++) {
				if (candidate[j * 9 + column].get(digit))
					candidate[j * 9 + column].clear(digit);
				if (candidate[row * 9 + j].get(digit))
					candidate[row * 9 + j].clear(digit);
			}
			for (int m=row / 3 * 3; m<row / 3 * 3 + 3; m++)
				for (int n=column / 3 * 3; n<column / 3 * 3 + 3; n++)
					if (candidate[m * 9 + n].get(digit))
						candidate[m * 9 + n].clear(digit);
		}
	}

	/**
	 * 消去戦略を適用して候補数字を絞り込む
	 * @param cluster 消去する候補群
	 * @param candidate 古い候補数字のstage
	 */
	private static void eliminateCandidates(ClusterCell cluster, BitSet[] candidate) {
		Vector<CellWithDigit> elim = cluster.getEliminatedCandidate();
		for (int i=0; i<elim.size(); i++) {
			// Only the digit named for each cell is cleared; the cluster's selected cells and
			// target digits play no part here.
			int index = elim.get(i).getRow() * 9;
			candidate[elim.get(i).getColumn() + index].clear(elim.get(i).getDigit());
		}
	}

	/**
	 * 基本戦略を返す
	 * @return 基本戦略群
	 */
	public static Vector<ObviousStrategy> getObviousStrategies() {
		// The static initializer calls this while obvious is still null, so the list is built once
		// there; its order decides which strategy is scored when several could apply.
		if (obvious == null) {
			obvious = new Vector<ObviousStrategy>();
			obvious.add(new HiddenSinglesBlock());
			obvious.add(new HiddenSinglesRowColumn());
			obvious.add(new NakedSingles());
		}
		return obvious;
	}

	/**
	 * なぞり戦略を返す
	 * @return なぞり戦略群
	 */
	public static Vector<EliminationStrategy> getEliminationStrategies() {
		if (elimination == null) {
			elimination = new Vector<EliminationStrategy>();
			elimination.add(new LockedCandidates());
			// Naked and hidden tuples alternate for sizes 2, 3 and 4, after LockedCandidates and
			// before the fish of sizes 2 to 4.
			for (int i=2; i<=4; i++) {
				elimination.add(new NakedTuple(i));
				elimination.add(new HiddenTuple(i));
			}
			for (int i=2; i<=4; i++) {
				elimination.add(new FishyArrangement(i));
			}
		}
		return elimination;
	}

}
