/*
 * Abstract base for strategies that yield placements rather than eliminations, each with a score
 * and a display name.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.strategy;

import java.util.BitSet;
import java.util.Vector;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.logic.CellWithDigit;

public abstract class ObviousStrategy {
    // 戦略が示す答え。答えがないときは空を返す
    abstract public Vector<CellWithDigit> apply(BitSet[] candidate);

    public abstract int getScore();

    public abstract String getName();
}
