package jp.ac.pelsarex.kuis.zeus.sudoku.common;

public class SudokuConstants {

	public static final int PORT = 8192;

	/**
	 * Negative, so it cannot be confused with a cell value (0-9) or a clue count.
	 */
	public static final int OVERFLOW = -1;

	/** 区切り文字列 */
	public static final String SEPARATE = "::";

	/** ランダムに問題を選択する場合の Spinner の文字列 */
	public static final String RANDOM = "Random";

	/**
	 * Spinner string for choosing problems with rotation symmetry.
	 */
	public static final String ROTATION_SYMMETRY = "Rotation Symmetry";

	/** 上下左右対称に問題を選択する場合の Spinner の文字列 */
	public static final String ORIGIN_SYMMETRY = "Origin Symmetry";

	/** 左右対称に問題を選択する場合の Spinner の文字列 */
	public static final String H_SYMMETRY = "H-Symmetry";

	/** 上下対称に問題を選択する場合の Spinner の文字列 */
	public static final String V_SYMMETRY = "V-Symmetry";

	/** 左右上下対称に問題を選択する場合の Spinner の文字列 */
	public static final String HV_SYMMETRY = "HV-Symmetry";

	/** 右下左上対称に問題を選択する場合の Spinner の文字列 */
	public static final String S_SYMMETRY = "S-Symmetry";

	/** 右上左下対称に問題を選択する場合の Spinner の文字列 */
	public static final String B_SYMMETRY = "B-Symmetry";

	/** 右上左下左右上下対称に問題を選択する場合の Spinner の文字列 */
	public static final String SB_SYMMETRY = "SB-Symmetry";

	/** ソルバに検証（パース）を依頼する JSON キー */
	public static final String CHECK = "check";

	/** ソルバに問題生成を依頼する JSON キー */
	public static final String DERIVATIVE = "derivative";

	/** ソルバに問題解答を依頼する JSON キー */
	public static final String SOLVE = "solve";

	/** リクエストのインデックスを表す JSONキー */
	public static final String INDEX = "index";

	/** カーネル問題であることを表す JSONキー */
	public static final String KERNEL = "kernel";
}
