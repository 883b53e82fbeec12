package jp.ac.pelsarex.kuis.zeus.sudoku.common.dlx;

/**
 * DLXで使う構造用クラスNode
 */
public class Node {
	/** 下のNode */
	public Node down;
	/** 所属するHead */
	public Head head;
	/** 左のNode */
	public Node left;
	/** 右のNode */
	public Node right;
	/** 上のNode　*/
	public Node up;
	/** 候補の行番号(0〜728) */
	int row;
}
