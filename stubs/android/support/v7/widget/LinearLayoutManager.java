package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's linear layout manager; RecyclerView's stand-in lays out
 * one horizontal row.
 */
public class LinearLayoutManager extends RecyclerView.h {
    public static final int HORIZONTAL = 0;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
