package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

/**
 * 画像上の点（x, y）
 */
public class Vector {
	public float x;
	public float y;

	public Vector(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
