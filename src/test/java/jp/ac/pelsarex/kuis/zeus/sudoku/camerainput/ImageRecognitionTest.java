/*
 * Checks that ImageRecognition reads a drawn puzzle back exactly. Each string is rendered to JPEG
 * by PuzzlePicture, decoded to a Bitmap and passed to getProblem, which must return the same 81
 * characters.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRecognitionTest {

	@Test
	public void getProblemReadsThePuzzleAndNothingOnAnEmptyGrid() {
		ImageRecognition ir = new ImageRecognition(
				ImageRecognition.getOCRScanner(RuntimeEnvironment.getApplication()));
		String problem = "530070000600195000098000060800060003400803001700020006060000280000419005000080079";
		// The regex dot matches every character, so this is 81 zeros: the same grid with no digits
		// at all.
		String empty = problem.replaceAll(".", "0");
		for (String p : new String[] { problem, empty }) {
			byte[] jpeg = PuzzlePicture.jpeg(p);
			assertEquals(p, ir.getProblem(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)));
		}
	}
}
