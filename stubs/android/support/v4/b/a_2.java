package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's context helpers: resources of the given context.
 */
public class a_2 {

    public static Drawable a(Context context, int drawableId) {
        return context.getDrawable(drawableId);
    }

    public static int c(Context context, int colorId) {
        return context.getColor(colorId);
    }
}
