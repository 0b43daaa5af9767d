/*
 * Work pair for LoadingTask: load runs in the background, and apply runs on the UI thread with
 * load's result.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

public interface TaskCallback
{
    public ArrayList load(Context ctx);
    
    public void apply(ArrayList timers);
}
