package jp.ac.pelsarex.kuis.zeus.sudoku.common.dlx;

/**
 * Head（制約を表す）に対してのリスト構造
 */
public class Head extends Node {
	/** 左のHead */
	public Head left;
	/** 右のHead */
	public Head right;
	/** Headに繋がれているNode数 */
	public int size;
}
