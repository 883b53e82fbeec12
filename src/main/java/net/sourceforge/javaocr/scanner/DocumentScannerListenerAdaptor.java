package net.sourceforge.javaocr.scanner;

/**
 * Receives what DocumentScanner finds; every method does nothing until a subclass overrides it.
 */
public class DocumentScannerListenerAdaptor
{
    /**
     * A text row spans the rows y1 (inclusive) to y2 (exclusive).
     */
    public void beginRow(PixelImage pixelImage, int y1, int y2)
    {
    }

    /**
     * A character's own box, x1-x2 and y1-y2 (ends exclusive), inside the row rowY1-rowY2.
     */
    public void processChar(PixelImage pixelImage, int x1, int y1, int x2, int y2, int rowY1, int rowY2)
    {
    }

    /**
     * A space between two characters of a row, ends exclusive.
     */
    public void processSpace(PixelImage pixelImage, int x1, int y1, int x2, int y2)
    {
    }
}
