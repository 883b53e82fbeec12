package net.sourceforge.javaocr.scanner;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

/**
 * The grey levels (0 black to 255 white) of an image, row by row.
 */
public class PixelImage
{
    public int[] pixels;
    public int width;
    public int height;


    /**
     * Reads the bitmap's pixels as grey levels, with the weights Binalizer uses.
     */
    public PixelImage(Bitmap image)
    {
        width = image.getWidth();
        height = image.getHeight();
        pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++)
        {
            int c = pixels[i];
            pixels[i] = (int) (Color.red(c) * 0.299 + Color.green(c) * 0.587 + Color.blue(c) * 0.114);
        }
    }

    /**
     * The pixels are grey already; with normalize the levels are stretched to the full 0-255 range.
     * An image of one level has nothing to stretch and stays as it is.
     */
    public void toGrayScale(boolean normalize)
    {
        int min = 255, max = 0;
        for (int v : pixels)
        {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (!normalize || max == min)
        {
            return;
        }
        for (int i = 0; i < pixels.length; i++)
        {
            pixels[i] = (pixels[i] - min) * 255 / (max - min);
        }
    }

    /**
     * 3x3 median filter against specks of noise; the one-pixel border is kept.
     */
    public void filter()
    {
        int[] out = pixels.clone();
        int[] window = new int[9];
        for (int y = 1; y < height - 1; y++)
        {
            for (int x = 1; x < width - 1; x++)
            {
                int k = 0;
                for (int dy = -1; dy <= 1; dy++)
                {
                    for (int dx = -1; dx <= 1; dx++)
                    {
                        window[k++] = pixels[(y + dy) * width + x + dx];
                    }
                }
                Arrays.sort(window);
                out[y * width + x] = window[4];
            }
        }
        pixels = out;
    }
}
