/*
 * Static helpers for 9x9 boards held as 81-character strings or as int arrays in row-major order,
 * where index = row*9 + column and 0 marks an empty cell. The string checks validate input before
 * getIntegerProblem converts it. getDerivatives builds every puzzle that has exactly one clue
 * removed, and the area methods list the cell indices of one row, column or block. getCandidate
 * derives per-cell digit candidates from the givens, with bit k standing for digit k+1.
 * getRandomSolution hands randomly seeded boards to DLX until one can be completed.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common;

import java.util.BitSet;
import java.util.Random;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.dlx.DLX;

/**
 * 盤面に関するメソッド群
 */
public class SudokuMethods {

	/**
	 * 問題に含まれるヒントの数
	 * @param problem 問題
	 * @return ヒント数
	 */
	public static int getClueNumber(String problem) {
		// Only the first 81 characters are copied, so a shorter string makes getChars throw; any
		// character other than '0', such as '*', counts as a clue.
		char[] prob = new char[81];
		problem.getChars(0, 81, prob, 0);
		int clue = 0;
		for (int i = 0; i < 81; i++) {
			if (prob[i] != '0') {
				clue++;
			}
		}
		return clue;
	}

	/**
	 * 文字列形式の初期問題をチェックする。
	 * @param problem 文字列形式の初期問題
	 * @return 初期問題データが「成功」すれば真、失敗すれば偽を返す。
	 */
	public static boolean checkProblem(String problem){
		if (problem==null || problem.length() != 81){
			return false;
		}
		for (int i=0; i<81; i++){
			// getNumericValue gives -1 for characters with no numeric value and 10 or more for
			// letters, so only 0–9 pass; 0 is allowed because it marks an empty cell.
			if (Character.getNumericValue(problem.charAt(i))<0 || 9<Character.getNumericValue(problem.charAt(i))){
				return false;
			}
		}
		return true;
	}

	/**
	 * 文字列形式の初期問題を読み取り、数値による二次元配列の問題に変換する。
	 * @param problem 文字列形式の初期問題
	 * @return 数値による二次元配列の問題を返す。不正な問題ならnull。
	 */
	public static int[][] getIntegerProblem(String problem){
		int[][] prob;
		if (!checkProblem(problem)){
			prob = null;
		} else {
			prob = new int[9][9];
			for (int i=0; i<81; i++){
				// The first index is the column (i % 9) and the second is the row (i / 9), so
				// character 10 lands in prob[1][1] and character 12 lands in prob[3][1].
				prob[i%9][i/9] = Character.getNumericValue(problem.charAt(i));
			}
		}
		return prob;
	}

