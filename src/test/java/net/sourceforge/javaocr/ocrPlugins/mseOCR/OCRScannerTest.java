/*
 * Checks the scanner that ImageRecognition builds for the application, reading a serif 7 drawn on
 * a white 60 by 60 bitmap. The first test runs the scanner after a round trip through Java
 * serialization. The second test passes a character range that leaves out the digit shown.
 */
package net.sourceforge.javaocr.ocrPlugins.mseOCR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.ac.pelsarex.kuis.zeus.sudoku.camerainput.ImageRecognition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCRScannerTest {

	/** A serif 7 on white. */
	private static Bitmap seven() {
		Bitmap bmp = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(40);
		p.setTypeface(Typeface.SERIF);
		// Starting at x 18 with a baseline at 45 and size 40 keeps the glyph inside the 60-pixel
		// square.
		canvas.drawText("7", 18, 45, p);
		return bmp;
	}

	@Test
	public void scannerReadBackFromAStreamStillReadsADigit() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// writeObject throws NotSerializableException unless the scanner and everything it
		// references can be serialized.
		out.writeObject(ImageRecognition.getOCRScanner(RuntimeEnvironment.getApplication()));
		out.close();
		// The copy read back shares no objects with the one written, so the digit must come from
		// its restored state alone.
		OCRScanner scanner = (OCRScanner) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("7", scanner.scanNumber(seven(), 0, 0, 0, 0, null));
	}

	@Test
	public void scanNumberOnlyAnswersInsideTheRanges() {
		OCRScanner scanner = ImageRecognition.getOCRScanner(RuntimeEnvironment.getApplication());
		CharacterRange[] lowDigits = { new CharacterRange('0', '6') };
		// The image shows 7, which lies outside '0' to '6', so the answer must still be exactly
		// one character in that range: a 1 passes, but a 7 or an empty string fails.
		assertTrue(scanner.scanNumber(seven(), 0, 0, 0, 0, lowDigits).matches("[0-6]"));
	}
}
