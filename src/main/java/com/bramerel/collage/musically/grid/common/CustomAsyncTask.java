package com.bramerel.collage.musically.grid.common;

import android.os.AsyncTask;

/**
 * Work off the main thread, with its result handed back on it.
 */
public abstract class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
