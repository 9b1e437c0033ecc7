package com.runner.tasks;

import android.content.Context;

final class StartTask implements Runnable
{

    StartTask(TaskHost taskhost, Context context1)
    {
        host = taskhost;
        context = context1;
    }

    /**
     * Defers host.start() to whichever thread invokes run().
     */
    public final void run()
    {
        host.start();
    }

    private Context context;
    private TaskHost host;
}
