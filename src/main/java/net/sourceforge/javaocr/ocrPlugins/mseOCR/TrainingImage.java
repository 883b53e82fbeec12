package net.sourceforge.javaocr.ocrPlugins.mseOCR;

import java.io.Serializable;

import net.sourceforge.javaocr.scanner.PixelImage;

/**
 * One known character, kept as the grey levels of its box scaled to a square of a fixed size.
 */
public class TrainingImage implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final int SIZE = 16;
    private int[] pixels;


    /**
     * Keeps the box x1-x2, y1-y2 (ends exclusive) of the image.
     */
    public TrainingImage(PixelImage pixelImage, int x1, int y1, int x2, int y2)
    {
        pixels = scale(pixelImage, x1, y1, x2, y2);
    }

    /**
     * Mean square error of grey levels between this character and the box x1-x2, y1-y2 of the
     * image, scaled alike.
     */
    public double calcMSE(PixelImage pixelImage, int x1, int y1, int x2, int y2)
    {
        int[] other = scale(pixelImage, x1, y1, x2, y2);
        long sum = 0;
        for (int i = 0; i < pixels.length; i++)
        {
            int d = other[i] - pixels[i];
            sum += d * d;
        }
        return (double) sum / pixels.length;
    }

    /**
     * Scales the box, keeping its shape, to fit a SIZE x SIZE square, centred: each square pixel is
     * the mean of the box pixels it covers, white where the box does not reach.
     */
    private static int[] scale(PixelImage pixelImage, int x1, int y1, int x2, int y2)
    {
        int w = x2 - x1, h = y2 - y1;
        float fit = Math.max(w, h);
        int[] out = new int[SIZE * SIZE];
        for (int sy = 0; sy < SIZE; sy++)
        {
            int ya = Math.max(0, (int) Math.floor(sy * fit / SIZE - (fit - h) / 2));
            int yb = Math.min(h, (int) Math.ceil((sy + 1) * fit / SIZE - (fit - h) / 2));
            for (int sx = 0; sx < SIZE; sx++)
            {
                int xa = Math.max(0, (int) Math.floor(sx * fit / SIZE - (fit - w) / 2));
                int xb = Math.min(w, (int) Math.ceil((sx + 1) * fit / SIZE - (fit - w) / 2));
                long sum = 0;
                int n = 0;
                for (int y = ya; y < yb; y++)
                {
                    for (int x = xa; x < xb; x++)
                    {
                        sum += pixelImage.pixels[(y1 + y) * pixelImage.width + x1 + x];
                        n++;
                    }
                }
                out[sy * SIZE + sx] = n == 0 ? 255 : (int) (sum / n);
            }
        }
        return out;
    }
}
