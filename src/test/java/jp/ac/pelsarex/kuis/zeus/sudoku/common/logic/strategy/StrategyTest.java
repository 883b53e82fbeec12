/*
 * Tests each logical strategy on hand-built candidate grids. open() starts with every digit
 * allowed everywhere, and remove() or direct BitSet edits carve out a single pattern. s() then
 * renders the result as a compact string to compare against the expected cells. Singles return the
 * cells they found. The other strategies return a ClusterCell holding the pattern's cells, its
 * digits and the eliminations, or null when nothing applies, as an open grid shows.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.BitSet;
import java.util.Vector;

import org.junit.Test;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.Cell;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.CellWithDigit;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.ClusterCell;

/** Digits here are bit indexes 0-8, as in the candidate grids. */
public class StrategyTest {

	/** Every cell may still take every digit. */
	private static BitSet[] open() {
		BitSet[] grid = new BitSet[81];
		for (int i = 0; i < 81; i++) {
			grid[i] = new BitSet(9);
			// set(0, 9) is half-open, so it sets bits 0-8.
			grid[i].set(0, 9);
		}
		return grid;
	}

	/** Removes the digit from cells row*9+column for the rows and columns given. */
	private static void remove(BitSet[] grid, int digit, int[] rows, int[] columns) {
		for (int r : rows)
			for (int c : columns) grid[r * 9 + c].clear(digit);
	}

	/** The indexes 0-8 but those given. */
	private static int[] all(int... except) {
		BitSet keep = new BitSet(9);
		keep.set(0, 9);
		for (int e : except) keep.clear(e);
		// Example: all(3) gives {0, 1, 2, 4, 5, 6, 7, 8}.
		return keep.stream().toArray();
	}

	/** Cells as "row column" or "row column digit", joined by commas. */
	private static String s(Vector<? extends Cell> cells) {
		StringBuilder b = new StringBuilder();
		for (Cell c : cells) {
			// Rows, columns and digits are single characters 0-8, so "537" reads as row 5, column
			// 3, digit 7.
			b.append(b.length() == 0 ? "" : ",").append(c.getRow()).append(c.getColumn());
			if (c instanceof CellWithDigit) b.append(((CellWithDigit) c).getDigit());
		}
		return b.toString();
	}

	private static String s(ClusterCell c) {
		// The result reads as selected cells / digits / eliminated cells with their digit, for
		// example "00,01 / {2} / 032".
		return s(c.getSelected()) + " / " + c.getTargetNumber() + " / " + s(c.getEliminatedCandidate());
	}

	@Test
	public void singles() {
		BitSet[] grid = open();
		grid[10].clear();
		grid[10].set(4);                                    // naked: cell 1,1 holds only 4
		remove(grid, 6, new int[] {0, 1, 2}, new int[] {0, 1, 2});
		grid[20].set(6);                                    // block 0 has 6 only at 2,2
		remove(grid, 7, new int[] {5}, all(3));             // row 5 has 7 only at 5,3
		remove(grid, 8, all(7), new int[] {6});             // column 6 has 8 only at 7,6
		// Digit 4 is an index here, so cell 10 (row 1, column 1) prints as 114.
		assertEquals("114", s(new NakedSingles().apply(grid)));
		assertEquals("226", s(new HiddenSinglesBlock().apply(grid)));
		// Both the row hit and the column hit appear in one result.
		assertEquals("537,768", s(new HiddenSinglesRowColumn().apply(grid)));
		BitSet[] none = open();
		assertEquals(0, new NakedSingles().apply(none).size());
		assertEquals(0, new HiddenSinglesBlock().apply(none).size());
		assertEquals(0, new HiddenSinglesRowColumn().apply(none).size());
	}

	@Test
	public void lockedCandidatesPointAlongRowOrColumn() {
		// Block 0 has 2 only in row 0, so the rest of row 0 loses 2.
		BitSet[] row = open();
		// Rows 1 and 2 of block 0 lose 2, and so does cell 0,2. The only 2s left in the block are
		// then at 0,0 and 0,1.
		remove(row, 2, new int[] {1, 2}, new int[] {0, 1, 2});
		row[2].clear(2);
		assertEquals("00,01 / {2} / 032,042,052,062,072,082", s(new LockedCandidates().apply(row)));
		// Block 4 has 5 only in column 4, so the rest of column 4 loses 5.
		BitSet[] column = open();
		// Columns 3 and 5 of block 4 lose 5, and so does cell 4,4, leaving only 3,4 and 5,4.
		remove(column, 5, new int[] {3, 4, 5}, new int[] {3, 5});
		column[4 * 9 + 4].clear(5);
		assertEquals("34,54 / {5} / 045,145,245,645,745,845", s(new LockedCandidates().apply(column)));
		assertNull(new LockedCandidates().apply(open()));
	}

	@Test
	public void nakedAndHiddenPairs() {
		// Naked: cells 0,0 and 0,1 hold only 0 and 1, so the rest of row 0 loses them.
		BitSet[] naked = open();
		for (int c = 0; c < 2; c++) {
			naked[c].clear();
			// The half-open range sets bits 0 and 1.
			naked[c].set(0, 2);
		}
		assertEquals("00,01 / {0, 1} / 020,021,030,031,040,041,050,051,060,061,070,071,080,081",
				s(new NakedTuple(2).apply(naked)));
		// Hidden: in row 0, 7 and 8 fit only 0,0 and 0,1, so those cells lose the rest.
		BitSet[] hidden = open();
		// all(0, 1) names columns 2-8, so in row 0 digit 7, and then digit 8, remain only in
		// columns 0 and 1.
		remove(hidden, 7, new int[] {0}, all(0, 1));
		remove(hidden, 8, new int[] {0}, all(0, 1));
		// The two pair cells each lose digits 0-6, leaving only 7 and 8.
		assertEquals("00,01 / {7, 8} / 000,001,002,003,004,005,006,010,011,012,013,014,015,016",
				s(new HiddenTuple(2).apply(hidden)));
		// Neither pattern shows in the other's grid.
		assertNull(new HiddenTuple(2).apply(naked));
		assertNull(new NakedTuple(2).apply(hidden));
	}

	@Test
	public void xWingOnColumnsAndOnRows() {
		// Columns 1 and 5 have 3 only in rows 2 and 6, so the rest of those rows loses 3.
		BitSet[] columns = open();
		// Every row except 2 and 6 loses 3 in columns 1 and 5.
		remove(columns, 3, all(2, 6), new int[] {1, 5});
		// The eliminations skip columns 1 and 5, which hold the wing itself.
		assertEquals("21,61,25,65 / {3} / 203,603,223,623,233,633,243,643,263,663,273,673,283,683",
				s(new FishyArrangement(2).apply(columns)));
		// Rows 2 and 6 have 3 only in columns 1 and 5, so the rest of those columns loses 3.
		BitSet[] rows = open();
		remove(rows, 3, new int[] {2, 6}, all(1, 5));
		assertEquals("21,61,25,65 / {3} / 013,113,313,413,513,713,813,053,153,353,453,553,753,853",
				s(new FishyArrangement(2).apply(rows)));
		// An open grid has 3 everywhere, so no two lines confine it.
		assertNull(new FishyArrangement(2).apply(open()));
	}
}
