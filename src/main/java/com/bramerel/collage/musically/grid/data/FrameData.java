/*
 * The frame catalogue, which lists every FrameItem the frame list offers.
 */
package com.bramerel.collage.musically.grid.data;

import com.bramerel.collage.musically.grid.framelibrary.FrameItem;
import com.bramerel.editor.summer.frames.R;

/**
 * Entry i here is position i in the list; the window offsets are in pixels of the frame art.
 */
public class FrameData {
    /**
     * Entry 0 is "no frame": its art is only the list's icon, and no mask of it is loaded.
     */
    public static final FrameItem[] frames = {
            new FrameItem(R.drawable.frame_none, 0, 0, 0),
            new FrameItem(R.drawable.frame_1, R.drawable.frame_1_mask, 40, 40),
            new FrameItem(R.drawable.frame_2, R.drawable.frame_2_mask, 30, 90),
            new FrameItem(R.drawable.frame_3, R.drawable.frame_3_mask, 60, 60),
            new FrameItem(R.drawable.frame_4, R.drawable.frame_4_mask, 40, 40),
    };
}
