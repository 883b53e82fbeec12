/*
 * Finds the first naked tuple of a set size in a row, column or block, together with the
 * candidates it rules out elsewhere in that area. apply scans the nine rows, then the nine
 * columns, then the nine blocks, hands each area's nine board indexes to findNakedTupleInternal
 * and returns the first non-null result. When number cells of one area together allow exactly
 * number digits, those digits must fill those cells, so they can be removed from every other cell
 * of the area.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy;

import java.util.BitSet;
import java.util.Vector;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.SudokuMethods;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.Cell;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.CellWithDigit;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.ClusterCell;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.Combination;

public class NakedTuple extends EliminationStrategy {

    /**
     * 何項か
     */
    private int number;

    /**
     * The tuple size given here decides both the search and the score; getScore and getName only
     * recognise 2, 3 and 4, and return 0 and an empty name for any other size.
     */
    public NakedTuple(int number) {
        super();
        this.number = number;
    }

    @Override
    public ClusterCell apply(BitSet[] candidate) {

        ClusterCell ret;

        for (int row = 0; row < 9; row++) {
            int[] area = SudokuMethods.getRowArea(row);
            ret = findNakedTupleInternal(candidate, area);
            if (ret != null) {
                return ret;
            }
        }

        for (int column = 0; column < 9; column++) {
            int[] area = SudokuMethods.getColumnArea(column);
            ret = findNakedTupleInternal(candidate, area);
            if (ret != null) {
                return ret;
            }
        }

        for (int block = 0; block < 9; block++) {
            int[] area = SudokuMethods.getBlockArea(block);
            ret = findNakedTupleInternal(candidate, area);
            if (ret != null) {
                return ret;
            }
        }
		return null;
    }

    private ClusterCell findNakedTupleInternal(BitSet[] candidate, int[] area) {

        Vector<Integer> target = new Vector<Integer>();
        int i;

        for (i = 0; i < 9; i++) {
            // Cells with no candidates are left out, as are cells with more than number digits,
            // since such a cell cannot be part of a tuple of that size; target holds positions 0
            // to 8 within the area, not board indexes.
            if ((candidate[area[i]].cardinality() > 0) && (candidate[area[i]].cardinality() <= number)) {
                target.add(Integer.valueOf(i));
            }
        }

        // Each combination is read as number indexes into target, and select below maps them back
        // to area positions.
        Vector<Vector<Integer>> comb = Combination.getCombination(target.size(), number);

        for (i = 0; i < comb.size(); i++) {
            Vector<Integer> index = comb.get(i);
            Vector<Integer> select = new Vector<Integer>();
            int j;

            for (j = 0; j < number; j++) {
                select.add(target.get(index.get(j).intValue()));
            }

            BitSet tmp = new BitSet(9);
            tmp.clear();
            tmp.or(candidate[area[select.get(0).intValue()]]);
            for (j = 1; j < number; j++) {
                tmp.or(candidate[area[select.get(j).intValue()]]);
            }

            // With number 3, cells allowing {1,2}, {2,3} and {1,3} combine to {1,2,3}, three
            // digits, so they form a triple even though no single cell holds all three.
            if (tmp.cardinality() == number) {

                boolean flag = false;
                BitSet targetNumber = new BitSet(9);
                Vector<Cell> selected = new Vector<Cell>();

                for (j = 0; j < number; j++) {
                    selected.add(new Cell(area[select.get(j).intValue()] / 9, area[select.get(j).intValue()] % 9));
                }

                Vector<CellWithDigit> eliminatedCandidate = new Vector<CellWithDigit>();

                int k;

                for (k = 0; k < 9; k++) {
                    if (tmp.get(k)) {
                        targetNumber.set(k);
                    }
                }

                // The inner check skips area positions that belong to the tuple, and every other
                // cell loses whichever tuple digits it still allows.
                for (k = 0; k < 9; k++) {
                    boolean f = true;
                    for (int t = 0; t < number; t++) {
                        int s = select.get(t).intValue();
                        if (k == s) {
                            f = false;
                            break;
                        }
                    }
                    if (f) {
                        for (int l = 0; l < 9; l++) {
                            if (tmp.get(l) && candidate[area[k]].get(l)) {
                                flag = true;
                                eliminatedCandidate.add(new CellWithDigit(area[k] / 9, area[k] % 9, l));
                            }
                        }
                    }
                }

                // A tuple that removes nothing is passed over, and the next combination is tried.
                if (flag) {
                    return new ClusterCell(selected, eliminatedCandidate, targetNumber);
                }

            }
        }
        // Reached only when no combination in this area yields an elimination.
        return null;
    }

    @Override
    public int getScore() {
        int i;
        switch (number) {
        case 2 :
            i = 100;
            break;
        case 3 :
            i = 1000;
            break;
        case 4 :
            i = 10000;
            break;
        default :
            i = 0;
            break;
        }
        return i;
    }

    @Override
	public String getName() {
        String s;
        switch (number) {
        case 2 :
            s = "Naked Pair";
            break;
        case 3 :
            s = "Naked Triple";
            break;
        case 4 :
            s = "Naked Quad";
            break;
        default :
            s = "";
            break;
        }
        return s;
    }

}
