package jp.ac.pelsarex.kuis.zeus.sudoku.common.view;

/**
 * Callbacks that CanvasView uses to report status text and clue-count changes.
 */
public interface OnStatusListener{
	public void onStatusChanged(String string);
	public void onEnabledBackChanged(Boolean bf);
	public void onEnabledNextChanged(Boolean bf);
	public void onClueChanged(int clues);
}
