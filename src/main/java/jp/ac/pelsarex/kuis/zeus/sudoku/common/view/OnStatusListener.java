/*
 * Callbacks from the board view for status text, back and next enabled states, and clue counts.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.view;

public interface OnStatusListener{
	public void onStatusChanged(String string);
	public void onEnabledBackChanged(boolean enabled);
	public void onEnabledNextChanged(boolean enabled);
	public void onClueChanged(int clues);
}
