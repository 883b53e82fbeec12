/*
 * Robolectric tests that draw text with native graphics onto white bitmaps and check two plugins
 * against the pixels. The character tracer's outlines are counted as coloured runs along one row,
 * and the line extractor's row bounds are collected by overriding beginRow. The helper text builds
 * the input for both tests, and runs does the counting, comparing only the low 24 bits of each
 * pixel so alpha is ignored.
 */
package net.sourceforge.javaocr.ocrPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import net.sourceforge.javaocr.scanner.PixelImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginsTest {

	/** White bitmap with the lines of text in size 32 on baselines 40, 90, ... */
	private static Bitmap text(String... lines) {
		// Each line gets 50 pixels plus a 20-pixel margin, so two lines make a bitmap 120 tall,
		// and the second baseline at 90 still has 30 pixels below it.
		Bitmap bmp = Bitmap.createBitmap(200, 50 * lines.length + 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(32);
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], 10, 40 + 50 * i, p);
		}
		return bmp;
	}

	/**
	 * Counts the runs along row y of pixels tinted like colour, whose channels are 0 or 255: a
	 * full channel must stay at 240 or more and an empty one at 128 or less, which takes in a
	 * line's half-covered edge pixels.
	 */
	private static int runs(Bitmap bmp, int y, int color) {
		int n = 0;
		boolean in = false;
		for (int x = 0; x < bmp.getWidth(); x++) {
			int c = bmp.getPixel(x, y);
			boolean tinted = true;
			for (int shift = 0; shift < 24; shift += 8) {
				// Shifts 0, 8 and 16 take blue, green and red. For RED (0xFFFF0000), red must be
				// at least 240 while green and blue stay at 128 or less.
				int want = color >> shift & 0xff, have = c >> shift & 0xff;
				tinted &= want == 255 ? have >= 240 : have <= 128;
			}
			// A run is counted only where a tinted pixel follows an untinted one, so a line three
			// pixels wide adds just one.
			if (tinted && !in) n++;
			in = tinted;
		}
		return n;
	}

	@Test
	public void tracerBoxesEachCharacterAndTheSpaceBetweenWords() {
		// A decoded picture cannot be changed, so the tracer must draw on its own copy.
		Bitmap src = text("AB CD");
		Bitmap traced = new CharacterTracer().getTracedImage(src.copy(Bitmap.Config.ARGB_8888, false));
		// The boxes' top edges: one for each character, and the space's between B and C.
		int top = 0;
		while (runs(traced, top, Color.RED) == 0) top++;
		assertEquals(4, runs(traced, top, Color.RED));
		// Yellow has full green, which fails red's test that green stay at 128 or less, so the two
		// colours are never counted together.
		assertEquals(1, runs(traced, top, Color.YELLOW));
		// The boxes are outlines, so every stroke of the text still shows across its middle.
		assertEquals(runs(src, 30, Color.BLACK), runs(traced, 30, Color.BLACK));
	}

	@Test
	public void sliceReportsEachRow() {
		final ArrayList<int[]> rows = new ArrayList<int[]>();
		new LineExtractor() {
			@Override
			public void beginRow(PixelImage pixelImage, int y1, int y2) {
				// Calling super first leaves the extractor's own handling of the row in place, and
				// the override only records y1 and y2.
				super.beginRow(pixelImage, y1, y2);
				rows.add(new int[] { y1, y2 });
			}
		}.slice(text("Sudoku", "OCR"));
		assertEquals(2, rows.size());
		for (int i = 0; i < 2; i++) {
			// Each row reaches from above the capitals down to its baseline.
			assertTrue(rows.get(i)[0] < 20 + 50 * i && rows.get(i)[1] >= 40 + 50 * i);
		}
	}
}
