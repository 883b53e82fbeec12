/*
 * Tests the analysis core against one known puzzle and its solution. Candidate grids from
 * SudokuMethods feed LogicalSolver's difficulty rating and essential candidates, and DLX's
 * solving, essential candidates and clue dependency. A rectangle of swapped 1s and 3s gives a grid
 * with exactly two solutions, which exercises the cases where logic and search must report
 * ambiguity. Several tests also check that a call leaves the caller's int array unchanged, and
 * that one DLX instance still works after a failed search.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.BitSet;

import org.junit.Test;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.dlx.DLX;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.LogicalSolver;

public class AnalysisTest {

	/** A well-known puzzle with a unique solution that singles alone reach; 51 cells are empty. */
	private static final String PUZZLE = "530070000600195000098000060800060003400803001700020006060000280000419005000080079";
	private static final String SOLUTION = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";
	/** Unique, but singles, locked candidates and pairs all stall on it: it needs a triple or more. */
	private static final String HARD = "500000000600190008000300007859060003406850000000004000000007004007010630005000079";
	/**
	 * In SOLUTION the cells 32, 35 (row 3) and 41, 44 (row 4) hold 1 3 / 3 1 across two blocks,
	 * so emptying all four leaves two solutions.
	 */
	private static final int[] RECTANGLE = {32, 35, 41, 44};

	/**
	 * Digits '0'-'9' become 0-9; the string needs at least 81 characters or charAt throws.
	 */
	private static int[] ints(String s) {
		int[] p = new int[81];
		for (int i = 0; i < 81; i++) p[i] = s.charAt(i) - '0';
		return p;
	}

	/** SOLUTION with cell 0 and the given cells emptied. */
	private static int[] solutionWithout(int... cells) {
		int[] p = ints(SOLUTION);
		p[0] = 0;
		for (int c : cells) p[c] = 0;
		return p;
	}

	/**
	 * Digit d maps to bit d-1, matching the candidate grids, where bit 0 means digit 1.
	 */
	private static BitSet bits(int... digits) {
		BitSet b = new BitSet(9);
		for (int d : digits) b.set(d - 1);
		return b;
	}

	@Test
	public void rateDifficulty() {
		// Singles score at most 10 a pass and fill at least one cell a pass; a triple alone is 1000.
		int easy = LogicalSolver.getDifficulty(SudokuMethods.getCandidate(ints(PUZZLE)));
		assertTrue(0 < easy && easy <= 10 * 51);
		int hard = LogicalSolver.getDifficulty(SudokuMethods.getCandidate(ints(HARD)));
		// A rating below Integer.MAX_VALUE means logic finished; MAX_VALUE is the rating for a
		// grid that logic cannot complete, as the next check shows.
		assertTrue(1000 <= hard && hard < Integer.MAX_VALUE);
		// No logic can choose between the two solutions of the rectangle.
		assertEquals(Integer.MAX_VALUE,
				LogicalSolver.getDifficulty(SudokuMethods.getCandidate(solutionWithout(RECTANGLE))));
	}

	@Test
	public void logicalEssentialCandidatesAreWhatIsLeftWhenLogicStops() {
		// Cell 0 is a single and gets filled; the rectangle keeps 1 and 3.
		BitSet[] ess = LogicalSolver.getEssentialCandidate(SudokuMethods.getCandidate(solutionWithout(RECTANGLE)));
		for (int i = 0; i < 81; i++) {
			// The four rectangle cells. Every other cell is either a clue or filled by logic, so
			// its expected set is empty.
			boolean corner = i == 32 || i == 35 || i == 41 || i == 44;
			assertEquals("cell " + i, corner ? bits(1, 3) : bits(), ess[i]);
		}
	}

	@Test
	public void dlxSolvesAndRestoresItsLinks() {
		DLX dlx = new DLX();
		int[] puzzle = ints(PUZZLE);
		assertArrayEquals(ints(SOLUTION), dlx.getSolution(puzzle));
		// getSolution must leave the array it was given as it was: the grid still equals PUZZLE
		// afterwards.
		assertArrayEquals(ints(PUZZLE), puzzle);
		// Cell 2 may take 1 by its row, column and block, but the only solution has 4 there.
		int[] wrong = ints(PUZZLE);
		wrong[2] = 1;
		// The clash shows up only in search, so null here means DLX reports no solution rather
		// than returning a partial grid.
		assertNull(dlx.getSolution(wrong));
		// A second solve on the same DLX after the failed one must still succeed.
		assertArrayEquals(ints(SOLUTION), dlx.getSolution(puzzle));
	}

	@Test
	public void dlxEssentialCandidatesJoinAllSolutions() {
		int[] problem = solutionWithout(RECTANGLE);
		BitSet[] ess = new DLX().getEssentialCandidate(problem, SudokuMethods.getCandidate(problem));
		for (int i = 0; i < 81; i++) {
			boolean corner = i == 32 || i == 35 || i == 41 || i == 44;
			// Unlike the logical version, clue and solved cells keep the one digit that every
			// solution gives them. Each cell holds the union of its digits across all solutions.
			assertEquals("cell " + i, corner ? bits(1, 3) : bits(SOLUTION.charAt(i) - '0'), ess[i]);
		}
		// The problem array must come back unchanged after the search.
		assertArrayEquals(solutionWithout(RECTANGLE), problem);
	}

	@Test
	public void dependencyIsTheClueThatClosesTheRectangle() {
		// With three corners empty, clue 44 fixes them all. Without it the rectangle has two
		// solutions; without any other clue, that cell is the only gap in its row or column.
		int[] problem = ints(SOLUTION);
		problem[32] = problem[35] = problem[41] = 0;
		BitSet expected = new BitSet();
		expected.set(44);
		int[] copy = problem.clone();
		DLX dlx = new DLX();
		// The result is a BitSet of cell indexes; here only bit 44 is set.
		assertEquals(expected, dlx.getDependency(problem, 32));
		assertArrayEquals(copy, problem);
		// Asked about cell 44, which is a clue rather than an empty cell, the result is empty.
		assertTrue(dlx.getDependency(problem, 44).isEmpty());
	}

	@Test
	public void checks() {
		assertTrue(SudokuMethods.checkProblem(PUZZLE));
		// An 80-character string fails. '*' fails for a solver problem but passes for the maker,
		// while another non-digit such as 'a' fails for both.
		assertFalse(SudokuMethods.checkProblem(PUZZLE.substring(1)));
		assertFalse(SudokuMethods.checkProblem(PUZZLE.replace('7', '*')));
		assertTrue(SudokuMethods.checkProblemForMaker(PUZZLE.replace('7', '*')));
		assertFalse(SudokuMethods.checkProblemForMaker(PUZZLE.replace('7', 'a')));
		assertTrue(SudokuMethods.checkSolution(SOLUTION));
		assertFalse(SudokuMethods.checkSolution(PUZZLE));
		// PUZZLE has 81 - 51 = 30 non-zero digits.
		assertEquals(30, SudokuMethods.getClueNumber(PUZZLE));
	}

	@Test
	public void derivativesLackOneClueEach() {
		// Clues 1, 2 and 3 sit at cells 0, 40 and 80; each derivative drops one of them, in cell
		// order.
		String p = "1" + "0".repeat(39) + "2" + "0".repeat(39) + "3";
		assertArrayEquals(new String[] {p.replace('1', '0'), p.replace('2', '0'), p.replace('3', '0')},
				SudokuMethods.getDerivatives(p));
	}

	@Test
	public void candidatesLoseTheClueInItsRowColumnAndBlock() {
		int[] problem = new int[81];
		problem[65] = 5;	// row 7, column 2, block 6
		BitSet[] cand = SudokuMethods.getCandidate(problem);
		for (int i = 0; i < 81; i++) {
			int r = i / 9, c = i % 9;
			BitSet expected = bits(1, 2, 3, 4, 5, 6, 7, 8, 9);
			// Bit 4 is digit 5. It leaves row 7, column 2 and block 6, which covers rows 6-8 and
			// columns 0-2.
			if (r == 7 || c == 2 || (r >= 6 && c < 3)) expected.clear(4);
			// The clue cell itself has no candidates at all.
			if (i == 65) expected.clear();
			assertEquals("cell " + i, expected, cand[i]);
		}
	}

	@Test
	public void areas() {
		assertArrayEquals(new int[] {18, 19, 20, 21, 22, 23, 24, 25, 26}, SudokuMethods.getRowArea(2));
		assertArrayEquals(new int[] {7, 16, 25, 34, 43, 52, 61, 70, 79}, SudokuMethods.getColumnArea(7));
		assertArrayEquals(new int[] {33, 34, 35, 42, 43, 44, 51, 52, 53}, SudokuMethods.getBlockArea(5));
	}

	@Test
	public void randomSolutionIsValidAndKeepsClues() {
		int[] problem = new int[81];
		problem[0] = 1;
		problem[40] = 5;
		problem[80] = 9;
		int[] sol = SudokuMethods.getRandomSolution(problem);
		assertEquals(1, sol[0]);
		assertEquals(5, sol[40]);
		assertEquals(9, sol[80]);
		for (int u = 0; u < 9; u++) {
			BitSet row = new BitSet(), column = new BitSet(), block = new BitSet();
			for (int k = 0; k < 9; k++) {
				row.set(sol[u * 9 + k] - 1);
				column.set(sol[k * 9 + u] - 1);
				// Block u starts at row u/3*3 and column u%3*3, and k walks its 3x3 cells.
				// Example: u=5, k=4 gives row 4, column 7, cell 43.
				block.set(sol[(u / 3 * 3 + k / 3) * 9 + u % 3 * 3 + k % 3] - 1);
			}
			assertEquals(bits(1, 2, 3, 4, 5, 6, 7, 8, 9), row);
			// Row, column and block each hold all nine digits, so they equal one another.
			assertEquals(row, column);
			assertEquals(row, block);
		}
	}
}
