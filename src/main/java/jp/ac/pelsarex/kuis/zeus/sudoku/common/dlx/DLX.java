/*
 * Solves sudoku with Dancing Links over an exact-cover matrix built once by the constructor. The
 * matrix has 729 candidate rows (cell*9 + digit-1), each holding four nodes, and 324 constraint
 * heads for cell, row-digit, column-digit and block-digit. getSolution unlinks the candidates that
 * contradict the givens, runs the recursive search, and relinks them in reverse so the matrix is
 * complete again for the next call. getEssentialCandidate and getDependency call getSolution
 * repeatedly on a problem array they change and restore. The links and the bot/up/t arrays are
 * instance state altered during every call, so calls on one instance must not overlap.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.dlx;

import java.util.BitSet;

/**
 * 解析のためのメソッド群
 * 　DLXアルゴリズムで問題の解析(解、候補群など求める)を行う
 */
public class DLX {

	/**
	 * Per given cell, these hold the bounds of its candidate rows and the row of its given digit;
	 * getSolution saves them so the relinking pass walks exactly the rows it unlinked.
	 */
	private int[] bot;
	private int[] up;
	private int[] t;

	/** クラスDLX用リスト構造 */
	private Head root;
	/**
	 * heads 0–80 are cell constraints, 81–161 row-digit, 162–242 column-digit and 243–323
	 * block-digit; nodes[r][0..3] are candidate r's nodes in those four groups.
	 */
	private Head[] heads;
	private Node[][] nodes;

	/**
	 * Construct of DLX
	 */
	public DLX() {
		createLinks();
	}

