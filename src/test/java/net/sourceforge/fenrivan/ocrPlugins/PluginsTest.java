package net.sourceforge.fenrivan.ocrPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import net.sourceforge.fenrivan.scanner.PixelImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginsTest {

	/** White bitmap with the lines of text in size 32 on baselines 40, 90, ... */
	private static Bitmap text(String... lines) {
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

	/** Counts the runs of the colour along row y. */
	private static int runs(Bitmap bmp, int y, int color) {
		int n = 0;
		for (int x = 0; x < bmp.getWidth(); x++) {
			if (bmp.getPixel(x, y) == color && (x == 0 || bmp.getPixel(x - 1, y) != color)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void tracerBoxesEachCharacterAndTheSpaceBetweenWords() {
		Bitmap traced = new CharacterTracer().getTracedImage(text("AB CD"));
		assertEquals(4, runs(traced, 30, Color.RED));
		assertEquals(1, runs(traced, 30, Color.YELLOW));
	}

	@Test
	public void sliceReportsEachRow() {
		final ArrayList<int[]> rows = new ArrayList<int[]>();
		new LineExtractor() {
			@Override
			public void beginRow(PixelImage pixelImage, int y1, int y2) {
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
