/*
 * Collects every cell whose candidate set holds exactly one digit, turning index i into row i/9
 * and column i%9; index 40, for example, becomes row 4, column 4. The vector is empty when no such
 * cell exists.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy;

import java.util.BitSet;
import java.util.Vector;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.CellWithDigit;

public class NakedSingles extends ObviousStrategy {
    @Override
    public Vector<CellWithDigit> apply(BitSet[] candidate) {
        Vector<CellWithDigit> nakeds = new Vector<CellWithDigit>();
        for (int i = 0; i < 81; i++) {
            if (candidate[i].cardinality() == 1) {
                for (int j = 0; j < 9; j++) {
                    if (candidate[i].get(j)) {
                        nakeds.add(new CellWithDigit(i / 9, i % 9, j));
                        break;
                    }
                }
            }
        }
        return nakeds;
    }

    @Override
	public int getScore() {
        return 10;
    }

    @Override
	public String getName() {
        return "Naked Singles";
    }

}