	/**
	 * 受け取った問題に対して「正答」を返すメソッド
	 *
	 * @param problem 問題
	 * @return 「正答」
	 */
	public int[] getSolution(int[] problem) {
		bot = new int[81];
		up = new int[81];
		t = new int[81];
		for (int i = 0; i < 81; i++) {
			if (problem[i] != 0) {
				// For example, cell 2 holding 5 keeps row 22 (t) and unlinks rows 18–21 and 23–26.
				bot[i] = i * 9;
				up[i] = bot[i] + 9;
				t[i] = bot[i] + problem[i] - 1;
				for (int k = bot[i]; k < up[i]; k++) {
					if (k != t[i]) {
						for (int j = 0; j < 4; j++) {
							// Only the vertical links are cut and the node stays in its row ring,
							// so the given's own row is the only one left in the cell's column for
							// search to pick.
							nodes[k][j].up.down = nodes[k][j].down;
							nodes[k][j].down.up = nodes[k][j].up;
							nodes[k][j].head.size--;
						}
					}
				}
			}
		}

		int[] newProb = new int[81];
		// search writes digits into the array it receives, so this copy leaves the caller's
		// problem untouched.
		System.arraycopy(problem, 0, newProb, 0, 81);
		final int[] result = search(newProb);

		// Relinking runs in exact reverse of the unlinking order, which dancing links needs so
		// that the kept up/down pointers are valid again.
		for (int i = 80; i >= 0; i--) {
			if (problem[i] != 0) {
				for (int k = up[i] - 1; k >= bot[i]; k--) {
					if (k != t[i]) {
						for (int j = 0; j < 4; j++) {
							nodes[k][j].up.down = nodes[k][j];
							nodes[k][j].down.up = nodes[k][j];
							nodes[k][j].head.size++;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 数値ありの点を含むものも含めた盤面を受け取り、解答を探索するメソッド
	 *
	 * @param problem 数値ありの点を含む盤面
	 */
	private int[] search(int[] problem) {
		int[] result = null;
		if (root.right != root) {
			// The column with the fewest rows is chosen; 9 is the largest possible size, and on a
			// tie the first column found is kept.
			int min = 9;
			Head elim = root.right;
			Head headTarget;
			Node rowTarget;
			Node columnTarget;
			// 候補の選択
			for (headTarget = root.right; headTarget != root; headTarget = headTarget.right) {
				// 制約を満たせる行が一つもないときは解なし
				if (headTarget.size == 0) {
					// Nothing has been covered at this point, so returning directly needs no
					// restore.
					return result;
				}
				if (headTarget.size < min) {
					min = headTarget.size;
					elim = headTarget;
				}
			}

			// Headを消去
			elim.right.left = elim.left;
			elim.left.right = elim.right;

			// 消去されたHeadに繋がっている制約を満たすその他のNode
			for (rowTarget = elim.down; rowTarget != elim; rowTarget = rowTarget.down) {
				for (columnTarget = rowTarget.right; columnTarget != rowTarget; columnTarget = columnTarget.right) {
					columnTarget.down.up = columnTarget.up;
					columnTarget.up.down = columnTarget.down;
					columnTarget.head.size--;
				}
			}

			result = null;
			for (Node target = elim.down; target != elim; target = target.down) {
				// 仮の数値を挿入
				int tar = target.row / 9;
				problem[tar] = target.row % 9 + 1;

				// 解候補となったElimNodeが関わっているHeadを消去
				for (Node targetW = target.right; targetW != target; targetW = targetW.right) {
					headTarget = targetW.head;
					headTarget.right.left = headTarget.left;
					headTarget.left.right = headTarget.right;

					// HeadNodeを消去することでそのHead比つながっている制約を満足するNode
					for (Node targetG = headTarget.down; targetG != headTarget; targetG = targetG.down) {
						for (Node targetZ = targetG.right; targetZ != targetG; targetZ = targetZ.right) {
							targetZ.down.up = targetZ.up;
							targetZ.up.down = targetZ.down;
							targetZ.head.size--;
						}
					}
				}

				// 再帰で次の数値を求めに行く(次のtarget)
				result = search(problem);

				// 消去したHeadを復活
				for (Node targetW = target.left; targetW != target; targetW = targetW.left) {
					// HeadNodeを消去することでそのHeadが繋がっている制約を満足するNode
					headTarget = targetW.head;
					// Walking left and up undoes the covers above in reverse order, so each
					// pointer gets back its earlier value.
					for (Node targetG = headTarget.up; targetG != headTarget; targetG = targetG.up) {
						for (Node targetZ = targetG.left; targetZ != targetG; targetZ = targetZ.left) {
							targetZ.head.size++;
							targetZ.down.up = targetZ;
							targetZ.up.down = targetZ;
						}
					}
					// 消去したHeadを復活させる
					headTarget.right.left = headTarget;
					headTarget.left.right = headTarget;
				}
				if (result != null) {
					// The loop breaks before the cell is cleared, so the found digit stays in
					// problem; the elim column is still uncovered below.
					break;
				}
				problem[tar] = 0;
			}

			// Headを復活
			for (Node target = elim.up; target != elim; target = target.up) {
				for (Node targetW = target.left; targetW != target; targetW = targetW.left) {
					targetW.head.size++;
					targetW.down.up = targetW;
					targetW.up.down = targetW;
				}
			}
			elim.right.left = elim;
			elim.left.right = elim;

		} else {
			result = problem;
		}
		return result;
	}

	/**
	 * DLX用のリンク構造を生成するメソッド
	 */
	private void createLinks() {
		root = new Head();
		heads = new Head[324];
		nodes = new Node[729][4];
		for (int i = 0; i < 324; i++) {
			heads[i] = new Head();
		}
		for (int i = 0; i < 729; i++) {
			for (int j = 0; j < 4; j++) {
				nodes[i][j] = new Node();
			}
		}
		root.left = heads[323];
		root.right = heads[0];

		heads[0].left = root;
		heads[0].right = heads[1];
		// Each constraint starts with nine candidates: nine digits for a cell, or nine cells for
		// one digit in a row, column or block.
		heads[0].size = 9;

		for (int i = 1; i < 323; i++) {
			heads[i].left = heads[i - 1];
			heads[i].right = heads[i + 1];
			heads[i].size = 9;
		}

		heads[323].left = heads[322];
		heads[323].right = root;
		heads[323].size = 9;

		for (int i = 0; i < 729; i++) {
			// A candidate's four nodes form a horizontal ring in the order cell, row, column,
			// block.
			nodes[i][0].left = nodes[i][3];
			nodes[i][0].right = nodes[i][1];
			nodes[i][0].row = i;

			for (int j = 1; j < 3; j++) {
				nodes[i][j].left = nodes[i][j - 1];
				nodes[i][j].right = nodes[i][j + 1];
				nodes[i][j].row = i;
			}
			nodes[i][3].left = nodes[i][2];
			nodes[i][3].right = nodes[i][0];
			nodes[i][3].row = i;
		}
		Node target;
		// headTarget moves right after each constraint is wired, so the four loops below fill the
		// heads in index order.
		Head headTarget = heads[0];
		// セルの制約のManage
		for (int i = 0; i < 81; i++) {
			target = headTarget;
			int bot = i * 9;
			int up = bot + 9;
			// 各セルに対する制約の値(1〜9）のManage
			for (int j = bot; j < up; j++) {
				nodes[j][0].up = target;
				target.down = nodes[j][0];
				nodes[j][0].head = headTarget;
				target = nodes[j][0];
			}
			target.down = headTarget;
			headTarget.up = target;

			headTarget = headTarget.right;
		}

		// 行の制約のManage
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				target = headTarget;
				// For row i and digit index j, candidates run from i*81 + j in steps of 9; for
				// example, row 0 with j = 2 links rows 2, 11, … 74, one for each cell of row 0.
				int bot = i * 81 + j;
				int up = bot + 81;
				// 各行に対する制約の値(1〜9）のManage
				for (int k = bot; k < up; k += 9) {
					target.down = nodes[k][1];
					target.down.up = target;
					target = target.down;
					target.head = headTarget;
				}
				target.down = headTarget;
				headTarget.up = target;

				headTarget = headTarget.right;
			}
		}

		// 列の制約のManage
		for (int i = 0; i < 81; i++) {
			target = headTarget;
			// Candidate i + 81*r is cell r*9 + i/9 with digit i%9 + 1, so head i covers column i/9
			// for that digit down all nine rows.
			for (int k = i; k < 729; k += 81) {
				target.down = nodes[k][2];
				target.down.up = target;
				target = target.down;
				target.head = headTarget;
			}
			target.down = headTarget;
			headTarget.up = target;

			headTarget = headTarget.right;
		}

		// ブロックの制約のManage
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				target = headTarget;
				int k;
				// 243 candidates span three board rows and 27 span three cells; block 4 with digit
				// 1 starts at 270 and links cells 30–32, then 39–41, then 48–50 as bot grows by
				// 81.
				int bot = i / 3 * 243 + i % 3 * 27 + j;
				int up = bot + 243;
				// 各ブロックに対する制約の値(1〜9）のManage
				// 行同様
				while (bot < up) {
					for (k = bot; k < bot + 27; k += 9) {
						target.down = nodes[k][3];
						target.down.up = target;
						target = target.down;
						target.head = headTarget;
					}

					bot += 81;
				}

				target.down = headTarget;
				headTarget.up = target;

				headTarget = headTarget.right;
			}
		}

	}

	/**
	 * 受け取った数独問題に対して格納されている各数値 に対して、
	 * 各マス目の候補群のBitSet群を返すメソッド
	 *
	 * @param problem 数独問題
	 * @param candidate 各マス目の候補マトリクス
	 * @return 各マス目の候補群のBitSet群
	 */
	public BitSet[] getEssentialCandidate(int[] problem, BitSet[] candidate) {
		// ess[i] collects the digits that appear at cell i in at least one solution found; a given
		// cell gets its own digit whenever any solution is found.
		BitSet[] ess = new BitSet[81];
		for (int i = 0; i < 81; i++) {
			ess[i] = new BitSet(9);
		}
		for (int i = 0; i < 81; i++) {
			if (problem[i] == 0) {
				for (int k = 0; k < 9; k++) {
					// A digit already in ess is known to occur in some solution, so that solve is
					// skipped; digits absent from candidate are never tried.
					if (candidate[i].get(k) && !ess[i].get(k)) {
						problem[i] = k + 1;
						final int[] sol = getSolution(problem);
						if (sol != null) {
							for (int x = 0; x < 81; x++) {
								ess[x].set(sol[x] - 1);
							}
						}
						problem[i] = 0;
					}
				}
			}
		}
		return ess;
	}

	/**
	 * 受け取ったカーネル(元)問題から各ヒントを消した際に、指定したマスに入り得る数値が
	 * 複数になるヒント群を返すメソッド
	 *
	 * @param problem カーネル(元)問題
	 * @param target 指定したマスの位置
	 * @return 該当するヒントの位置がセットされたBitSet
	 */
	public BitSet getDependency(int[] problem, int target) {
		final BitSet dependency = new BitSet(81);
		// A filled target gets an empty set.
		if (problem[target] == 0) {
			for (int i = 0; i < 81; i++) {
				if (problem[i] != 0) {
					final int tmp = problem[i];
					// Clue i is removed for now, and the loop counts how many digits at target
					// still allow a solution, stopping at two.
					problem[i] = 0;
					int sum = 0;
					for (int j = 1; j <= 9; j++) {
						problem[target] = j;
						int[] sol = getSolution(problem);
						if (sol != null) {
							sum++;
							if (sum >= 2) {
								break;
							}
						}
					}
					if (sum >= 2) {
						// Two or more workable digits means that removing this clue leaves the
						// target ambiguous.
						dependency.set(i);
					}
					problem[i] = tmp;
				}
			}
			// The last trial digit stays in target until this reset, which hands the caller's
			// array back unchanged.
			problem[target] = 0;
			return dependency;
		} else {
			return dependency;
		}
	}
}
