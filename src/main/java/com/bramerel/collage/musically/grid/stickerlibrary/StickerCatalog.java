/*
 * A fixed table of drawable resource ids, with one inner array per sticker group and the outer
 * index giving the group's position.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import com.bramerel.editor.summer.frames.R;

/**
 * The gallery's stickers, a group for each drawer entry, in the drawer's order.
 */
public class StickerCatalog {
    /**
     * Eleven groups of two stickers each. A group's row has to sit at the same index as its drawer
     * entry, so adding a group means adding its row at the matching position.
     */
    public static final int[][] groups = {
            {R.drawable.sticker_accessory_1, R.drawable.sticker_accessory_2},
            {R.drawable.sticker_cat_face_1, R.drawable.sticker_cat_face_2},
            {R.drawable.sticker_dog_face_1, R.drawable.sticker_dog_face_2},
            {R.drawable.sticker_emoji_1, R.drawable.sticker_emoji_2},
            {R.drawable.sticker_monster_1, R.drawable.sticker_monster_2},
            {R.drawable.sticker_glasses_1, R.drawable.sticker_glasses_2},
            {R.drawable.sticker_hat_1, R.drawable.sticker_hat_2},
            {R.drawable.sticker_flower_crown_1, R.drawable.sticker_flower_crown_2},
            {R.drawable.sticker_rainbow_1, R.drawable.sticker_rainbow_2},
            {R.drawable.sticker_text_1, R.drawable.sticker_text_2},
            {R.drawable.sticker_others_1, R.drawable.sticker_others_2},
    };
}
