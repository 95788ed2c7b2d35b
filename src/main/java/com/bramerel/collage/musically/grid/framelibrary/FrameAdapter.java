package com.bramerel.collage.musically.grid.framelibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramerel.editor.summer.frames.R;

import java.util.ArrayList;

/**
 * The frame list: one icon a frame, the selected one on red. A tap selects the frame and tells
 * the listener.
 */
public class FrameAdapter extends BaseAdapter {

    public interface OnFrameSelectedListener {
        void onFrameSelected(int position, boolean force);
    }

    private final ArrayList<FrameItem> frameItems;
    private OnFrameSelectedListener listener;
    private int selectedPosition = -1;

    public FrameAdapter(ArrayList<FrameItem> frameItems) {
        this.frameItems = frameItems;
    }

    public void setOnFrameSelectedListener(OnFrameSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the position; with notify, the listener hears of it too.
     */
    public void setSelectedPosition(int position, boolean notify) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (notify && listener != null) {
            listener.onFrameSelected(position, false);
        }
    }

    @Override
    public int getCount() {
        return frameItems.size();
    }

    @Override
    public Object getItem(int position) {
        return frameItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView view = new ImageView(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.frame_item_size);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setPadding(size / 10, size / 10, size / 10, size / 10);
        view.setImageResource(frameItems.get(position).frameResId);
        view.setBackgroundResource(position == selectedPosition ? R.color.red_main : 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position, true);
            }
        });
        return view;
    }
}
