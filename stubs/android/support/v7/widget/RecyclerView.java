package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Stand-in for the support library's RecyclerView, as the app uses it: a scrolling row of the
 * adapter's item views, built anew whenever the adapter's data changes.
 */
public class RecyclerView extends HorizontalScrollView {

    /** the layout manager's base */
    public static class h {
    }

    private final LinearLayout row;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** The row is horizontal, the only way the app lays it out. */
    public void setLayoutManager(h layoutManager) {
    }

    public void setAdapter(Adapter itemAdapter) {
        adapter = itemAdapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                fillRow();
            }
        });
        fillRow();
    }

    private void fillRow() {
        row.removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            row.addView(adapter.getView(position, null, row));
        }
    }
}
