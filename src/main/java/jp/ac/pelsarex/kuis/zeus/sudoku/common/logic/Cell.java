package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic;

/**
 * セルの位置（行と列）を保持するクラス
 */
public class Cell {

	/** 行 */
	private int row;

	/** 列 */
	private int column;

	/**
	 * コンストラクタ
	 * @param row 行
	 * @param column 列
	 */
	public Cell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	/**
	 * 行のゲッタ
	 * @return 行
	 */
	public int getRow() {
		return this.row;
	}

	/**
	 * 列のゲッタ
	 * @return 列
	 */
	public int getColumn() {
		return this.column;
	}

}
