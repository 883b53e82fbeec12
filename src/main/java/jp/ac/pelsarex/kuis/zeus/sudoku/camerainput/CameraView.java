package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * カメラのプレビューを表示するView
 * タッチするとフォーカスを合わせて撮影し、JPEGを撮影コールバックに渡す
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback,
		Camera.AutoFocusCallback {

	private Camera camera;
	private Camera.PictureCallback pictureCallback;
	private Camera.PreviewCallback previewCallback;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	// 撮影時とプレビュー時のコールバックを登録
	public void setCallback(Camera.PictureCallback picture, Camera.PreviewCallback preview) {
		pictureCallback = picture;
		previewCallback = preview;
	}

	public Camera getCamera() {
		return camera;
	}

	public void setFlashMode(String mode) {
		Camera.Parameters param = camera.getParameters();
		param.setFlashMode(mode);
		camera.setParameters(param);
	}

	public void setFocusMode(String mode) {
		Camera.Parameters param = camera.getParameters();
		param.setFocusMode(mode);
		camera.setParameters(param);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("sudoku", String.valueOf(e.getMessage()));
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		camera.stopPreview();
		if (previewCallback != null)
			camera.setPreviewCallback(previewCallback);
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	// タッチでフォーカスを合わせてから撮影
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && pictureCallback != null
				&& camera != null) {
			camera.autoFocus(this);
		}
		return true;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		camera.takePicture(null, null, pictureCallback);
	}
}
