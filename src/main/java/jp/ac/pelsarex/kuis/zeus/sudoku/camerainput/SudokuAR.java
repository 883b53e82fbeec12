/*
 * Runs a camera preview with an overlay view on top. On each frame it detaches itself as preview
 * callback, converts the YUV420 semi-planar frame to an ARGB bitmap, updates the overlay's
 * progress text, and reattaches itself. The overlay draws its current text and, when a bitmap is
 * set, scales it into a horizontally centered band sized from the camera's picture size.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.camerainput;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class SudokuAR extends CameraInput implements Camera.PreviewCallback{
    OverlayView2 ov2;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // addContentView stacks the overlay over the existing content, filling the window.
        super.onCreate(savedInstanceState);
        
        //AR表示用Viewの作成
        ov2 = new OverlayView2(this);
        //Viewの追加
        addContentView(ov2, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT));
        
        //カメラ処理のコールバック関数を登録
        cameraView.setCallback(null, this);
        
    }
    
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        //画像取得を一端停止
        cameraView.getCamera().setPreviewCallback(null);
        
        //プレビューの画像サイズを取得(Yuv画像のサイズ)
        Camera.Size size = cameraView.getCamera().getParameters().getPreviewSize();
        // The frame holds width*height luma bytes followed by interleaved chroma, so the preview
        // size must match the delivered data.
        int width = size.width, height = size.height;
        //取得する色成分を格納する変数の確保
        int[] rgb = new int[width * height];
        
        // Messages 1, 2 and 4 mark progress; on any exception its text is shown and the overlay
        // bitmap is cleared, and the callback is reattached afterwards either way.
        try {
            ov2.setMessage("1");
            //取得する画像サイズの指定
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //画像データのデコード
            decodeYUV420SP(rgb, data, width, height);
            //画像データから色を取得する
            bmp.setPixels(rgb, 0, width, 0, 0, width, height);
            ov2.setMessage("2");
            ov2.setMessage("4");
        }
        catch(Exception e) {
            ov2.setMessage(e.toString());
            ov2.setBitmap(null);
        }
        
        //画像取得を再開
        cameraView.getCamera().setPreviewCallback(this);
    }
    
    /**
     * Fixed-point conversion to opaque ARGB: a luma plane of width*height bytes is followed by
     * chroma rows, each serving two image rows through j>>1, holding V,U byte pairs that each
     * serve two adjacent columns. rgb must hold width*height ints.
     */
    public final static void decodeYUV420SP(int[] rgb, byte[] yuv420sp, int width, int height) {          
        final int frameSize = width * height;
        int yp = 0;
        
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                int y = (0xff & ((int) yuv420sp[yp])) - 16;
                if (y < 0) y = 0;
                //UVは2x2の単位で割り当てられているらしいから
                if ((i & 1) == 0) {
                    // V precedes U in each pair; reading only on even columns makes odd columns
                    // reuse the previous pair.
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                //rgb値を範囲内に収める
                if (r < 0) r = 0;
                else if (r > 262143) r = 262143;
                if (g < 0) g = 0;
                else if (g > 262143) g = 262143;
                if (b < 0) b = 0;
                else if (b > 262143) b = 262143;
                //決まりである255まで
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
                yp++;
            }
        }

    }
    
    //AR 表示用のView
    //静止画のBitmapをセット可能
    class OverlayView2 extends View {
        /**
         * View size from onSizeChanged, used by onDraw to scale the bitmap.
         */
        int w, h;
        private String text = "test";
        private Bitmap bmp = null;

        public OverlayView2(Context context) {
            super(context);
            setFocusable(true); // フォーカスを有効に

        }

        // テキストの変更と再描画
        public void setMessage(String text) {
            this.text = text;
            invalidate();
        }
        
        //表示するBitmapをセット
        public void setBitmap(Bitmap bmp) {
            // Unlike setMessage, this does not invalidate, so the bitmap shows on the next redraw.
            this.bmp = bmp;
        }
        
        //View 表示に合わせて更新
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            this.w = w;
            this.h = h;
        }

        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.STROKE);
            p.setAntiAlias(true);
            canvas.drawText(text, 10, 100, p);
            if(bmp != null) {
                // The destination band spans x from (px-py)/2*w/px to (px+py)/2*w/px at full
                // height; a 640x480 picture size on an 800-wide view gives x 100 to 700.
                Camera c = cameraView.getCamera();
                //画像サイズの取得
                Camera.Parameters param = c.getParameters();
                Camera.Size size = param.getPictureSize();
                int px = size.width, py = size.height;
                
                canvas.drawBitmap(bmp,
                                  new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                                  new Rect( (px-py)/2*w/px, 0 ,
                                            (px+py)/2*w/px, h),
                                  p);
            }
        }
    }
}
