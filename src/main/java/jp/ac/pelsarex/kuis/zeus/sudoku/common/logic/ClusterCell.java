package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic;

import java.util.BitSet;
import java.util.Vector;

/**
 * 消去法戦略によるセルのクラスタを保持するクラス
 */
public class ClusterCell {

	/**
	 * たとえばNakedTripleの場合
	 * この三つのセルからデータが構成される
	 */
	Vector<Cell> selected;

	/**
	 * たとえばNakedTripleの場合
	 * Naked Tripleで選ばれた候補数字を
	 * これらのセルの候補数字から削除する
	 */
	Vector<CellWithDigit> eliminatedCandidate;

	/**
	 * たとえばNakedTripleの場合
	 * この三つの数字がeliminatedCandidateに含まれる数字に等しくなる
	 */
	BitSet targetNumber;

	/**
	 * コンストラクタ
	 * @param selected group全体の中で選択されたcell(ex.Naked Tripleで選ばれたセル)
	 * @param eliminatedCandidate これらのセルに対してtargetNumberを消す
	 * @param targetNumber 選択されたセル内に同数のtargetNumber個の候補がある
	 */
	public ClusterCell(Vector<Cell> selected, Vector<CellWithDigit> eliminatedCandidate, BitSet targetNumber) {
		// The vectors and bit set are stored as given, not copied, so later changes by the caller
		// show through the getters.
		this.selected = selected;
		this.eliminatedCandidate = eliminatedCandidate;
		this.targetNumber = targetNumber;
	}

	/**
	 * selectedのゲッタ
	 * @return selected
	 */
	public Vector<Cell> getSelected() {
		return selected;
	}

	/**
	 * eliminatedCandidateのゲッタ
	 * @return eliminatedCandidate
	 */
	public Vector<CellWithDigit> getEliminatedCandidate() {
		return eliminatedCandidate;
	}

	/**
	 * targetNumberのゲッタ
	 * @return targetNumber
	 */
	public BitSet getTargetNumber() {
		return targetNumber;
	}

}
