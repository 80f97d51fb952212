package com.quanezo.BillionGraves.util;

import android.os.AsyncTask;

/**
 * Starts the work on a background thread as soon as it is made, then calls back on the main
 * thread.
 */
public class DoAsync extends AsyncTask<Void, Void, Boolean> {

    public interface DoWork {
        boolean doWork();
    }

    public interface Callback {
        void done();
    }

    private final DoWork work;
    private final Callback callback;

    public DoAsync(DoWork work, Callback callback) {
        this.work = work;
        this.callback = callback;
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return work.doWork();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (callback != null) callback.done();
    }
}
