/*
 * Binary image operations on Android bitmaps where only pixels exactly equal to Color.BLACK count
 * as foreground: 3x3 majority smoothing, iterative pattern-based thinning, 4-neighbour erosion and
 * dilation, and a frame finder. Each filter reads src and returns a separate mutable ARGB_8888
 * bitmap, so the filters can be chained. The public getFrame walks the middle row of a search
 * rectangle to a black run and passes that start pixel and a direction code to the private tracer.
 * It then checks the bounding box that comes back, retries once from a different start, and
 * returns null if that also fails.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

public class Filter {
	
	/**
	 * Eight 3x3 patterns in row-major order, top row first, matching the neighbour scan in
	 * thinningFilter. 2 matches any colour. The centre entry is always black, so only black pixels
	 * can be cleared.
	 */
	private static final int[][] matrixThinning = 
	{
		{Color.WHITE, Color.WHITE, 2, Color.WHITE, Color.BLACK, Color.BLACK, 2, Color.BLACK, 2},
		{Color.WHITE, Color.WHITE, Color.WHITE, 2, Color.BLACK, 2, Color.BLACK, Color.BLACK, 2},
		{2, Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE, 2, Color.BLACK, 2},
		{Color.BLACK, 2, Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE, 2, 2, Color.WHITE},
		{2, Color.BLACK, 2, Color.BLACK, Color.BLACK, Color.WHITE, 2, Color.WHITE, Color.WHITE},
		{2, Color.BLACK, Color.BLACK, 2, Color.BLACK, 2, Color.WHITE, Color.WHITE, Color.WHITE},
		{2, Color.BLACK, 2, Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE, 2},
		{Color.WHITE, 2, 2, Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE, 2, Color.BLACK},
	};

	/**
	 * メディアンフィルタ
	 * 可能ならcloneメソッド等で高速化する
	 * @param src　元画像
	 * @return
	 */
	public static Bitmap medianFilter(Bitmap src){
		// An interior pixel turns black when at least 4 of its nine 3x3 pixels, itself included,
		// are exactly Color.BLACK. Any other colour counts as non-black. The one-pixel border
		// always stays white.
		int width = src.getWidth();
		int height = src.getHeight();
		int blackCount;
		
		// src is only read and the result goes to a new mutable bitmap, so every count sees the
		// unfiltered neighbours rather than pixels already written.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		
		for(int i = 1; i < height-1; i++){
			for(int j = 1; j < width-1; j++){
				blackCount = 0;
				if(src.getPixel(j-1, i-1) == Color.BLACK) blackCount++;
				if(src.getPixel(j-1, i) == Color.BLACK) blackCount++;
				if(src.getPixel(j-1, i+1) == Color.BLACK) blackCount++;
				if(src.getPixel(j, i-1) == Color.BLACK) blackCount++;
				if(src.getPixel(j, i) == Color.BLACK) blackCount++;
				if(src.getPixel(j, i+1) == Color.BLACK) blackCount++;
				if(src.getPixel(j+1, i-1) == Color.BLACK) blackCount++;
				if(src.getPixel(j+1, i) == Color.BLACK) blackCount++;
				if(src.getPixel(j+1, i+1) == Color.BLACK) blackCount++;
				// For example, three black neighbours around a white centre give a count of 3 and
				// the pixel stays white, while four black neighbours turn it black even though it
				// was white.
				if(blackCount >= 4)
					bmp.setPixel(j, i, Color.BLACK);
			}
		}
		return bmp;
	}

	/**
	 * 細線化処理
	 * 可能ならcloneメソッド等で高速化する
	 * @param src　元画像
	 * @return
	 */
	public static Bitmap thinningFilter(Bitmap src){
		int width = src.getWidth();
		int height = src.getHeight();
		int matchCount;
		int cellIndex;
		
		// Thinning works in place on a mutable copy, so a pixel cleared earlier in a scan already
		// counts as white for later neighbours. The result therefore depends on the scan order:
		// pattern by pattern, top row to bottom row, left to right.
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		
		boolean changed = true;
		// Full rounds of all eight patterns repeat until a round clears nothing. A round can only
		// turn black pixels white, so the loop ends.
		for( ;changed ; ){
			changed = false;
			for(int i = 0; i < matrixThinning.length; i++){
				for(int y = 0; y < height; y++){
					for(int x = 0; x < width; x++){
						if(bitmap.getPixel(x, y) == Color.BLACK){
							matchCount = 0;
							cellIndex = 0;
							for(int j = y-1; j <= y+1; j++){
								for(int k = x-1; k <= x+1; k++){
									// A cell outside the bitmap counts as a match whatever the
									// pattern wants, so an edge pixel is judged by its in-image
									// neighbours alone.
									if(j < 0 || height <= j || k < 0 || width <= k){
										// 枠外の場合
										matchCount++;
									}else{
										if(matrixThinning[i][cellIndex] == 2){
											// 2 はどの色でも一致とみなす
											matchCount++;
										}else if(bitmap.getPixel(k, j) == matrixThinning[i][cellIndex]){
											matchCount++;
										}
									}
									// cellIndex walks 0..8 in the same row-major order as a pattern row.
									cellIndex++;
								}
							}
							// All nine cells must agree. With pattern 0, for instance, a black
							// centre with white at upper left, top and left and black to its right
							// and below is cleared.
							if(matchCount == 9){
								bitmap.setPixel(x, y, Color.WHITE);
								changed = true;
							}
						}
					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * 縮小化処理
	 * 可能ならcloneメソッド等で高速化する
	 * @param src　元画像
	 * @return
	 */
	public static Bitmap erosionFilter(Bitmap src){
		int width = src.getWidth();
		int height = src.getHeight();
		int blackNeighbours;
		
		// The copy is painted white at once, so only its size and config carry over. The test
		// reads src, not the partly written result.
		Bitmap bmp = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		
		for(int i = 1; i < height-1; i++){
			for(int j = 1; j < width-1; j++){
				blackNeighbours = 0;
				// 4近傍の場合
				if(src.getPixel(j, i) == Color.BLACK){
					if(src.getPixel(j-1, i) == src.getPixel(j, i)) blackNeighbours++;
					if(src.getPixel(j, i-1) == src.getPixel(j, i)) blackNeighbours++;
					if(src.getPixel(j, i+1) == src.getPixel(j, i)) blackNeighbours++;
					if(src.getPixel(j+1, i) == src.getPixel(j, i)) blackNeighbours++;
					if(blackNeighbours == 4)
						bmp.setPixel(j, i, Color.BLACK);
				}
			}
		}
		return bmp;
	}

	/**
	 * 膨張化処理
	 * 可能ならcloneメソッド等で高速化する
	 * @param src　元画像
	 * @return
	 */
	public static Bitmap dilationFilter(Bitmap src){
		int width = src.getWidth();
		int height = src.getHeight();
		
		// As in erosion, the copy is blanked, so the output holds only the dilated shapes.
		Bitmap bmp = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		
		for(int i = 1; i < height-1; i++){
			for(int j = 1; j < width-1; j++){
				// Each black interior pixel of src stamps a five-pixel plus shape. A pixel in
				// column 1 reaches column 0, so border pixels turn black only from an inner
				// neighbour, and black pixels on src's own border are not carried over.
				if(src.getPixel(j, i) == Color.BLACK){
					bmp.setPixel(j-1, i, Color.BLACK);
					bmp.setPixel(j, i-1, Color.BLACK);
					bmp.setPixel(j, i, Color.BLACK);
					bmp.setPixel(j, i+1, Color.BLACK);
					bmp.setPixel(j+1, i, Color.BLACK);
				}
			}
		}
		return bmp;
	}

	/**
	 * フレーム取得処理
	 * ソースコードが汚い場合がある
	 * @param src　元画像
	 * @param x　捜索を行う範囲のxのはじめ
	 * @param y　捜索を行う範囲のyのはじめ
	 * @param width　捜索を行う範囲の幅
	 * @param height　捜索を行う範囲の高さ
	 * @return
	 */
	public static Rect getFrame(Bitmap src, int x, int y, int width, int height){
		int nowX;
		int nowY;
		// vec is the first direction code for the tracer (see its diagram). isFirst tells the
		// tracer which pixel was found: 1 for the leftmost pixel of a run reached by walking left,
		// 2 for the rightmost pixel of a run reached by walking right.
		int vec = 0;
		int isFirst = 0;
		
		// 中央から右へ、白が２画素続く位置をさがす
		nowY = y + height / 2;
		// The search holds to the centre row and first needs two side-by-side white pixels, so it
		// starts from background rather than from inside a line.
		nowX = x + width / 2;
		while(nowX < x + width && (src.getPixel(nowX, nowY) != Color.WHITE || src.getPixel(nowX+1, nowY) != Color.WHITE)){
			nowX++;
		}
		if(nowX == x + width){ // 半分右から探索しても白が見つからなかった場合
			nowX = x + width / 2;
			while(nowX > x && (src.getPixel(nowX, nowY) != Color.WHITE || src.getPixel(nowX - 1, nowY) != Color.WHITE)){
				nowX--;
			}
		}
		// 右から左に辿って黒の左端をさがす
		for(int i = nowX; i > width / 8 + x; i--){
			if(vec == 0 && src.getPixel(i, nowY) == Color.BLACK){
				vec = 1;
			}else if(vec == 1 && src.getPixel(i, nowY) == Color.WHITE){
				nowX = i + 1;
				vec = 2;
				isFirst = 1;
				break;
			}
		}
		if(vec != 2){
			vec = 0;
			// The fallback walks right to the first black run and takes its rightmost pixel, also
			// skipping the outer eighth. With x=0 and width=800 it stops before column 700.
			for(int i = nowX; i < width * 7 / 8 + x; i++){
				if(vec == 0 && src.getPixel(i, nowY) == Color.BLACK){
					vec = 1;
				}else if(vec == 1 && src.getPixel(i, nowY) == Color.WHITE){
					nowX = i - 1;
					vec = 6;
					isFirst = 2;
					break;
				}
			}
			if(vec != 6){
				return null;
			}
		}

		// The box is rejected if any bound is zero or negative, if it is empty, if it covers more
		// than 7/8 of the area in both directions, or if it is under a third of the area in both
		// directions.
		FrameInfo fi = getFrame(src, x, y, width, height, nowX, nowY, vec, isFirst);
		
		boolean valid = true;
		if(fi.maxX == 0 || fi.maxY == 0){
			valid = false;
		}
		if(fi.maxX <= 0 || fi.maxY <= 0 || fi.minX <= 0 || fi.minY <= 0){
			valid = false;
		}
		Rect r = new Rect(fi.minX, fi.minY, fi.maxX, fi.maxY);
		if(r.width() <= 0 ||r.height() <= 0){
			valid = false;
		}
		if(r.width() > width * 7 / 8 && r.height() > height * 7 / 8){
			valid = false;
		}
		// Float division keeps the third exact. With width 800 and height 600, a box fails only if
		// it is narrower than 266.67 and shorter than 200.
		if(r.width() < width / 3.0F && r.height() < height / 3.0F){
			valid = false;
		}
		
		// 失敗した場合のやりなおし
		if(!valid){
			// 中央から右へ、白が２画素続く位置をさがす
			nowX = x + width / 2;
			// The same row and the same white search are used, so the retry restarts from the same
			// nowX as the first attempt.
			while(nowX < x + width && (src.getPixel(nowX, nowY) != Color.WHITE || src.getPixel(nowX+1, nowY) != Color.WHITE)){
				nowX++;
			}
			// 半分探索しても終わらなかった場合半分から左を探索
			if(nowX == x + width){
				nowX = x + width / 2;
				while(nowX > x && (src.getPixel(nowX, nowY) != Color.WHITE || src.getPixel(nowX - 1, nowY) != Color.WHITE)){
					nowX--;
				}
			}
			vec = 0;
			// Unlike the first attempt, the retry stops at the first black pixel, not at the end
			// of a run, and swaps the pairing. A pixel found to the left starts with vec 6 and
			// isFirst 2; one found to the right starts with vec 2 and isFirst 1.
			for(int i = nowX; i > width / 8 + x; i--){
				if(src.getPixel(i, nowY) == Color.BLACK){
					nowX = i;
					vec = 6;
					isFirst = 2;
					break;
				}
			}
			if(vec != 6){
				vec = 0;
				for(int i = nowX; i < width * 7 / 8 + x; i++){
					if(src.getPixel(i, nowY) == Color.BLACK){
						nowX = i;
						vec = 2;
						isFirst = 1;
						break;
					}
				}
				if(vec != 2){
					return null;
				}
			}

			fi = getFrame(src, x, y, width, height, nowX, nowY, vec, isFirst);
			if(fi.maxX == 0 || fi.maxY == 0){
				return null;
			}
			if(fi.maxX <= 0 || fi.maxY <= 0 || fi.minX <= 0 || fi.minY <= 0){
				return null;
			}
			r = new Rect(fi.minX, fi.minY, fi.maxX, fi.maxY);
			if(r.width() <= 0 ||r.height() <= 0){
				return null;
			}
			// The one-third check is not repeated here, so a small box can still be returned; an
			// oversized one gives null.
			if(r.width() > width * 7 / 8 && r.height() > height * 7 / 8){
				r = null;
			}
		}
		
		return r;
	}
	
	/**
	 * フレーム情報を取得するためのヘルパーメソッド
	 * @param src
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param nowX
	 * @param nowY
	 * @param vec
	 * @param isFirst
	 * @return
	 */
	private static FrameInfo getFrame(Bitmap src, int x, int y, int width, int height, int nowX, int nowY, int vec, int isFirst){
		
		// The bounds start inverted, with max at 0 and min at the area's far edge, and grow only
		// after moves. The start pixel is recorded only when the trace steps back onto it. In each
		// step a coordinate updates either its max or its min, never both.
		int maxX = 0;
		int maxY = 0;
		int minX = x + width;
		int minY = y + height;
		int startX;
		int startY;
		
		// 探索開始位置を記録
		startX = nowX;
		startY = nowY;
		
		/********** ↓　枠の４辺探索用アルゴリズム　***********/
		
		// Vectorの定義
		//					┏━┳━┳━┓
		//					┃0┃7┃6┃
		//					┣━╋━╋━┫
		//					┃1┃+┃5┃
		//					┣━╋━╋━┫
		//					┃2┃3┃4┃
		//					┗━┻━┻━┛
		
		// Vectorを辿ってく
		// とりあえず１回通ったら止まるように設定
		for(int i = 0; i < 1000 && (nowX != startX || nowY != startY || isFirst > 0); i++){
			// Neighbour reads have no bounds checks, so the traced pixels must stay at least one
			// pixel inside the bitmap or getPixel throws.
			switch(vec){
			case 0: // 左上
				if(src.getPixel(nowX - 1, nowY - 1) == Color.BLACK){
					nowX--;
					nowY--;
					if(nowX > maxX){
						maxX = nowX;
					}else if(nowX < minX){
						minX = nowX;
					}
					if(nowY > maxY){
						maxY = nowY;
					}else if(nowY < minY){
						minY = nowY;
					}
					// After a move, the search restarts one or two codes back in diagram order.
					// For example, an up-left step restarts at 6 and a left step restarts at 0.
					vec = 6;
					isFirst = 0;
					break;
				}else if(isFirst == 1){
					isFirst = 0;
					break;
				}
			case 1:
				if(src.getPixel(nowX - 1, nowY) == Color.BLACK){
					nowX--;
					if(nowX > maxX){
						maxX = nowX;
					}else if(nowX < minX){
						minX = nowX;
					}
					if(nowY > maxY){
						maxY = nowY;
					}else if(nowY < minY){
						minY = nowY;
					}
					vec = 0;
					isFirst = 0;
					break;
				}
			case 2:
				if(src.getPixel(nowX - 1, nowY + 1) == Color.BLACK){
					nowX--;
					nowY++;
					if(nowX > maxX){
						maxX = nowX;
					}else if(nowX < minX){
						minX = nowX;
					}
					if(nowY > maxY){
						maxY = nowY;
					}else if(nowY < minY){
						minY = nowY;
					}
					vec = 0;
					isFirst = 0;
					break;
				}
			case 3:
				if(src.getPixel(nowX, nowY + 1) == Color.BLACK){
					nowY++;
					if(nowX > maxX){
						maxX = nowX;
					}else if(nowX < minX){
						minX = nowX;
					}
					if(nowY > maxY){
						maxY = nowY;
					}else if(nowY < minY){
						minY = nowY;
					}
					vec = 2;
					isFirst = 0;
					break;
				}
			case 4:
				if(src.getPixel(nowX + 1, nowY + 1) == Color.BLACK){
					nowX++;
					nowY++;
					if(nowX > maxX){
						maxX = nowX;
					}else if(nowX < minX){
						minX = nowX;
					}
					if(nowY > maxY){
						maxY = nowY;
					}else if(nowY < minY){
						minY = nowY;
					}
					vec = 2;
					isFirst = 0;
					break;
				}else if(isFirst == 2){
					isFirst = 0;
					break;
				}
			case 5:
				if(src.getPixel(nowX + 1, nowY) == Color.BLACK){
					nowX++;
					if(nowX > maxX){
						maxX = nowX;
					}else if(nowX < minX){
						minX = nowX;
					}
					if(nowY > maxY){
						maxY = nowY;
					}else if(nowY < minY){
						minY = nowY;
					}
					vec = 4;
					isFirst = 0;
					break;
				}
			case 6:
				if(src.getPixel(nowX + 1, nowY - 1) == Color.BLACK){
					nowX++;
					nowY--;
					if(nowX > maxX){
						maxX = nowX;
					}else if(nowX < minX){
						minX = nowX;
					}
					if(nowY > maxY){
						maxY = nowY;
					}else if(nowY < minY){
						minY = nowY;
					}
					vec = 4;
					isFirst = 0;
					break;
				}
			case 7:
				if(src.getPixel(nowX, nowY - 1) == Color.BLACK){
					nowY--;
					if(nowX > maxX){
						maxX = nowX;
					}else if(nowX < minX){
						minX = nowX;
					}
					if(nowY > maxY){
						maxY = nowY;
					}else if(nowY < minY){
						minY = nowY;
					}
					vec = 6;
					isFirst = 0;
				}else{
					vec = 0;
				}
			}
		}
		
		// If no move ever happens, the box keeps max 0, which the caller rejects.
		return new FrameInfo(minX, minY, maxX, maxY);
	}
	
	/**
	 * Holder for the traced box. maxX and maxY become the Rect's right and bottom, so r.width() is
	 * maxX minus minX.
	 */
	private static class FrameInfo{
		public int minX;
		public int minY;
		public int maxX;
		public int maxY;
		
		public FrameInfo(int minX, int minY, int maxX, int maxY){
			this.minX = minX;
			this.minY = minY;
			this.maxX = maxX;
			this.maxY = maxY;
		}
	}
}
