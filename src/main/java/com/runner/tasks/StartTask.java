/*
 * Wraps a TaskHost in a Runnable, so each run of this task calls the host's start method.
 */
package com.runner.tasks;

import android.content.Context;

final class StartTask implements Runnable
{

    StartTask(TaskHost host, Context context)
    {
        this.host = host;
        this.context = context;
    }

    public final void run()
    {
        host.start();
    }

    private Context context;
    private TaskHost host;
}
