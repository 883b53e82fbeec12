package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic;

/**
 * セルと数字の組を保持するクラス
 */
public class CellWithDigit extends Cell {

	/** 数字 */
	private int digit;

	/**
	 * コンストラクタ
	 * @param row 行
	 * @param column 列
	 * @param digit 数字
	 */
	public CellWithDigit(int row, int column, int digit) {
		super(row, column);
		// The digit is a zero-based bit index, 0 to 8, into the candidate BitSets.
		this.digit = digit;
	}

	/**
	 * 数字のゲッタ
	 * @return 数字
	 */
	public int getDigit() {
		return this.digit;
	}

}
