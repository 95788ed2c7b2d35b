package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Stand-in for the Blurry library's blur (its 2.x internal API, which no registry serves): a box
 * blur on the pixels, done here on the CPU.
 */
public class Blur {

    /**
     * Returns a new bitmap of the source scaled to factor.width x factor.height, each pixel
     * averaged with its neighbours up to factor.radius pixels away across and down. The source is
     * left as it was.
     */
    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        // The context is ignored and the pixels are averaged on the CPU, whereas Blurry blurs with
        // RenderScript when it can and falls back to a stack blur.
        int width = factor.width;
        int height = factor.height;
        int radius = Math.max(0, Math.min(25, factor.radius));
        int[] pixels = new int[width * height];
        // A zero width or height makes Bitmap throw here, whereas Blurry returns null in that
        // case.
        Bitmap.createScaledBitmap(source, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, height, width, width, 1, radius);
        blurLines(pixels, width, height, 1, width, radius);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Blurs `lines` lines of `length` pixels each; line l starts at l * lineStep and its pixels
     * lie pixelStep apart. The window's channel sums slide along the line.
     */
    private static void blurLines(int[] pixels, int lines, int length, int lineStep, int pixelStep, int radius) {
        int[] line = new int[length];
        int[] sum = new int[4];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * pixelStep];
            }
            Arrays.fill(sum, 0);
            for (int k = 0; k < Math.min(radius, length); k++) {
                add(sum, line[k], 1);
            }
            for (int i = 0; i < length; i++) {
                if (i + radius < length) {
                    add(sum, line[i + radius], 1);
                }
                if (i - radius - 1 >= 0) {
                    add(sum, line[i - radius - 1], -1);
                }
                int count = Math.min(length - 1, i + radius) - Math.max(0, i - radius) + 1;
                int color = 0;
                for (int channel = 0; channel < 4; channel++) {
                    color |= (sum[channel] / count) << (8 * channel);
                }
                pixels[l * lineStep + i * pixelStep] = color;
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        for (int channel = 0; channel < 4; channel++) {
            sum[channel] += sign * ((color >>> (8 * channel)) & 0xFF);
        }
    }
}
