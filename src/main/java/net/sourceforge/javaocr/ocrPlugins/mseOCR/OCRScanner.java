package net.sourceforge.javaocr.ocrPlugins.mseOCR;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.javaocr.scanner.DocumentScanner;
import net.sourceforge.javaocr.scanner.DocumentScannerListenerAdaptor;
import net.sourceforge.javaocr.scanner.PixelImage;

/**
 * Reads characters by comparing each one found with the training images (mean square error).
 */
public class OCRScanner extends DocumentScannerListenerAdaptor implements Serializable
{
    private static final long serialVersionUID = 1L;
    private HashMap<Character, ArrayList<TrainingImage>> trainingImages = new HashMap<Character, ArrayList<TrainingImage>>();
    /**
     * State of the scanNumber call running; not saved.
     */
    private transient CharacterRange[] acceptableChars;
    private transient StringBuilder decoded;


    /**
     * Adds the images to those already held for each character.
     */
    public void addTrainingImages(HashMap<Character, ArrayList<TrainingImage>> images)
    {
        for (Map.Entry<Character, ArrayList<TrainingImage>> e : images.entrySet())
        {
            ArrayList<TrainingImage> held = trainingImages.get(e.getKey());
            if (held == null)
            {
                held = new ArrayList<TrainingImage>();
                trainingImages.put(e.getKey(), held);
            }
            held.addAll(e.getValue());
        }
    }

    /**
     * Reads the characters in the box x1-x2, y1-y2 of the image (all zero: the whole image). Only
     * characters inside acceptableChars are candidates, all trained ones when it is null.
     */
    public String scanNumber(Bitmap bitmap, int x1, int y1, int x2, int y2, CharacterRange[] acceptableChars)
    {
        PixelImage pixelImage = new PixelImage(bitmap);
        pixelImage.toGrayScale(true);
        pixelImage.filter();
        if (x1 == 0 && y1 == 0 && x2 == 0 && y2 == 0)
        {
            x2 = pixelImage.width;
            y2 = pixelImage.height;
        }
        this.acceptableChars = acceptableChars;
        decoded = new StringBuilder();
        new DocumentScanner().scan(pixelImage, this, x1, y1, x2, y2);
        return decoded.toString();
    }

    /**
     * Appends the candidate whose training image is nearest to the character.
     */
    public void processChar(PixelImage pixelImage, int x1, int y1, int x2, int y2, int rowY1, int rowY2)
    {
        Character best = null;
        double bestMSE = Double.MAX_VALUE;
        for (Map.Entry<Character, ArrayList<TrainingImage>> e : trainingImages.entrySet())
        {
            if (!isAcceptable(e.getKey()))
            {
                continue;
            }
            for (TrainingImage image : e.getValue())
            {
                double mse = image.calcMSE(pixelImage, x1, y1, x2, y2);
                if (mse < bestMSE)
                {
                    bestMSE = mse;
                    best = e.getKey();
                }
            }
        }
        if (best != null)
        {
            decoded.append(best);
        }
    }

    private boolean isAcceptable(char c)
    {
        if (acceptableChars == null)
        {
            return true;
        }
        for (CharacterRange range : acceptableChars)
        {
            if (range.min <= c && c <= range.max)
            {
                return true;
            }
        }
        return false;
    }
}
