/*
 * Fits a projective transform from four point pairs and uses it to warp bitmaps and map single
 * points. The constructor treats the vec2 points as inputs and the vec1 points as targets, then
 * solves for eight coefficients. Every mapping method evaluates u = (uX*x + uY*y + uOffset) /
 * (wX*x + wY*y + 1), and v the same way with vX, vY and vOffset. The bitmap methods work
 * backwards: each output pixel looks up the source pixel that maps onto it, so the transform must
 * run from output space to source space.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

import Jama.LUDecomposition;
import Jama.Matrix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

public class Homography {

	double uX, uY, uOffset;
	double vX, vY, vOffset;
	double wX, wY;

	public Homography(Vector[] vec1, Vector[] vec2) {
		// Row i holds the x equation of pair i and row i+4 its y equation. Multiplying out the
		// denominator makes each one linear in the unknowns, for example uX*x + uY*y + uOffset -
		// wX*x*X - wY*y*X = X.
		double[][] matrixX = new double[8][8];
		double[] vectorX = new double[8];

		for(int i = 0; i < 4; i++) {
			vectorX[i] = vec1[i].x;
			matrixX[i][0] = vec2[i].x;
			matrixX[i][1] = vec2[i].y;
			matrixX[i][2] = 1;
			matrixX[i][6] = - vec2[i].x * vec1[i].x;
			matrixX[i][7] = - vec2[i].y * vec1[i].x;
			vectorX[i + 4] = vec1[i].y;
			matrixX[i + 4][3] = vec2[i].x;
			matrixX[i + 4][4] = vec2[i].y;
			matrixX[i + 4][5] = 1;
			matrixX[i + 4][6] = - vec2[i].x * vec1[i].y;
			matrixX[i + 4][7] = - vec2[i].y * vec1[i].y;
			
			for(int j = 0; j < 3; j++) {
				matrixX[i][j + 3] = 0;
				matrixX[i + 4][j] = 0;
			}
		}
		
		// Jama
		Matrix aMatrix = new Matrix(matrixX);
		// Jama's LU solve throws a RuntimeException when the matrix is singular.
		Matrix bMatrix = new Matrix(vectorX, 8);		LUDecomposition lu = new LUDecomposition(aMatrix);
		Matrix x = lu.solve(bMatrix);
		uX = x.get(0, 0);
		uY = x.get(1, 0);
		uOffset = x.get(2, 0);
		vX = x.get(3, 0);
		vY = x.get(4, 0);
		vOffset = x.get(5, 0);
		wX = x.get(6, 0);
		wY = x.get(7, 0);
		Log.v("sudokuOCR", "Jama_Finished");
	}

	public void getBitmap(Bitmap src, Bitmap bmp) {
		// 3Dの場合
		double uX = this.uX;
		double uY = this.uY;
		double uOffset = this.uOffset;
		double vX = this.vX;
		double vY = this.vY;
		double vOffset = this.vOffset;
		double wX = this.wX;
		double wY = this.wY;

		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		int width = src.getWidth();
		int height = src.getHeight();
		
		// 3Dの場合
		for(int x = 1; x < bmp.getWidth() - 1; x++) {
			for(int y = 1; y < bmp.getHeight() - 1; y++) {
				// The int cast truncates toward zero, so results between -1 and 0 give 0 and pass
				// the bounds check. Only black is copied onto the white fill, and the one-pixel
				// border stays white.
				int u = (int) ((x * uX + y * uY + uOffset) / (x * wX + y * wY + 1));
				int v = (int) ((x * vX + y * vY + vOffset) / (x * wX + y * wY + 1));

				if(u >= 0 && u < width && v >= 0 && v < height) {
					if(src.getPixel(u, v) == Color.BLACK) {
						bmp.setPixel(x, y, Color.BLACK);
					}
				}
			}
		}
	}

	public void getBitmapColor(Bitmap src, Bitmap bmp) {
		// 3Dの場合
		double uX = this.uX;
		double uY = this.uY;
		double uOffset = this.uOffset;
		double vX = this.vX;
		double vY = this.vY;
		double vOffset = this.vOffset;
		double wX = this.wX;
		double wY = this.wY;

		int width = src.getWidth();
		int height = src.getHeight();

		// 3Dの場合
		for(int x = 1; x < bmp.getWidth() - 1; x++) {
			for(int y = 1; y < bmp.getHeight() - 1; y++) {
				int u = (int) ((x * uX + y * uY + uOffset) / (x * wX + y * wY + 1));
				int v = (int) ((x * vX + y * vY + vOffset) / (x * wX + y * wY + 1));

				if(u >= 0 && u < width && v >= 0 && v < height) {
					// There is no white fill here, so the border and any pixel that maps outside
					// src keep bmp's earlier content.
					bmp.setPixel(x, y, src.getPixel(u, v));
				}
			}
		}
	}

	/**
	 * VectorからVectorへの、Homography変換をする
	 * @param v
	 * @return
	 */
	public Vector getPoint(Vector v) {
		return getPoint(v.x, v.y);
	}
	
	/**
	 * VectorからVectorへの、Homography変換をする
	 * @param x
	 * @param y
	 * @return
	 */
	public Vector getPoint(float x, float y) {
		float x2 = (float) ((x * uX + y * uY + uOffset) / (x * wX + y * wY + 1));
		float y2 = (float) ((x * vX + y * vY + vOffset) / (x * wX + y * wY + 1));
		return new Vector(x2, y2);
	}
}
