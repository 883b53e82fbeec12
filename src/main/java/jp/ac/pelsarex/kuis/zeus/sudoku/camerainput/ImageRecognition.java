/*
 * Turns a photographed sudoku into an 81-character digit string. getProblem shrinks the photo and
 * binarizes it. It votes black pixels into a Hough table, picks four border lines and intersects
 * them to get the grid corners. It then warps a larger binarized copy onto a fixed square with
 * Homography and OCRs each of the 9x9 cells, writing 0 where no digit is read. The OCR scanner is
 * either passed to a constructor or trained from bitmaps, and static helpers build one from
 * drawable resources, load a serialized one from assets, or save one to the SD card.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

import Jama.LUDecomposition;
import Jama.Matrix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ac.pelsarex.kuis.zeus.sudoku.R;

import net.sourceforge.javaocr.ocrPlugins.mseOCR.CharacterRange;
import net.sourceforge.javaocr.ocrPlugins.mseOCR.OCRScanner;
import net.sourceforge.javaocr.ocrPlugins.mseOCR.TrainingImage;
import net.sourceforge.javaocr.ocrPlugins.mseOCR.TrainingImageLoader;

public class ImageRecognition {

	// カメラからの画像を処理、OCR処理をします

	private OCRScanner ocrScanner;

	// sin table
	private float[] sn = new float[THETA_MAX];
	/**
	 * Cosine partner of sn, with the same indexing: entry i holds the value at angle
	 * i*PI/THETA_MAX, so i=64 is a quarter of PI; both constructors fill the two tables before
	 * getHoughResult reads them.
	 */
	private float[] cs = new float[THETA_MAX];

	/**
	 * Grid corners found by getVertexes, doubled by getProblem to fit the 400-pixel redraw; index
	 * k is mapped to sudokuVertexes[k].
	 */
	Vector[] srcVertexes;
	/**
	 * Target corners in the warped image, 10 pixels inside each edge: top-left, top-right,
	 * bottom-left, bottom-right.
	 */
	Vector[] sudokuVertexes;
	int sudokuWidth = 400, sudokuHeight = 400;

	// 定数
	private final static int THETA_MAX = 256; // θの分割数 (0-255 : 0〜π)
	/**
	 * getOCRScanner loads drawables named training1 to training50.
	 */
	private final static int trainingLen = 50; // トレーニング画像の枚数
	private final static float PIK = (float) Math.PI / THETA_MAX; // 定数π/θの範囲
	private String tag = "sudokuOCR";

	// コンストラクタ 既存のOCRScannerを読み込む
	public ImageRecognition(OCRScanner ocr) {
		// trigonometric table
		for (int i = 0; i < THETA_MAX; i++) {
			sn[i] = (float) Math.sin(PIK * i);
			cs[i] = (float) Math.cos(PIK * i);
		}
		// Reuses the given scanner, for example one from getOCRScannerByFile, so no training is
		// done here.
		ocrScanner = ocr;
	}

	// 新しくOCRScannerを作り出す
	public ImageRecognition(Bitmap[] trainingBitmaps) {
		// trigonometric table
		for (int i = 0; i < THETA_MAX; i++) {
			sn[i] = (float) Math.sin(PIK * i);
			cs[i] = (float) Math.cos(PIK * i);
		}

		ocrScanner = new OCRScanner();
		TrainingImageLoader loader = new TrainingImageLoader();
		// Each bitmap fills its own map of digits 0 to 9, which is merged into the scanner, so
		// every bitmap adds to one shared training set.
		for (int i = 0; i < trainingBitmaps.length; i++) {
			HashMap<Character, ArrayList<TrainingImage>> trainingImages = new HashMap<Character, ArrayList<TrainingImage>>();
			loader.load(trainingBitmaps[i], new CharacterRange('0', '9'),
					trainingImages);
			ocrScanner.addTrainingImages(trainingImages);
		}
	}

	// OCRのオブジェクトを作つてSDカードに保存します
	public static void createOCRScanner(Context con) {
		// Trains a scanner from the drawables and serializes it to a fixed SD card path;
		// getOCRScannerByFile reads a file of the same name from the app assets, not from this
		// path. An IOException is only logged, and the finish message is logged either way.
		try {
			FileOutputStream fos = new FileOutputStream(
					"/sdcard/sudokuOCR/ocr.obj");
			ObjectOutputStream outObject = new ObjectOutputStream(fos);
			outObject.writeObject(getOCRScanner(con));
			outObject.close();
			fos.close();
		} catch (IOException e) {
			Log.e("Sudoku", "Failed to Save OCR Object" + e.toString());
		}
		Log.i("Sudoku", "finish saving");
	}

	// drawableに保存した画像からOCRのオブジェクトを作ります
	public static OCRScanner getOCRScanner(Context con) {
		OCRScanner ocr = new OCRScanner();
		R.drawable rd = new R.drawable();
		Resources r = con.getResources();
		TrainingImageLoader loader = new TrainingImageLoader();
		for (int i = 0; i < trainingLen; i++) {
			// The drawable ids are looked up by field name through reflection, giving NO_ID when
			// the name is absent.
			int id = UtilR.getResouceId(rd, "training" + (i + 1));
			Bitmap train = BitmapFactory.decodeResource(r, id);
			HashMap<Character, ArrayList<TrainingImage>> trainingImages = new HashMap<Character, ArrayList<TrainingImage>>();
			loader.load(train, new CharacterRange('0', '9'), trainingImages);
			ocr.addTrainingImages(trainingImages);
		}
		return ocr;
	}

	// 既存のOCRファイルから読み込みます
	public static OCRScanner getOCRScannerByFile(Context con) {
		OCRScanner scanner;
		// Reads a serialized scanner from assets; on IOException or ClassNotFoundException it logs
		// and trains a new one from the drawables instead.
		try {
			Log.i("Sudoku", "loading ...");
			InputStream inFile = con.getResources().getAssets().open("ocr.obj");
			ObjectInputStream inObject = new ObjectInputStream(inFile);
			scanner = (OCRScanner) inObject.readObject();
			inObject.close();
			inFile.close();
		} catch (IOException e) {
			Log.e("Sudoku", "Failed to read OCR Object " + e.toString());
			scanner = getOCRScanner(con);
		} catch (ClassNotFoundException e) {
			Log.e("Sudoku", "Failed to read OCR Object " + e.toString());
			scanner = getOCRScanner(con);
		}
		return scanner;
	}

	// 画像サプルをテスト
	public String test(Bitmap src) {
		// Binarizes one sample, erodes it twice and scans the whole bitmap with no character
		// range, returning the raw scanner text.
		Binalizer binalizer = new Binalizer(src);
		Bitmap bin = binalizer.getBinary();
		bin = Filter.erosionFilter(bin);
		bin = Filter.erosionFilter(bin);
		return ocrScanner.scanNumber(bin, 0, 0, 0, 0, null);
	}

	// 問題を認識
	// 問題が入っているBitmapから問題を認識します
	// 認識結果は出力します
	public String getProblem(Bitmap problem) {
		Bitmap srcBmp, srcBinBmp, sudokuBinBmp;
		Canvas canvas;
		Paint p = new Paint();
		int i, j;

		// 撮影されたBitmapを200x200に縮小します
		int srcWidth = 200, srcHeight = 200;
		// Hough voting runs on a 200x200 copy, so at most 40,000 pixels each vote at 256 angles;
		// the corners are scaled back up below.
		Log.v(tag, "startOCR");
		srcBmp = Bitmap.createBitmap(srcWidth, srcHeight,
				Bitmap.Config.ARGB_8888);
		p.setAntiAlias(true);
		canvas = new Canvas(srcBmp);
		canvas.drawBitmap(problem, null, new Rect(0, 0, srcWidth, srcHeight), p);
		Log.v(tag, "srcBmp_Finished");

		Binalizer binalizer = new Binalizer(srcBmp);
		srcBinBmp = binalizer.getBinary();
		Log.v(tag, "srcBinBmp_Finished");

		// 白線の変曲点を探索
		short[][] counter = getHoughResult(srcBinBmp, THETA_MAX);
		Log.v(tag, "HoughTranseform_Finished");

		// find sudoku area
		srcVertexes = getVertexes(counter, srcBinBmp);
		Log.v(tag, "getVertexes_Finished");

		// convert dpi
		sudokuWidth = 400;
		sudokuHeight = 400;

		// sudokuWidth / srcWidth is integer division, 400/200 = 2, so every corner coordinate
		// doubles to match the 400x400 redraw.
		for (i = 0; i < 4; i++) {
			srcVertexes[i].x *= sudokuWidth / srcWidth;
			srcVertexes[i].y *= sudokuHeight / srcHeight;
		}

		sudokuVertexes = new Vector[4];
		sudokuVertexes[0] = new Vector(10, 10);
		sudokuVertexes[1] = new Vector(sudokuWidth - 10, 10);
		sudokuVertexes[2] = new Vector(10, sudokuHeight - 10);
		sudokuVertexes[3] = new Vector(sudokuWidth - 10, sudokuHeight - 10);
		// The whole photo is redrawn at 400x400, not just the grid; the homography then maps the
		// detected quadrilateral in it onto sudokuVertexes.
		srcBmp = Bitmap.createBitmap(sudokuWidth, sudokuHeight,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(srcBmp);
		canvas.drawBitmap(problem, null, new Rect(0, 0, sudokuWidth,
				sudokuHeight), p);
		Log.v(tag, "srcBmp_Finished");

		binalizer = new Binalizer(srcBmp);
		srcBinBmp = binalizer.getBinary();

		// homograph
		sudokuBinBmp = Bitmap.createBitmap(sudokuWidth, sudokuHeight,
				Bitmap.Config.ARGB_8888);
		Homography homography = new Homography(srcVertexes, sudokuVertexes);
		// After this, cell (i, j) of the grid starts near (10 + j*boxWidth, 10 + i*boxHeight) in
		// sudokuBinBmp.
		homography.getBitmap(srcBinBmp, sudokuBinBmp);

		Log.v(tag, "sudokuBinBmp_Finished");
		outputBitmap(srcBmp, "srcBmp");
		outputBitmap(srcBinBmp, "srcBinBmp");

		Log.v(tag, "Java_OCR_start");
		// ocr

		int boxWidth = (sudokuWidth - 20) / 9, boxHeight = (sudokuHeight - 20) / 9;

		CharacterRange[] cr = new CharacterRange[1];
		cr[0] = new CharacterRange('0', '9');
		String answerStr = "";
		// The median filter runs before the cell search, and gridCanvas draws its debug marks onto
		// this same bitmap.
		sudokuBinBmp = Filter.medianFilter(sudokuBinBmp);
		Canvas gridCanvas = new Canvas(sudokuBinBmp);
		p.setStyle(Paint.Style.STROKE);
		Bitmap numBmp = Bitmap.createBitmap(boxWidth, boxHeight,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(numBmp);
		for (i = 0; i < 9; i++) {
			for (j = 0; j < 9; j++) {

				// getFrame searches this cell's box; a null result counts as an empty cell and
				// adds 0.
				Rect frame = Filter.getFrame(sudokuBinBmp, j * boxWidth + 10, i
						* boxHeight + 10, boxWidth, boxHeight);
				if (frame != null) {
					// Grows the found box by one pixel on each side so the digit's edge pixels are
					// not clipped when copied.
					frame.bottom++;
					frame.right++;
					frame.left--;
					frame.top--;
					// numBmp is cleared to white and the digit is copied centered at its own size;
					// a 20x30 frame in a 42x42 cell lands at (11,6)-(31,36).
					canvas.drawColor(Color.WHITE);
					canvas.drawBitmap(sudokuBinBmp, frame, new Rect(
							(boxWidth - frame.width()) / 2, (boxHeight - frame
									.height()) / 2, (frame.width() + boxWidth) / 2,
							(frame.height() + boxHeight) / 2), null);
					String s = ocrScanner.scanNumber(numBmp, 0, 0, 0, 0, cr);
					// Only digits are kept from the OCR text and the first one is used; each cell
					// appends exactly one character, so the result has 81.
					s = extractNumber(s);
					if (s.equals(""))
						answerStr = answerStr + "0";
					else
						answerStr = answerStr + s.substring(0, 1);
					// The red boxes and the cell-center points below are debug marks, saved by
					// outputBitmap after the loop.
					p.setColor(Color.RED);
					gridCanvas.drawRect(frame, p);
				} else {
					answerStr = answerStr + "0";
				}

				// debug
				p.setStrokeWidth(3);
				gridCanvas.drawPoint(10 + boxWidth * (j + (float) 0.5), 10
						+ boxHeight * (i + (float) 0.5), p);
				p.setStrokeWidth(1);
				// debug
			}
		}
		outputBitmap(sudokuBinBmp, "sudokuBinBmp");
		Log.v(tag, "FinishOCR");
		return answerStr;
	}

	/**
	 * Every pixel equal to Color.BLACK votes once per theta index for rho = x cos + y sin; rows
	 * are theta indices and columns are rho offset by rho_max, so negative rho fits. For 200x200,
	 * rho_max is 282, giving 564 columns. theta_max must not exceed THETA_MAX, the size of the
	 * tables.
	 */
	private short[][] getHoughResult(Bitmap src, int theta_max) {
		int x, y, i;

		short[][] counter;
		int width = src.getWidth();
		int height = src.getHeight();
		int rho_max = (int) (Math.sqrt(width * width + height * height));
		counter = new short[theta_max][rho_max * 2];
		for (y = 0; y < height; y++) {
			for (x = 0; x < width; x++) {
				if (src.getPixel(x, y) == Color.BLACK) {
					for (i = 0; i < theta_max; i++) {
						// Adding 0.5 before the int cast rounds non-negative rho to the nearest
						// integer; negative values are truncated toward zero.
						int rho = (int) (x * cs[i] + y * sn[i] + 0.5);
						counter[i][rho + rho_max]++;
					}
				}
			}
		}

		return counter;
	}

	// 白線の変曲点を探索①
	// このメソッドで白線の４辺の直線数式を求める
	// 次のメソッド ▶︎ getclossPoint
	// でその４直線辺の交点を求める
	private Vector[] getVertexes(short[][] counter, Bitmap src) {

		// Takes up to 20 strongest lines, zeroing a window around each winner so it is not found
		// twice. The loop stops after the first peak below 0.7 times the height (140 for 200
		// pixels), that peak still included. It then keeps the two lines with the largest rho
		// (max1, max2) and the two with the smallest rho at an angle near one of those (min1,
		// min2), pruning near-duplicates after each pick, and intersects them into four corners.
		HoughVector[] houghVec = new HoughVector[20];
		int[] houghVec_counter = new int[20];
		int length = 20;
		int width = src.getWidth();
		int height = src.getHeight();

		int rho_max = counter[0].length / 2;
		int theta_max = counter.length;

		// The suppression window is plus or minus 5% of rho_max (14 when rho_max is 282) and
		// THETA_MAX/6 = 42 theta steps.
		int rho_clearLen = (int) (rho_max * 0.05);
		int theta_clearLen = theta_max / 6;

		boolean isFinish = false;

		int i;
		for (i = 0; i < length && !isFinish; i++) {

			int counter_max = 0;
			houghVec[i] = new HoughVector(0, -rho_max);
			// 二つのForでvote数の最も多い直線を求める
			for (int theta = 0; theta < THETA_MAX; theta++) {
				for (int rho = -rho_max; rho < rho_max; rho++) {
					if (counter[theta][rho + rho_max] > counter_max) {
						counter_max = counter[theta][rho + rho_max];
						if (counter_max < height * 0.7) {
							isFinish = true;
						} else {
							isFinish = false;
						}
						houghVec[i].theta = theta;
						houghVec[i].rho = rho;
						houghVec_counter[i] = counter_max;
					}
				}
			}

			// remove max vote data from the array
			for (int j = -rho_clearLen; j <= rho_clearLen; j++) {
				for (int k = -theta_clearLen; k <= theta_clearLen; k++) {
					// When theta+k leaves 0..THETA_MAX-1, the line is rewritten as theta shifted
					// by THETA_MAX with rho negated, which is the same line, so the zeroing wraps
					// around; houghVec[i] keeps this rewritten form.
					if (houghVec[i].theta + k < 0) {
						houghVec[i].theta += THETA_MAX;
						houghVec[i].rho = -houghVec[i].rho;
					}
					if (houghVec[i].theta + k >= THETA_MAX) {
						houghVec[i].theta -= THETA_MAX;
						houghVec[i].rho = -houghVec[i].rho;
					}
					if (houghVec[i].rho + j >= -rho_max
							&& houghVec[i].rho + j < rho_max) {
						counter[houghVec[i].theta + k][houghVec[i].rho
								+ rho_max + j] = 0;
					}
				}
			}
		}

		// select line
		int max1 = 0, max2 = 0, min1 = 0, min2 = 0;
		float angleThreshold = 9.054148F;
		float rhoThreshold = width * (float) 0.3;
		int isClose_Threshold = 21;

		// remove very short line
		for (int j = 0; j < i; j++) {
			// A line with |rho| under 5 passes within 5 pixels of the origin and is dropped.
			if (Math.abs(houghVec[j].rho) < 5) {
				houghVec[j] = null;
			}
		}

		// 最大を探索
		for (int j = 0; j < i; j++) {
			if (houghVec[j] != null) {
				max1 = j;
				break;
			}
		}
		// Picks the largest rho; with >= a later tie wins.
		for (int j = 0; j < i; j++) {
			if (houghVec[j] != null && houghVec[j].rho >= houghVec[max1].rho) {
				max1 = j;
			}
		}
		// Drops other detections of the same border: within angleThreshold theta steps and within
		// 30% of the width in rho, 60 pixels for width 200.
		for (int j = 0; j < i; j++) {
			if (houghVec[j] != null && j != max1) {
				if (Math.abs(houghVec[j].theta - houghVec[max1].theta) < angleThreshold
						&& Math.abs(houghVec[j].rho - houghVec[max1].rho) < rhoThreshold) {
					houghVec[j] = null;
				}
			}
		}
		// 二番目の最大を探索
		for (int j = 0; j < i; j++) {
			if (houghVec[j] != null && j != max1) {
				max2 = j;
				break;
			}
		}
		// Second largest rho, skipping max1.
		for (int j = 0; j < i; j++) {
			if (j != max1 && houghVec[j] != null
					&& houghVec[j].rho >= houghVec[max2].rho) {
				max2 = j;
			}
		}
		for (int j = 0; j < i; j++) {
			if (houghVec[j] != null && j != max1 && j != max2) {
				if (Math.abs(houghVec[j].theta - houghVec[max2].theta) < angleThreshold
						&& Math.abs(houghVec[j].rho - houghVec[max2].rho) < rhoThreshold) {
					houghVec[j] = null;
				}
			}
		}
		// start to deal with it
		for (int j = 0; j < i; j++) {
			if (houghVec[j] != null) {
				min1 = j;
				break;
			}
		}
		// Smallest rho among lines whose angle is within 21 steps of max1 or max2, so min lines
		// pair with the max lines of similar direction.
		for (int j = 0; j < i; j++) {
			if (houghVec[j] != null && houghVec[j].rho <= houghVec[min1].rho) {
				if (isClose(houghVec[j].theta, houghVec[max1].theta,
						isClose_Threshold)
						|| isClose(houghVec[j].theta, houghVec[max2].theta,
								isClose_Threshold)) {
					min1 = j;
				}
			}
		}
		for (int j = 0; j < i; j++) {
			if (houghVec[j] != null && j != max1 && j != max2 && j != min1) {
				if (Math.abs(houghVec[j].theta - houghVec[min1].theta) < angleThreshold
						&& Math.abs(houghVec[j].rho - houghVec[min1].rho) < rhoThreshold) {
					houghVec[j] = null;
				}
			}
		}
		for (int j = 0; j < i; j++) {
			if (houghVec[j] != null && j != min1) {
				min2 = j;
				break;
			}
		}
		// Second smallest rho, under the same angle condition.
		for (int j = 0; j < i; j++) {
			if (j != min1 && houghVec[j] != null
					&& houghVec[j].rho <= houghVec[min2].rho) {
				if (isClose(houghVec[j].theta, houghVec[max1].theta,
						isClose_Threshold)
						|| isClose(houghVec[j].theta, houghVec[max2].theta,
								isClose_Threshold)) {
					min2 = j;
				}
			}
		}
		for (int j = 0; j < i; j++) {
			if (houghVec[j] != null && j != max1 && j != max2 && j != min1
					&& j != min2) {
				if (Math.abs(houghVec[j].theta - houghVec[min2].theta) < angleThreshold
						&& Math.abs(houghVec[j].rho - houghVec[min2].rho) < rhoThreshold) {
					houghVec[j] = null;
				}
			}
		}

		// get four vertices by 4 line
		Vector[] vertexes = new Vector[4];
		// Corner 0 is where both min lines cross and corner 3 is where both max lines cross.
		vertexes[0] = getClossPoint(min1, min2, houghVec);
		vertexes[3] = getClossPoint(max1, max2, houghVec);
		// The other two corners come from min/max crossings: the first two inside the image are
		// taken, and any slot left unfilled keeps clossPoint[0] or clossPoint[1].
		Vector[] clossPoint = new Vector[4];
		clossPoint[0] = getClossPoint(min1, max1, houghVec);
		clossPoint[1] = getClossPoint(min1, max2, houghVec);
		clossPoint[2] = getClossPoint(max1, min2, houghVec);
		clossPoint[3] = getClossPoint(min2, max2, houghVec);

		int counter_vertex = 0;
		Vector[] tempVertex = new Vector[2];
		tempVertex[0] = clossPoint[0];
		tempVertex[1] = clossPoint[1];

		for (int j = 0; j < 4 && counter_vertex < 2; j++) {
			if (clossPoint[j] != null) {
				float tempX = clossPoint[j].x;
				float tempY = clossPoint[j].y;
				if (0 <= tempX && tempX <= width && 0 <= tempY
						&& tempY <= height) {
					tempVertex[counter_vertex++] = clossPoint[j];
				}
			}
		}
		// The crossing with the smaller y becomes vertexes[1], which getProblem maps to the
		// top-right target corner; the other becomes bottom-left.
		if (tempVertex[0].y < tempVertex[1].y) {
			vertexes[1] = tempVertex[0];
			vertexes[2] = tempVertex[1];
		} else {
			vertexes[1] = tempVertex[1];
			vertexes[2] = tempVertex[0];
		}

		return vertexes;
	}

	// 角度の近さを判断する
	private boolean isClose(int theta1, int theta2, int threshold) {
		// Compares theta indices on a circle of THETA_MAX steps, so 250 and 5 differ by 11, not
		// 245.
		int diff = Math.abs(theta1 - theta2);
		if (diff > THETA_MAX / 2) {
			diff = THETA_MAX - diff;
		}
		if (diff < threshold) {
			return true;
		}
		return false;
	}

	// 白線の変曲点を探索②
	// getVertexes()で四辺の直線数式を求めた後この交点が取得できます
	// 直線数式はHoughVector[]houghVecにて渡す
	private Vector getClossPoint(int index1, int index2, HoughVector[] houghVec) {
		// Solves x cos t + y sin t = rho for both lines with Jama's LU solve, theta converted from
		// index to radians; for parallel lines the matrix is singular, the exception is swallowed
		// and null is returned.
		float theta1 = houghVec[index1].theta * (float) Math.PI / THETA_MAX;
		float theta2 = houghVec[index2].theta * (float) Math.PI / THETA_MAX;

		double[][] data = new double[2][2];
		data[0][0] = Math.cos(theta1);
		data[0][1] = Math.sin(theta1);
		data[1][0] = Math.cos(theta2);
		data[1][1] = Math.sin(theta2);
		Matrix matA = new Matrix(data);

		double[] data_b = new double[2];
		data_b[0] = houghVec[index1].rho;
		data_b[1] = houghVec[index2].rho;
		Matrix matB = new Matrix(data_b, 2);
		Vector result = null;
		try {
			LUDecomposition lu = new LUDecomposition(matA);
			matB = lu.solve(matB);
			result = new Vector((float) matB.get(0, 0), (float) matB.get(1, 0));
		} catch (Exception e) {

		}
		return result;
	}

	// 変曲点取得のリスト
	class HoughVector {
		/**
		 * A line in normal form: theta is an index 0..THETA_MAX-1 and rho is in pixels, possibly
		 * negative.
		 */
		int theta;
		int rho;

		public HoughVector(int theta, int rho) {
			this.theta = theta;
			this.rho = rho;
		}
	}

	/**
	 * Solves x cos + y sin = rho for y at a given x, with theta in radians rather than an index;
	 * when sin(theta) is 0 the division yields an infinite or NaN value.
	 */
	private float getY(float theta, float rho, float x) {
		return (float) (-x * Math.cos(theta) / Math.sin(theta) + rho
				/ Math.sin(theta));
	}

	/**
	 * Solves the same line equation for x at a given y; when cos(theta) is 0 the result is
	 * infinite or NaN.
	 */
	private float getX(float theta, float rho, float y) {
		return (float) (-y * Math.sin(theta) / Math.cos(theta) + rho
				/ Math.cos(theta));
	}

	// 文字列から数字だけを取り出す
	private String extractNumber(String str) {
		// Appends each match and removes its first occurrence before searching again, so every
		// digit is collected in order: "a7b3" gives "73", and text with no digits gives "".
		String pattern_;
		pattern_ = "0|1|2|3|4|5|6|7|8|9";
		String result = "";
		Pattern pattern = Pattern.compile(pattern_);
		Matcher m = pattern.matcher(str);
		while (m.find()) {
			result = result + str.substring(m.start(), m.end());
			str = m.replaceFirst("");
			m = pattern.matcher(str);
		}

		return result;
	}

	// for debag
	static void outputBitmap(Bitmap bmp, String name) {
		// Writes an 80-quality JPEG to /sdcard/sudokuOCR/<name>.jpg, overwriting; IO failures are
		// ignored, so no file appears if the folder is missing.
		try {
			FileOutputStream fos = new FileOutputStream("/sdcard/sudokuOCR/"
					+ name + ".jpg");
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, os);
			byte[] c = os.toByteArray();
			fos.write(c);
			fos.close();
		} catch (IOException e) {
		}

	}

	// for create ocr
	public static class UtilR {
		public static final int NO_ID = -1;

		/**
		 * Reads a public int field by name from the object's class; any reflection failure returns
		 * NO_ID.
		 */
		public static int getResouceId(Object object, String fieldName) {
			int id = NO_ID;
			try {
				Field field = object.getClass().getField(fieldName);
				id = field.getInt(object);
			} catch (Exception e) {
			}
			return id;
		}

		/**
		 * Counts the public fields of the object's class, inherited ones included.
		 */
		public static int getFieldMax(Object object) {
			Field fields[] = object.getClass().getFields();
			return fields.length;
		}
	}
}
