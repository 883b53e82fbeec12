package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.function.BooleanSupplier;

import jp.ac.pelsarex.kuis.zeus.sudoku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CameraInputTest {

	// 背景スレッドの仕事を待ちながらメインルーパーを回す
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	// 起動してスキャナの読み込み終了を待つ
	private static <T extends CameraInput> T start(Class<T> c) throws InterruptedException {
		T a = Robolectric.buildActivity(c).setup().get();
		waitFor(() -> !a.pd.isShowing());
		return a;
	}

	// Robolectric は SurfaceHolder のコールバックを呼ばないので、ここで作る
	private static Camera createSurface(CameraView v) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(v).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks())
			cb.surfaceCreated(holder);
		holder.emitSurfaceChanged(0, 640, 480);
		return v.getCamera();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureGivesTheProblemOrAsksForAnother() throws Exception {
		CameraInput a = start(CameraInput.class);
		Camera camera = createSurface(a.cameraView);
		String problem = "530070000600195000098000060800060003400803001700020006060000280000419005000080079";
		// 空の盤面は読み取り失敗として、もう一枚を求める
		a.onPictureTaken(PuzzlePicture.jpeg(problem.replaceAll(".", "0")), camera);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != a.pd);
		assertEquals("Please take one more.\n",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(a.isFinishing());

		a.onPictureTaken(PuzzlePicture.jpeg(problem), camera);
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(problem, shadowOf(a).getResultIntent()
				.getStringExtra(a.getString(R.string.ExtraCameraResults)));
	}

	@Test
	public void flashMenuSwitchesFlashMode() throws Exception {
		CameraInput a = start(CameraInput.class);
		Camera camera = createSurface(a.cameraView);
		shadowOf(a).clickMenuItem(Menu.FIRST);
		assertEquals("on", camera.getParameters().getFlashMode());
		shadowOf(a).clickMenuItem(Menu.FIRST);
		assertEquals("off", camera.getParameters().getFlashMode());
	}

	@Test
	public void touchTakesPictureOnlyWithPictureCallback() throws Exception {
		CameraInput a = start(CameraInput.class);
		CameraView v = a.cameraView;
		Camera camera = createSurface(v);
		final Camera[] taken = new Camera[1];
		MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 10, 10, 0);
		// AR のように撮影コールバックが無ければフォーカスも撮影もしない
		v.setCallback(null, null);
		v.dispatchTouchEvent(down);
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());

		v.setCallback((data, c) -> taken[0] = c, null);
		v.dispatchTouchEvent(down);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertSame(camera, taken[0]);
	}

	@Test
	public void previewFrameRunsToTheLastMark() throws Exception {
		SudokuAR a = start(SudokuAR.class);
		Camera camera = createSurface(a.cameraView);
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		// 表示される文字をオーバーレイの描画から読む
		Canvas canvas = new Canvas();
		a.ov2.draw(canvas);
		assertEquals("4", shadowOf(canvas).getDrawnTextEvent(0).text);
	}

	@Test
	public void decodeYUV420SPGivesBlackWhiteAndRed() {
		// 4x2 画素: 左の2x2ブロックは無彩色 (Y=16 黒, Y=255 白)、右は V=240,U=90 で Y=82 (赤)
		byte[] yuv = { 16, (byte) 255, 82, 82, 16, (byte) 255, 82, 82,
				(byte) 128, (byte) 128, (byte) 240, 90 };
		int[] rgb = new int[8];
		SudokuAR.decodeYUV420SP(rgb, yuv, 4, 2);
		int k = 0xff000000, w = 0xffffffff, r = 0xffff0000;
		assertArrayEquals(new int[] { k, w, r, r, k, w, r, r }, rgb);
	}
}
