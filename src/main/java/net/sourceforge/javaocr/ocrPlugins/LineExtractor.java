package net.sourceforge.javaocr.ocrPlugins;

import android.graphics.Bitmap;

import java.util.logging.Logger;

import net.sourceforge.javaocr.scanner.DocumentScanner;
import net.sourceforge.javaocr.scanner.DocumentScannerListenerAdaptor;
import net.sourceforge.javaocr.scanner.PixelImage;

/**
 * This class cuts the text rows out of a document image.
 */
public class LineExtractor extends DocumentScannerListenerAdaptor
{
    private static final Logger LOG = Logger.getLogger(LineExtractor.class.getName());
    private DocumentScanner documentScanner		= null;
    private Bitmap   inputImage = null;
    /**
     * Counts rows passed to beginRow; it is never reset, so it keeps growing across slice calls.
     */
    private int num = 0;


    /**
     * Construct the LineExtractor instance.
     */
    public LineExtractor() {
        super();
        this.documentScanner = new DocumentScanner();
    }

    /**
     * Scans the image and extracts each row found.
     */
    public void slice(Bitmap docImg)
    {
        // beginRow reads inputImage, so it must be assigned before scan runs.
        this.inputImage = docImg;
        Bitmap img = Bitmap.createBitmap(docImg);
        PixelImage pixelImage = new PixelImage(img);
        pixelImage.toGrayScale(true);
        pixelImage.filter();
        documentScanner.scan(pixelImage, this, 0, 0, pixelImage.width, pixelImage.height);
    }


    /**
     * Called when a row has been found between y1 and y2.
     */
    public void beginRow(PixelImage pixelImage, int y1, int y2)
    {
        //対象行の高さ
        int h = y2 - y1;

        //画像の横幅を取得
        Bitmap img = Bitmap.createBitmap(inputImage);
        int w = img.getWidth();

        //該当する行部分の画像のみ取得
        Bitmap.createBitmap(img, 0, y1, w, h);
        // Increments for every row reported by the scanner. For example y1=10, y2=25 gives a
        // 15-pixel-high row.
        num++;
    }
}
