/*
 * AsyncTask that runs a TaskCallback with an optional progress spinner. onPreExecute shows
 * progressDialog on the UI thread if one was set before execute. doInBackground turns the Object
 * parameters into a Context array and calls callback.load with the first one. onPostExecute passes
 * load's ArrayList to callback.apply and then dismisses the spinner if dismissOnLoad is true.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

public class LoadingTask extends AsyncTask
{

    public TaskCallback callback;
    /**
     * Defaults to true; set it to false to keep the spinner showing after apply.
     */
    public boolean dismissOnLoad;
    public ProgressDialog progressDialog;

    public LoadingTask(TaskCallback callback)
    {
        dismissOnLoad = true;
        this.callback = callback;
    }

    protected ArrayList loadInBackground(Context context[])
    {
        if (callback != null)
        {
            // Needs at least one Context parameter; executing with no arguments makes context[0]
            // throw.
            return callback.load(context[0]);
        } else
        {
            return null;
        }
    }

    protected void onLoaded(ArrayList items)
    {
        if (callback != null)
        {
            callback.apply(items);
        }
        if (progressDialog != null && dismissOnLoad && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    protected void reportProgress(Integer values[])
    {
        AppDelegate.log((new StringBuilder("progress=")).append(values).toString());
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // copyOf into a Context[] throws ArrayStoreException if any argument is not a Context.
        return loadInBackground(java.util.Arrays.copyOf(params, params.length, Context[].class));
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onLoaded((ArrayList) result);
    }

    @Override
    protected void onPreExecute()
    {
        if (progressDialog != null)
        {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values)
    {
        reportProgress((Integer[]) values);
    }
}
