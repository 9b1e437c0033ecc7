/*
 * Runnable wrapper whose each run calls stop on the given TaskHost.
 */
package com.runner.tasks;

final class StopTask implements Runnable
{

    StopTask(TaskHost host)
    {
        this.host = host;
    }

    public final void run()
    {
        host.stop();
    }

    private TaskHost host;
}
