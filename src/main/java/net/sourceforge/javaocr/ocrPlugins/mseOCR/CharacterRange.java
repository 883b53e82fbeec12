package net.sourceforge.javaocr.ocrPlugins.mseOCR;

/**
 * The characters from min to max, both included.
 */
public class CharacterRange
{
    public char min;
    public char max;


    public CharacterRange(char min, char max)
    {
        this.min = min;
        this.max = max;
    }
}
