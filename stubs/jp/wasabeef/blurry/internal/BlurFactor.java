package jp.wasabeef.blurry.internal;

/**
 * Stand-in for the Blurry library's blur options: the output width and height, and the blur
 * radius (0 to 25).
 */
public class BlurFactor {
    public int width;
    public int height;
    /**
     * Defaults to 0, unlike Blurry's default of 25.
     */
    public int radius;
}
