/*
 * Holds one number placed at a row and column; the constructor takes row before column, and equals
 * compares all three values.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.constructor;

public class Candidate {
	private int col, row, num;

	public Candidate(int row, int col, int num) {
		this.col = col;
		this.row = row;
		this.num = num;
	}

	public boolean equals(Candidate c) {
		return (col == c.getColumn() && row == c.getRow() && num == c.getNum());
	}

	public int getColumn() {
		return col;
	}

	public int getRow() {
		return row;
	}

	public int getNum() {
		return num;
	}
}
