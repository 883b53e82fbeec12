/*
 * Turns a photo into black and white by choosing one gray threshold in the constructor and then
 * applying it in getBinary or getBinaly. The constructor builds a 256-bin histogram of luminance,
 * tries each split point, keeps the one with the lowest score, and saves a histogram picture with
 * that threshold marked. Both output methods reread the source bitmap through isBlack, so they
 * depend only on the threshold fixed at construction.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.BitSet;

public class Binalizer {
	/**
	 * Kept so the output methods can reread its pixels after the threshold is known.
	 */
	Bitmap src;
	
	/**
	 * Pixels strictly darker than this become black; if no split qualifies it stays 0, and then no
	 * pixel is classified black.
	 */
	int threshold;
	
	public Binalizer(Bitmap bmp){
		src = bmp;
		
		//=== 2値化の閾値決定 ===//
		//グレースケールに変換
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int gray[][] = new int[w][h];
		for(int j=0;j<h;j++){
			for(int i=0;i<w;i++){
				gray[i][j] = getGray(bmp.getPixel(i,j));
			}
		}
		
		//ヒストグラムの初期化
		int histgram[] = new int [256];
		for(int i=0;i<256;i++)histgram[i] = 0;
		int t0min=0,t0max=255;
		
		//ヒストグラムの作成
		int m=0,d=0;
		for(int i=0;i<h;i++){
			for(int j=0;j<w;j++){
				int c = gray[j][i];
				histgram[c]++;
				m+=c;
				d++;
			}
		}
		//評価値が最小となる点を閾値に
		float min = 1000000000000000000000.0f;
		// For candidate i, gray levels k < i form the dark class and i <= k < t0max form the
		// bright class.
		for(int i=t0min;i<t0max;i++){
			int w0=0,w1=0;
			float m0=0,m1=0,s0=0,s1=0;
			//背景同士での平均及び標準偏差を計算
			for(int k=0;k<i;k++) {
				w0+=histgram[k];
				m0+=histgram[k]*k;
			}
			if(w0!=0)m0/=w0;
			for(int k=0;k<i;k++)s0+=(k-m0)*(k-m0)*histgram[k];
			if(w0!=0)s0/=w0;
			s0=(float) Math.sqrt(s0);
			//数字同士での平均及び標準偏差を計算
			for(int k=i;k<t0max;k++){
				w1+=histgram[k];
				m1+=histgram[k]*k;
			}
			if(w1!=0)m1/=w1;
			for(int k=i;k<t0max;k++)s1+=(k-m1)*(k-m1)*histgram[k];
			if(w1!=0)s1/=w1;
			s1=(float) Math.sqrt(s1);
			// Splits with an empty class or zero spread are skipped, since a zero spread would
			// make the log ratio non-finite and win the minimum.
			if(w0==0||w1==0||s0==0||s1==0)continue;
			
			//Tに応じた評価値を計算
			float b = (float) (w0*Math.log(s0/w0)+w1*Math.log(s1/w1));
			
			if(min>b){
				min = b;
				threshold = i;
			}
		}
		
		//ヒストグラムを画像出力
		Bitmap hist = Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(hist);
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setStrokeWidth(1);
		c.drawColor(Color.WHITE);
		int dp = hist.getHeight();
		int mh =0;
		for(int i=0;i<256;i++){
			if(mh<histgram[i])mh=histgram[i];
		}
		for(int i=0;i<256;i++){
			// Bars start 10 pixels from the left and are scaled so the tallest bin reaches 256
			// pixels.
			c.drawLine(10+i, dp, 10+i ,dp-(float)histgram[i]/mh*256,p);
		}
		p.setColor(Color.RED);
		c.drawLine(10+threshold, dp, 10+threshold, 0, p);
		ImageRecognition.outputBitmap(hist, "histgram.jpg");
	}
	
	public Bitmap getBinary() {
	
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		
		// まず白で塗る
		Canvas c = new Canvas(out);
		c.drawColor(Color.WHITE);
		
		// 閾値より暗い画素を黒にする
		for (int y = 0; y < src.getHeight(); y++) {
			for (int x = 0; x < src.getWidth(); x++) {
				if (isBlack(src.getPixel(x, y)))
					out.setPixel(x, y, Color.BLACK);
			}
		}
		return out;
	}
	
	public BitSet getBinaly() {
		int w = src.getWidth();
		int h = src.getHeight();
		BitSet out = new BitSet(w * h);
		
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (isBlack(src.getPixel(x, y)))
					out.set(w * y + x);
		return out;
	}
	
	private boolean isBlack(int color) {
		// 人間の視感度より決定
		// 255,255,255のときに255,255,255
		// 0,0,0のときに0,0,0
		// 255,0,0のときに76,76,76
		return Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 < threshold ;
	}
	private int getGray(int color){
		return (int)( Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 ) ;
	}
}
