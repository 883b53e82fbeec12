/*
 * Shows a camera preview with black side bars marking a centered square, photographs a sudoku, and
 * returns the recognized puzzle string as the activity result. onCreate builds the views, presets
 * a cancelled result, and creates the ImageRecognition on a background thread while a
 * non-cancelable progress dialog is shown. onPictureTaken crops the shot to its central square,
 * shows a second dialog and hands the bitmap to ProblemGetterThread, which runs OCR off the UI
 * thread, posts all dialog work through handler, and then either finishes with RESULT_OK and the
 * string or restarts the preview. The options menu toggles flash and focus, keeping flashMode and
 * focusMode in step with the CameraView.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Date;

import jp.ac.pelsarex.kuis.zeus.sudoku.R;

public class CameraInput extends Activity implements Camera.PictureCallback {

	private static final int MENU_FLASH_ID = Menu.FIRST;
	private static final int MENU_FOCUS_ID = Menu.FIRST + 1;
	protected CameraView cameraView;
	protected OverlayView overlayView;
	/**
	 * Assigned by the background thread started in onCreate and read by ProblemGetterThread.
	 */
	protected ImageRecognition ir;
	// ポストハンドラ
	Handler handler;
	// プログレスダイアログ
	ProgressDialog pd;
	
	/**
	 * Mirrors the mode last sent to cameraView; the menu labels and toggles read it, so it must
	 * change together with each setFlashMode or setFocusMode call.
	 */
	private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
	private String focusMode = Camera.Parameters.FOCUS_MODE_MACRO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		cameraView = new CameraView(this);
		cameraView.setCallback(this, null);
		setContentView(cameraView);
		
		overlayView = new OverlayView(this);
		overlayView.setCameraView(cameraView);
		addContentView(overlayView, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		// Leaving without a successful scan therefore reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED, new Intent());

		// ポストハンドラ
		handler = new Handler();
		// 初期化中のプログレス
		pd = new ProgressDialog(this);
		pd.setTitle("初期化中");
		pd.setMessage("しばらくお待ちください");
		pd.setIndeterminate(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
		// これに時間がかかる
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("test", Long.toString(new Date().getTime()));
				// Scanner setup is slow, so it runs here instead of on the UI thread; the dialog
				// is dismissed through handler because views must be touched on the UI thread.
				ir = new ImageRecognition(ImageRecognition.getOCRScanner(CameraInput.this));
				Log.i("test", Long.toString(new Date().getTime()));
				// プログレス消去
				handler.post(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * プロブレムを取得するスレッド
	 * 
	 */
	private class ProblemGetterThread extends Thread {
		Bitmap picture;
		Camera c;

		public ProblemGetterThread(Bitmap picture, Camera c) {
			this.picture = picture;
			this.c = c;
		}

		@Override
		public void run() {
			try { // OCR分析
				String problem = ir.getProblem(picture);
				// プログレスダイアログを消す
				dismiss();
				// A result of only zeros is treated as a failed scan, so the user is asked to
				// shoot again instead of receiving an empty puzzle.
				if (problem.equals("000000000000000000000000000000000000000000000000000000000000000000000000000000000")) {
					// ダイアログはUIスレッドで表示する
					handler.post(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(CameraInput.this)
							.setTitle("Error")
							.setMessage("Please take one more.\n")
							.setPositiveButton("OK",null).show();
						}
					});
					// The preview stops after a picture is taken, so it is restarted to allow
					// another shot.
					c.startPreview();
				} else {
					Intent intent = new Intent();
					// The key comes from a string resource so the calling activity can read the
					// result with the same key.
					intent.putExtra(getString(R.string.ExtraCameraResults), problem);
					setResult(RESULT_OK, intent);
					CameraInput.this.finish();
				}
			} catch (Exception e) {
				Log.e("sudoku", String.valueOf(e.getMessage()));
				// プログレスダイアログを消す
				dismiss();
				handler.post(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(CameraInput.this)
						.setTitle("Error")
						.setMessage("Please take one more.\n")
						.setPositiveButton("OK",null).show();
					}
				});
				c.startPreview();
			}
		}
		/**
		 * Dismisses whichever dialog pd refers to at posting time, normally the one created in
		 * onPictureTaken.
		 */
		private void dismiss() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					pd.dismiss();
				}
			});
		}
	}

	public void onPictureTaken(final byte[] data, final Camera c) {
		Bitmap picture;
		
		// 撮影した画像を正方形に切り取る
		picture = BitmapFactory.decodeByteArray(data, 0, data.length, null);
		int h = picture.getHeight();
		int w = picture.getWidth();
		// For a 1200x1600 portrait shot this keeps rows 200 to 1399; for 1600x1200 the else branch
		// keeps columns 200 to 1399.
		if (h > w) {
			picture = Bitmap.createBitmap(picture, 0,(h-w)/2,w,w);	
		} else {
			picture = Bitmap.createBitmap(picture, (w-h)/2,0,h,h);
		}
		// プログレスダイアログ表示
		pd = new ProgressDialog(this);
		pd.setTitle("処理中");
		pd.setMessage("しばらくお待ちください");
		pd.setIndeterminate(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
		new ProblemGetterThread(picture, c).start();
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt on each opening so each label names the mode that selecting it will switch to.
		menu.clear();
		// Flash ON/OFF
		if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF))
			menu.add(0, MENU_FLASH_ID, 0, "Flash ON");
		else
			menu.add(0, MENU_FLASH_ID, 0, "Flash OFF");
		// Focus Mode
		if (focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO))
			menu.add(0, MENU_FOCUS_ID, 0, "Focus Mode (AUTO)");
		else
			menu.add(0, MENU_FOCUS_ID, 0, "Focus Mode (MACRO)");
		return super.onPrepareOptionsMenu(menu);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_FLASH_ID:
			if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
				cameraView.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				flashMode = Camera.Parameters.FLASH_MODE_ON;
			}
			else {
				cameraView.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				flashMode = Camera.Parameters.FLASH_MODE_OFF;
			}
			break;
		case MENU_FOCUS_ID:
			if (focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
				cameraView.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
			}
			else {
				cameraView.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
				focusMode = Camera.Parameters.FOCUS_MODE_MACRO;
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Paints black bars left and right so the visible gap matches the square that onPictureTaken
	 * crops.
	 */
	class OverlayView extends View{
		private int w;
		private int h=0;
		private CameraView cv;

		public OverlayView(Context context) {
			super(context);
			setFocusable(true);
			
		}
		public void setCameraView(CameraView cv) {
			this.cv = cv;
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh){
			super.onSizeChanged(w, h, oldw, oldh);
			this.w = w;
			this.h = h;
		}

		@Override
		protected void onDraw(Canvas c){
			super.onDraw(c);
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setStyle(Paint.Style.FILL_AND_STROKE);
			
			try {
				Camera camera = cv.getCamera();
				Camera.Parameters param = camera.getParameters();
				Camera.Size s = param.getPictureSize();

				int width = s.width;
				int height = s.height;
				// Integer math left to right: with a 1600x1200 picture and an 800-pixel-wide view,
				// the left bar ends at 200*800/1600 = 100 and the right bar starts at
				// 1400*800/1600 = 700.
				c.drawRect(0, 0, (width-height)/2*w/width, h, p);
				c.drawRect((width+height)/2*w/width, 0, w, h, p);
			} catch(Exception e) {
				// Without camera parameters the square is sized from the view itself: an 800x480
				// view gets bars ending at 160 and starting at 640.
				c.drawRect(0,0,(w-h)/2, h, p);
				c.drawRect((w+h)/2,0,w, h, p);
			}
		}
	}
}
