package net.sourceforge.javaocr.ocrPlugins;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.logging.Logger;

import net.sourceforge.javaocr.scanner.DocumentScanner;
import net.sourceforge.javaocr.scanner.DocumentScannerListenerAdaptor;
import net.sourceforge.javaocr.scanner.PixelImage;

/**
 * This class draw red and yellow boxes around the
 * characters and spaces of a document image.
 */
public class CharacterTracer extends DocumentScannerListenerAdaptor
{
    private static final Logger LOG = Logger.getLogger(CharacterTracer.class.getName());
    /**
     * One scanner is kept per tracer and reused for every getTracedImage call.
     */
    private DocumentScanner documentScanner		= null;
    private Bitmap tracedImage		= null;
    private Canvas tracedCanvas		= null;


    /**
     * Construct the CharacterTracer instance.
     */
    public CharacterTracer() {
        super();
        this.documentScanner = new DocumentScanner();
    }

    /**
     * Returns a copy of the image with red and yellow boxes drawn around the characters and the spaces.
     */
    public Bitmap getTracedImage(Bitmap docImg)
    {
        // Boxes are drawn on tracedImage through tracedCanvas, while grayscale and filtering are
        // applied to the separate bitmap img.
        tracedImage = docImg.copy(Bitmap.Config.ARGB_8888, true);
        tracedCanvas = new Canvas(tracedImage);
        Bitmap img = Bitmap.createBitmap(docImg);
        PixelImage pixelImage = new PixelImage(img);
        pixelImage.toGrayScale(true);
        pixelImage.filter();
        // scan calls processChar and processSpace back, which draw through tracedCanvas, so
        // that field must be set before this line.
        documentScanner.scan(pixelImage, this, 0, 0, pixelImage.width, pixelImage.height);
        return tracedImage;
    }

    /**
     * Draw a red box around a character.
     */
    public void processChar(PixelImage pixelImage, int startX, int startY, int endX, int endY, int rowY1, int rowY2)
    {
        // Only valid during getTracedImage; before the first call tracedCanvas is null.
        Paint p = new Paint(); p.setColor(Color.RED); p.setStyle(Paint.Style.STROKE);
        tracedCanvas.drawRect(startX, startY, endX, endY, p);
    }

    /**
     * Draw a yellow box around a space.
     */
    public void processSpace(PixelImage pixelImage, int startX, int startY, int endX, int endY)
    {
        Paint p = new Paint(); p.setColor(Color.YELLOW); p.setStyle(Paint.Style.STROKE);
        tracedCanvas.drawRect(startX, startY, endX, endY, p);
    }}
