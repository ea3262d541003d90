package com.calnolor.wirelesscityahyd.activity.myPicture.adapter;

import android.os.AsyncTask;

/**
 * Loads media lists off the main thread: doInBackground queries, onPostExecute hands the result on
 * the main thread.
 */
public abstract class AsyncLoader extends AsyncTask<Object, Object, Object> {

    /** Runs the loader without arguments; its doInBackground reads them as an empty Void[]. */
    public final AsyncTask<Object, Object, Object> execute() {
        // The serial executor runs loaders one after another in start order, never two at once.
        return executeOnExecutor(SERIAL_EXECUTOR, (Object[]) new Void[0]);
    }
}
