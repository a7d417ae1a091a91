package com.lannezo.rallania;

/**
 * Refreshes the activity's status views; posted to the UI thread after a connect attempt.
 */
public class FastbootRefreshTask implements Runnable
{
    public final FastbootActivity activity;

    public FastbootRefreshTask(FastbootActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.updateStatus();
    }
}
