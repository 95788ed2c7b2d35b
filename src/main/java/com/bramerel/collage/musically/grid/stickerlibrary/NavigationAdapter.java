/*
 * Backs the drawer list with a fixed array of entries: count, item and id come straight from it.
 * Each row is a single TextView with the entry's icon on its left, its name, and bold type when
 * the entry is selected.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The drawer's rows: each group's icon and name, in bold when the entry is selected.
 */
public class NavigationAdapter extends BaseAdapter {
    private final Context context;
    private final NavigationItem[] items;

    public NavigationAdapter(Context context, NavigationItem[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Returns the entry's own id rather than its position.
        return items[position].id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView. Every setting below is applied
        // again, so a reused row keeps nothing from its previous entry.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The padding is a quarter of the platform's app icon size, used both around the row and
        // between the icon and the text.
        int padding = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 4;
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        row.setCompoundDrawablesWithIntrinsicBounds(items[position].iconId, 0, 0, 0);
        row.setText(items[position].name);
        row.setTypeface(null, items[position].selected ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }
}
