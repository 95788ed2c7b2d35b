package a.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the blur library: a box blur on the pixels, done here on the CPU.
 */
public class a_2 {

    /**
     * Returns a new bitmap of the source scaled to options.a x options.b, each pixel averaged with
     * its neighbours up to options.c pixels away across and down. The source is left as it was.
     */
    public static Bitmap a(Context context, Bitmap source, b options) {
        int width = options.a;
        int height = options.b;
        int radius = Math.max(0, Math.min(25, options.c));
        int[] pixels = new int[width * height];
        Bitmap.createScaledBitmap(source, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, height, width, width, 1, radius);
        blurLines(pixels, width, height, 1, width, radius);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Blurs `lines` lines of `length` pixels each; line l starts at l * lineStep and its pixels
     * lie pixelStep apart.
     */
    private static void blurLines(int[] pixels, int lines, int length, int lineStep, int pixelStep, int radius) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * pixelStep];
            }
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int[] sum = new int[4];
                for (int k = from; k <= to; k++) {
                    for (int channel = 0; channel < 4; channel++) {
                        sum[channel] += (line[k] >>> (8 * channel)) & 0xFF;
                    }
                }
                int color = 0;
                for (int channel = 0; channel < 4; channel++) {
                    color |= (sum[channel] / (to - from + 1)) << (8 * channel);
                }
                pixels[l * lineStep + i * pixelStep] = color;
            }
        }
    }
}