	/**
	 * 文字列形式の初期問題をチェックする。
	 * なお、'*' も許容する
	 * @param problem 文字列形式の初期問題
	 * @return 初期問題データが「成功」すれば真、失敗すれば偽を返す。
	 */
	public static boolean checkProblemForMaker(String problem) {
		if (problem==null || problem.length() != 81) {
			return false;
		}
		for (int i = 0; i < 81; i++) {
			// '*' is accepted in addition to the digits 0–9 that checkProblem allows.
			if (problem.charAt(i) != '*' && (Character.getNumericValue(problem.charAt(i))<0 ||
					9<Character.getNumericValue(problem.charAt(i)))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 文字列形式の解をチェックする。
	 * @param solution 文字列形式の解
	 * @return 解データが「成功」すれば真、失敗すれば偽を返す。
	 */
	public static boolean checkSolution(String solution) {
		if (solution==null || solution.length() != 81) {
			return false;
		}
		for (int i = 0; i < 81; i++) {
			// Unlike checkProblem, 0 is rejected, because a solution must fill every cell with
			// 1–9.
			if (Character.getNumericValue(solution.charAt(i))<1 ||
					9<Character.getNumericValue(solution.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 入力されたカーネル問題に対しての派生問題群を返すメソッド
	 *
	 * @param problem カーネル問題
	 * @return 派生問題群
	 */
	public static String[] getDerivatives(String problem) {
		int clueNum = SudokuMethods.getClueNumber(problem);
		// There is one slot per clue, so the length matches the count of non-'0' characters.
		String[] derivatives = new String[clueNum];
		int count = 0;
		char[] prob = new char[81];
		problem.getChars(0, 81, prob, 0);
		for (int i = 0; i < 81; i++) {
			if (prob[i] != '0') {
				char tmp = prob[i];
				// One clue is blanked, the board is copied, and the clue is put back, so each
				// derivative differs from the kernel in one cell; the derivatives come out in
				// board order.
				prob[i] = '0';
				derivatives[count] = String.valueOf(prob);
				count++;
				prob[i] = tmp;
			}
		}
		return derivatives;
	}

	/**
	 * 入力された問題に対する候補群を求めるメソッド
	 *
	 * @param problem 問題
	 * @return 候補群
	 */
	public static BitSet[] getCandidate(int[] problem) {
		BitSet[] candidate = new BitSet[81];
		for (int i = 0; i < 81; i++) {
			candidate[i] = new BitSet(9);
			// Every digit starts out possible; bit k means digit k+1.
			candidate[i].set(0, 9);
		}
		for (int i = 0; i < 81; i++) {
			if (problem[i] != 0) {
				// A given cell keeps no candidates, and its digit is then removed from every cell
				// in its row, column and block.
				candidate[i].clear();
				int bot = i / 9 * 9;
				int up = bot + 9;

				// 行上にある候補から指定されている値を削除
				for (int j = bot; j < up; j++) {
					candidate[j].clear(problem[i] - 1);
				}

				// 列上にある候補から指定されている値を削除
				for (int j = i % 9; j < 81; j += 9) {
					candidate[j].clear(problem[i] - 1);
				}

				// ブロック内にある候補から指定されている値を削除
				final int startx = i % 9 / 3 * 3;
				final int starty = i / 9 / 3 * 3;

				for (int j = starty; j < (starty + 3); j++) {
					for (int k = startx; k < (startx + 3); k++) {
						candidate[j * 9 + k].clear(problem[i] - 1);
					}
				}
			}
		}
		return candidate;
	}

	/**
	 * 行領域を表す値（0〜8）を入力に、行領域のインデックス群を返すメソッド
	 *
	 * @param row 行番号(0-8)
	 * @return 行領域のインデックス群
	 */
	public static int[] getRowArea(int row) {
		int[] area = new int[9];
		for (int column = 0; column < 9; column++) {
			area[column] = row * 9 + column;
		}
		return area;
	}

	/**
	 * 列領域を表す値（0〜8）を入力に、列領域のインデックス群を返すメソッド
	 *
	 * @param column 列番号(0-8)
	 * @return 列領域のインデックス群
	 */
	public static int[] getColumnArea(int column) {
		int[] area = new int[9];
		for (int row = 0; row < 9; row++) {
			area[row] = row * 9 + column;
		}
		return area;
	}

	/**
	 * ブロック領域を表す値（0〜8）を入力に、ブロック領域のインデックス群を返すメソッド
	 *
	 * @param block ブロック番号(0-8)
	 * @return ブロック領域のインデックス群
	 */
	public static int[] getBlockArea(int block) {
		// Blocks are numbered row-major; for block 5, startRow = 3 and startColumn = 6, which
		// gives indices 33–35, 42–44 and 51–53.
		final int startRow = block / 3 * 3;
		final int endRow = startRow + 3;
		final int startColumn = block % 3 * 3;
		final int endColumn = startColumn + 3;
		int[] area = new int[9];
		int count = 0;
		for (int row = startRow; row < endRow; row++) {
			for (int column = startColumn; column < endColumn; column++) {
				area[count] = row * 9 + column;
				count++;
			}
		}
		return area;
	}

	/**
	 * 初期問題の空きマスに乱数で数値を加えた問題を解き、解が得られるまで繰り返すメソッド
	 *
	 * @param init 初期問題
	 * @return 解
	 */
	public static int[] getRandomSolution(int[] init) {
		DLX dlx = new DLX();
		Random rand = new Random(System.currentTimeMillis());
		int[] ret = null;
		while (ret == null) {
			int[] problem = new int[81];
			// A fresh copy on each attempt keeps init unchanged and discards the previous random
			// digits.
			for (int i = 0; i < 81; i++) {
				problem[i] = init[i];
			}
			// 空きマスに乱数で数値を入れる
			for (int i = 0; i < 10; i++) {
				int random = rand.nextInt(81);
				if (problem[random] == 0) {
					problem[random] = rand.nextInt(9) + 1;
				}
			}
			ret = dlx.getSolution(problem);
		}
		return ret;
	}
}
