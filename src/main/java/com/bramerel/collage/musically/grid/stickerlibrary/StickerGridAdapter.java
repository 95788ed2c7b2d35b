/*
 * Binds an array of Sticker objects to grid cells; each cell shows the sticker image and a mark
 * when its selectionCount is above zero. Images are decoded by BitmapWorkerTask at reduced size.
 * While a decode runs, the ImageView holds an AsyncDrawable that shows the placeholder and weakly
 * points to its task. shouldLoadBitmap uses that link to skip a repeat load or cancel a stale one
 * when a cell is reused, and onPostExecute sets the bitmap only if the view still points to that
 * same task.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.util.BackgroundTask;
import com.bramerel.editor.summer.frames.R;

import java.lang.ref.WeakReference;

public class StickerGridAdapter extends BaseAdapter {

    Context context;
    Bitmap placeholderBitmap;
    Sticker[] stickers;
    ViewHolder holder;
    LayoutInflater inflater;
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    GridView gridView;

    static class ViewHolder {
        ImageView imageView;
        ImageView selectedIndicator;
    }

    /**
     * Returns true when a new load is needed. A view with no AsyncDrawable task loads; a task with
     * the same nonzero taskId keeps running; any other task is cancelled. taskId is set only when
     * doInBackground begins, so a task not yet started reads 0 and is replaced.
     */
    public static boolean shouldLoadBitmap(long stickerId, ImageView imageView) {
        boolean shouldLoad = true;
        if (imageView == null) return shouldLoad;
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task == null) return shouldLoad; // No task exists so just load the bitmap
        if (task.taskId != 0 && task.taskId == stickerId) {
            shouldLoad = false; // We were already loading the correct bitmap so do not load again
        } else {
            task.cancel(true);
        }
        return shouldLoad;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }


    public Sticker getSticker(int stickerIndex) {
        return stickers[stickerIndex];
    }

    public void loadBitmap(long stickerId, ImageView imageView, int resourceId) {
        if (shouldLoadBitmap(stickerId, imageView)) {
            // The placeholder drawable carries the task so later binds of this view can find and
            // compare it.
            BitmapWorkerTask task = new BitmapWorkerTask(imageView, context.getResources(), resourceId);
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), placeholderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(stickerId);
        }
    }

    public StickerGridAdapter(Context c, Sticker[] stickers, GridView target) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridView = target;

        placeholderBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.empty_photo);
        context = c;

        // inSampleSize 2 decodes at half width and half height; for example, 512x512 becomes
        // 256x256.
        decodeOptions.inSampleSize = 2;


        this.stickers = stickers;
    }

    /**
     * Only swaps the array; the caller must call notifyDataSetChanged for the grid to redraw.
     */
    public void setStickers(Sticker[] stickers) {
        this.stickers = stickers;
    }


    @Override
    public int getCount() {
        return stickers.length;
    }

    @Override
    public Object getItem(int position) {
        return getSticker(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setStickers swaps groups.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inflate = convertView;
        // Recycled cells keep their holder in the view tag, so each cell looks up its views once.
        // holder is a shared field that is reassigned on every call.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.item_sticker_grid, null);
            holder = new ViewHolder();
            holder.imageView = inflate.findViewById(R.id.imageView);
            holder.selectedIndicator = inflate.findViewById(R.id.image_view_item_selected);
            inflate.setTag(holder);
        } else {
            holder = (ViewHolder) inflate.getTag();
        }

        // The resource id doubles as the task id, so a cell refilled from another group loads anew.
        if (stickers[position].loaded == false)
        loadBitmap(stickers[position].resourceId, holder.imageView, stickers[position].resourceId);

        // The mark is set in both directions because a recycled cell may still show the previous
        // sticker's state.
        if (stickers[position].selectionCount > 0) {
            if (holder.selectedIndicator.getVisibility() == View.INVISIBLE)
                holder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            if (holder.selectedIndicator.getVisibility() == View.VISIBLE)
                holder.selectedIndicator.setVisibility(View.INVISIBLE);
        }

        return inflate;
    }

    class BitmapWorkerTask extends BackgroundTask<Long ,Void, Bitmap>
    {
        private Resources resources;
        private final WeakReference<ImageView> imageViewRef;
        private int resId;
        private long taskId = 0;
        public BitmapWorkerTask(ImageView imageView,  Resources res, Integer id) {
            imageViewRef = new WeakReference<ImageView>(imageView);
            resId = id;
            resources = res;
        }

        @Override
        protected Bitmap doInBackground(Long... params) {
            // Records the first argument as the id that shouldLoadBitmap compares against.
            taskId = params[0];
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, decodeOptions);
            return bitmap;
        }

        /**
         * Drops the result if the task was cancelled, if the view was collected, or if the view
         * now holds another task's drawable, so a reused cell never gets a stale image.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewRef != null && bitmap != null) {
                ImageView imageView = imageViewRef.get();
                BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }


    /**
     * Holds its task weakly, so the drawable does not keep a finished or cancelled task alive.
     */
    static class AsyncDrawable extends BitmapDrawable
    {
        private final WeakReference<BitmapWorkerTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask task) {
            super(res, bitmap);
            taskReference = new WeakReference<BitmapWorkerTask>(task);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return taskReference.get();
        }
    }

}
