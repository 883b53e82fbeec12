package net.sourceforge.javaocr.ocrPlugins.mseOCR;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

import net.sourceforge.javaocr.scanner.DocumentScanner;
import net.sourceforge.javaocr.scanner.DocumentScannerListenerAdaptor;
import net.sourceforge.javaocr.scanner.PixelImage;

/**
 * Cuts the training images out of a picture of a range's characters written in order in one row.
 */
public class TrainingImageLoader extends DocumentScannerListenerAdaptor
{
    private DocumentScanner documentScanner = new DocumentScanner();
    private char charValue;
    private HashMap<Character, ArrayList<TrainingImage>> dest;


    /**
     * Files each character found in the image under the next character of the range, from its min.
     */
    public void load(Bitmap image, CharacterRange charRange, HashMap<Character, ArrayList<TrainingImage>> dest)
    {
        PixelImage pixelImage = new PixelImage(image);
        pixelImage.toGrayScale(true);
        pixelImage.filter();
        this.charValue = charRange.min;
        this.dest = dest;
        documentScanner.scan(pixelImage, this, 0, 0, pixelImage.width, pixelImage.height);
    }

    public void processChar(PixelImage pixelImage, int x1, int y1, int x2, int y2, int rowY1, int rowY2)
    {
        ArrayList<TrainingImage> images = dest.get(charValue);
        if (images == null)
        {
            images = new ArrayList<TrainingImage>();
            dest.put(charValue, images);
        }
        images.add(new TrainingImage(pixelImage, x1, y1, x2, y2));
        charValue++;
    }
}
