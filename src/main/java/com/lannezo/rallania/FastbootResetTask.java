package com.lannezo.rallania;

/**
 * Holds one activity; run executes on whichever thread runs this task.
 */
public class FastbootResetTask implements Runnable
{
    public final FastbootActivity activity;

    public FastbootResetTask(FastbootActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public native void run();
}
