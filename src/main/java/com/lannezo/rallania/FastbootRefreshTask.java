package com.lannezo.rallania;

/**
 * Holds one activity; run executes on whichever thread runs this task.
 */
public class FastbootRefreshTask implements Runnable
{
    public final FastbootActivity activity;

    public FastbootRefreshTask(FastbootActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public native void run();
}
