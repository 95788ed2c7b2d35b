package com.bramerel.collage.musically.grid.util;

import android.os.AsyncTask;

/**
 * Work off the main thread, with its result handed back on it.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
