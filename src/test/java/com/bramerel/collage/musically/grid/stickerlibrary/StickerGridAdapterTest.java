/*
 * Checks that a recycled grid cell shows the sticker of the group currently set on
 * StickerGridAdapter, not the result of a decode started for the earlier group. The AsyncTask
 * executor is replaced so decodes run at once, while their results still wait on the paused main
 * looper until Editor.idle runs it.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.Editor;
import com.bramerel.editor.summer.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StickerGridAdapterTest {

    @Test
    public void aCellRefilledFromAnotherGroupShowsThatGroupsSticker() {
        // Runnable::run makes each task's background work run on the calling thread during
        // execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        GridView grid = new GridView(context);
        StickerGridAdapter adapter = new StickerGridAdapter(context, new Sticker[]{new Sticker(R.drawable.sticker_accessory_1), new Sticker(R.drawable.sticker_accessory_2)}, grid);
        View cell = adapter.getView(1, null, grid);
        // the first group's decode has run, and its result still waits for the main thread
        adapter.setStickers(new Sticker[]{new Sticker(R.drawable.sticker_cat_face_1), new Sticker(R.drawable.sticker_cat_face_2)});
        // Refilling the same cell for the new group queues a second decode; both results arrive
        // when the looper idles, and the cell must end up with the cat face.
        adapter.getView(1, cell, grid);
        Editor.idle();

        Bitmap shown = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        Bitmap catFace = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_cat_face_2);
        // A fresh decode of the expected resource gives the reference colour, and the centre
        // pixels of both are compared.
        assertEquals(catFace.getPixel(catFace.getWidth() / 2, catFace.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
