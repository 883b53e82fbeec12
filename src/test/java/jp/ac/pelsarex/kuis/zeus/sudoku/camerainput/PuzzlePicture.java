/*
 * Renders an 81-character problem into compressed image bytes with Android graphics, so
 * recognition tests can start from a JPEG rather than a real photo.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;

/**
 * A photo-like camera shot of a puzzle, for the tests; drawing needs @GraphicsMode(NATIVE).
 */
class PuzzlePicture {

	/**
	 * Returns JPEG bytes of a 480x480 shot: the grid, its outer border filling most of the frame,
	 * on grey paper, with each digit of the 81-character problem ('0' for an empty cell) drawn
	 * anti-aliased.
	 */
	static byte[] jpeg(String problem) {
		// The grid spans 9*48 = 432 pixels, from 24 to 456, leaving a 24-pixel margin inside the
		// 480 frame.
		int size = 480, left = 24, cell = 48;
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.rgb(225, 225, 215));
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.rgb(30, 30, 30));
		for (int i = 0; i <= 9; i++) {
			p.setStrokeWidth(i % 3 == 0 ? 4 : 2);
			float at = left + i * cell;
			canvas.drawLine(left, at, left + 9 * cell, at, p);
			canvas.drawLine(at, left, at, left + 9 * cell, p);
		}
		p.setTextSize(34);
		p.setTypeface(Typeface.SANS_SERIF);
		p.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < 81; i++) {
			char c = problem.charAt(i);
			if (c != '0') {
				// Cell i sits in column i%9 and row i/9; the baseline drops 12 below the cell
				// centre so the glyph sits mid-cell. Example: i=10 draws at x=96, y=108.
				canvas.drawText(String.valueOf(c), left + (i % 9 + 0.5f) * cell,
						left + (i / 9 + 0.5f) * cell + 12, p);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 means the recogniser sees JPEG compression artefacts, not crisp pixels.
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
