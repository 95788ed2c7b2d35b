/*
 * The adapter behind the frame list, with one padded square icon per frame. A tap, or a call to
 * setSelectedPosition, marks a position, rebinds every row so that only that position has the red
 * background, and can tell the listener. The frame list and the listener are shared with the
 * caller, and selection is kept here only as an index.
 */
package com.bramerel.collage.musically.grid.framelibrary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.editor.summer.frames.R;

import java.util.ArrayList;

/**
 * The frame list: one icon a frame, the selected one on red. A tap selects the frame and tells
 * the listener.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

    public interface OnFrameSelectedListener {
        void onFrameSelected(int position, boolean force);
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        FrameHolder(ImageView view) {
            super(view);
        }
    }

    private final ArrayList<FrameItem> frameItems;
    private OnFrameSelectedListener listener;
    /**
     * -1 matches no position, so no row is highlighted until something is selected.
     */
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
        // Rebinds every row, because both the old and the new selected rows change background.
        notifyDataSetChanged();
        if (notify && listener != null) {
            // force is always false from this call.
            listener.onFrameSelected(position, false);
        }
    }

    @Override
    public int getItemCount() {
        return frameItems.size();
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.frame_item_size);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // Padding of a tenth of the size on each side.
        view.setPadding(size / 10, size / 10, size / 10, size / 10);
        return new FrameHolder(view);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, final int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(frameItems.get(position).frameResId);
        // 0 clears any background a recycled view kept from another position.
        view.setBackgroundResource(position == selectedPosition ? R.color.red_main : 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap always notifies the listener.
                setSelectedPosition(position, true);
            }
        });
    }
}
