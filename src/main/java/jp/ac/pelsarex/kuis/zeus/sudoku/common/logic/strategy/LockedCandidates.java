/*
 * Finds the first locked-candidate elimination on a board whose candidate sets are held in 81
 * BitSets indexed row*9+column, with digits as bits 0 to 8. For each block and digit it counts the
 * block's cells that still allow that digit. When all two or three of those cells share one row or
 * one column, no cell of that line outside the block can hold the digit. The result bundles the
 * confined cells, the candidates to remove and the digit, or is null when nothing can be removed.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy;

import java.util.BitSet;
import java.util.Vector;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.Cell;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.CellWithDigit;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.ClusterCell;

public class LockedCandidates extends EliminationStrategy {
    @Override
    public ClusterCell apply(BitSet[] candidate) {
        for (int block = 0; block < 9; block++) {
            // Blocks are numbered left to right, top to bottom; block 5 starts at row 3 and column
            // 6 and spans three rows and three columns, up to the exclusive ends.
            int startRow = (block / 3) * 3;
            int endRow = startRow + 3;
            int startColumn = (block % 3) * 3;
            int endColumn = startColumn + 3;
            for (int digit = 0; digit < 9; digit++) {
                int sum = 0;
                for (int row = startRow; row < endRow; row++) {
                    for (int column = startColumn; column < endColumn; column++) {
                        if (candidate[row * 9 + column].get(digit)) {
                            sum++;
                        }
                    }
                }
                // A count of 0 or 1 is not handled here, and more than three cells could never fit
                // within one row or one column of a block.
                if (2 <= sum && sum <= 3) {
                    for (int row = startRow; row < endRow; row++) {
                        int localSum = 0;
                        Vector<Cell> selected = new Vector<Cell>();
                        for (int column = startColumn; column < endColumn; column++) {
                            if (candidate[row * 9 + column].get(digit)) {
                                localSum++;
                                selected.add(new Cell(row, column));
                            }
                        }
                        // Only when this row holds every occurrence counted in the block is the
                        // digit confined to it, and selected then lists exactly those cells.
                        if (localSum == sum) {
                            boolean flag = false;
                            Vector<CellWithDigit> eliminatedCandidate = new Vector<CellWithDigit>();
                            BitSet targetNumber = new BitSet(9);
                            targetNumber.set(digit);
                            for (int column = 0; column < 9; column++) {
                                // Cells inside the block are skipped, because they are the
                                // confined cells themselves.
                                if (column < startColumn || endColumn <= column) {
                                    if (candidate[row * 9 + column].get(digit)) {
                                        flag = true;
                                        eliminatedCandidate.add(new CellWithDigit(row, column, digit));
                                    }
                                }
                            }
                            // A confined line with nothing to remove outside the block is no
                            // progress, so the search moves on to the next row, column, digit or
                            // block.
                            if (flag) {
                                return new ClusterCell(selected, eliminatedCandidate, targetNumber);
                            }
                        }
                    }
                    // The same test by column, reached only when no row of this block gave an
                    // elimination for the digit.
                    for (int column = startColumn; column < endColumn; column++) {
                        int localSum = 0;
                        Vector<Cell> selected = new Vector<Cell>();
                        for (int row = startRow; row < endRow; row++) {
                            if (candidate[row * 9 + column].get(digit)) {
                                localSum++;
                                selected.add(new Cell(row, column));
                            }
                        }
                        if (localSum == sum) {
                            boolean flag = false;
                            Vector<CellWithDigit> eliminatedCandidate = new Vector<CellWithDigit>();
                            BitSet targetNumber = new BitSet(9);
                            targetNumber.set(digit);
                            for (int row = 0; row < 9; row++) {
                                if (row < startRow || endRow <= row) {
                                    if (candidate[row * 9 + column].get(digit)) {
                                        flag = true;
                                        eliminatedCandidate.add(new CellWithDigit(row, column, digit));
                                    }
                                }
                            }
                            if (flag) {
                                return new ClusterCell(selected, eliminatedCandidate, targetNumber);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no block, digit and line gave an elimination.
        return null;
    }

    @Override
	public int getScore() {
        return 50;
    }

    @Override
	public String getName() {
        return "Locked Candidates";
    }

}
