package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.BitSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {

	/** A white bitmap with the given pixels, each "x,y", black. */
	private static Bitmap image(int w, int h, String... black) {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.WHITE);
		for (String p : black) {
			String[] xy = p.split(",");
			bmp.setPixel(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), Color.BLACK);
		}
		return bmp;
	}

	/** The black pixels as "x,y" in row order, for comparing images. */
	private static String black(Bitmap bmp) {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < bmp.getHeight(); y++)
			for (int x = 0; x < bmp.getWidth(); x++)
				if (bmp.getPixel(x, y) == Color.BLACK) s.append(x).append(',').append(y).append(' ');
		return s.toString().trim();
	}

	@Test
	public void medianDropsSpeckAndKeepsSolidBlock() {
		// The speck has 1 black pixel in its 3x3 window; every pixel of the 3x3 block has at
		// least 4 and every pixel around it at most 3.
		Bitmap src = image(8, 8, "1,1", "4,3", "5,3", "6,3", "4,4", "5,4", "6,4", "4,5", "5,5", "6,5");
		assertEquals("4,3 5,3 6,3 4,4 5,4 6,4 4,5 5,5 6,5", black(Filter.medianFilter(src)));
	}

	@Test
	public void dilationStampsPlusAndErosionTakesItBack() {
		// Both use the 4-neighbourhood: one pixel grows into a plus, and of the plus only the
		// centre has all four neighbours black.
		Bitmap plus = Filter.dilationFilter(image(5, 5, "2,2"));
		assertEquals("2,1 1,2 2,2 3,2 2,3", black(plus));
		assertEquals("2,2", black(Filter.erosionFilter(plus)));
	}

	@Test
	public void thinningUsesLastPattern() {
		// Every pattern needs two given neighbours black. Only 1,2 has such a pair that fits:
		// the last pattern's white left column with black right and lower right neighbours.
		// After it goes, the others have fewer black neighbours still, so nothing else changes.
		Bitmap src = image(5, 5, "3,1", "1,2", "2,2", "2,3");
		assertEquals("3,1 2,2 2,3", black(Filter.thinningFilter(src)));
	}

	@Test
	public void filtersTakeAnImmutableBitmap() {
		// A decoded picture cannot be changed, so each filter must work on its own copy.
		Bitmap dot = image(5, 5, "2,2").copy(Bitmap.Config.ARGB_8888, false);
		Bitmap plus = image(5, 5, "2,1", "1,2", "2,2", "3,2", "2,3").copy(Bitmap.Config.ARGB_8888, false);
		Bitmap bend = image(5, 5, "3,1", "1,2", "2,2", "2,3").copy(Bitmap.Config.ARGB_8888, false);
		assertEquals("2,1 1,2 2,2 3,2 2,3", black(Filter.dilationFilter(dot)));
		assertEquals("2,2", black(Filter.erosionFilter(plus)));
		assertEquals("3,1 2,2 2,3", black(Filter.thinningFilter(bend)));
	}

	@Test
	public void getFrameBoxesGlyphAndSkipsEmptyCell() {
		// Cell at 10,10 of size 40; the glyph covers x 24..35 and y 18..41 inclusive.
		Bitmap bmp = image(60, 60);
		Paint black = new Paint();
		black.setColor(Color.BLACK);
		new Canvas(bmp).drawRect(24, 18, 36, 42, black);
		assertEquals(new Rect(24, 18, 35, 41), Filter.getFrame(bmp, 10, 10, 40, 40));
		assertNull(Filter.getFrame(image(60, 60), 10, 10, 40, 40));
	}

	@Test
	public void binalizerSplitsDarkFromLight() {
		// Left half dark, right half light; each tone has two greys so both classes have spread.
		Bitmap bmp = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		BitSet dark = new BitSet();
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 8; x++) {
				int grey = (x < 4 ? 30 : 200) + (x + y) % 2 * 30;
				bmp.setPixel(x, y, Color.rgb(grey, grey, grey));
				if (x < 4) dark.set(8 * y + x);
			}
		}
		Binalizer binalizer = new Binalizer(bmp);
		assertEquals(dark, binalizer.getBinaly());
		assertEquals("0,0 1,0 2,0 3,0 0,1 1,1 2,1 3,1 0,2 1,2 2,2 3,2 0,3 1,3 2,3 3,3",
				black(binalizer.getBinary()));
	}

	@Test
	public void homographyMapsCornersOntoPartners() {
		Vector[] to = {new Vector(20, 15), new Vector(80, 25), new Vector(15, 85), new Vector(95, 90)};
		Vector[] from = {new Vector(10, 10), new Vector(90, 10), new Vector(10, 90), new Vector(90, 90)};
		Homography h = new Homography(to, from);
		for (int i = 0; i < 4; i++) {
			Vector v = h.getPoint(from[i]);
			assertEquals(to[i].x, v.x, 1e-3);
			assertEquals(to[i].y, v.y, 1e-3);
		}
	}

	@Test
	public void getBitmapWarpsBlackSquare() {
		// The map doubles: output pixel x,y reads source 2x,2y, so the source square 41..58
		// shows as 21..29 in the output.
		Homography h = new Homography(
				new Vector[] {new Vector(0, 0), new Vector(100, 0), new Vector(0, 100), new Vector(100, 100)},
				new Vector[] {new Vector(0, 0), new Vector(50, 0), new Vector(0, 50), new Vector(50, 50)});
		Bitmap src = image(100, 100);
		Paint black = new Paint();
		black.setColor(Color.BLACK);
		new Canvas(src).drawRect(41, 41, 59, 59, black);
		Bitmap out = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		h.getBitmap(src, out);
		StringBuilder square = new StringBuilder();
		for (int y = 21; y <= 29; y++)
			for (int x = 21; x <= 29; x++) square.append(x).append(',').append(y).append(' ');
		assertEquals(square.toString().trim(), black(out));
	}

	@Test
	public void homographyFillsNonSquareTarget() {
		// The identity map onto a 60x30 target: every interior pixel copies its own source pixel.
		Vector[] same = {new Vector(0, 0), new Vector(100, 0), new Vector(0, 100), new Vector(100, 100)};
		Homography h = new Homography(same, same);
		Bitmap src = image(100, 100, "50,20", "20,25");
		Bitmap out = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
		h.getBitmap(src, out);
		assertEquals("50,20 20,25", black(out));
		Bitmap color = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
		h.getBitmapColor(src, color);
		assertEquals("50,20 20,25", black(color));
		assertEquals(Color.WHITE, color.getPixel(58, 28));
	}
}
