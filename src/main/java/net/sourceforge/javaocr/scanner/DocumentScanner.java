package net.sourceforge.javaocr.scanner;

/**
 * Finds the text rows of an image and the characters and spaces in each row.
 */
public class DocumentScanner
{
    /**
     * Grey levels below this count as ink.
     */
    private static final int DARK = 128;


    /**
     * Scans the area x1-x2, y1-y2 (ends exclusive) and reports, in reading order, each row (a band of
     * rows holding ink), its characters (bands of columns holding ink within the row) and the spaces
     * between them; a gap counts as a space when it is at least a third as wide as the row is high.
     */
    public void scan(PixelImage pixelImage, DocumentScannerListenerAdaptor listener, int x1, int y1, int x2, int y2)
    {
        int rowY1 = skip(pixelImage, false, true, y1, y2, x1, x2);
        while (rowY1 < y2)
        {
            int rowY2 = skip(pixelImage, true, true, rowY1, y2, x1, x2);
            listener.beginRow(pixelImage, rowY1, rowY2);
            int prevX2 = -1;
            int charX1 = skip(pixelImage, false, false, x1, x2, rowY1, rowY2);
            while (charX1 < x2)
            {
                int charX2 = skip(pixelImage, true, false, charX1, x2, rowY1, rowY2);
                if (prevX2 >= 0 && (charX1 - prevX2) * 3 >= rowY2 - rowY1)
                {
                    listener.processSpace(pixelImage, prevX2, rowY1, charX1, rowY2);
                }
                // The character's own box: its first and last rows holding ink.
                int charY1 = skip(pixelImage, false, true, rowY1, rowY2, charX1, charX2);
                int charY2 = rowY2;
                while (!hasInk(pixelImage, true, charY2 - 1, charX1, charX2))
                {
                    charY2--;
                }
                listener.processChar(pixelImage, charX1, charY1, charX2, charY2, rowY1, rowY2);
                prevX2 = charX2;
                charX1 = skip(pixelImage, false, false, charX2, x2, rowY1, rowY2);
            }
            rowY1 = skip(pixelImage, false, true, rowY2, y2, x1, x2);
        }
    }

    /**
     * Returns the first line from i up to end whose holding ink differs from ink, or end; lines are
     * rows when rows is true, else columns, and each is looked at from from to to (exclusive).
     */
    private static int skip(PixelImage pixelImage, boolean ink, boolean rows, int i, int end, int from, int to)
    {
        while (i < end && hasInk(pixelImage, rows, i, from, to) == ink)
        {
            i++;
        }
        return i;
    }

    private static boolean hasInk(PixelImage pixelImage, boolean row, int i, int from, int to)
    {
        for (int j = from; j < to; j++)
        {
            int p = row ? pixelImage.pixels[i * pixelImage.width + j] : pixelImage.pixels[j * pixelImage.width + i];
            if (p < DARK)
            {
                return true;
            }
        }
        return false;
    }
}
