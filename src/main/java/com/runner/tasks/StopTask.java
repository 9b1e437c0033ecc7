package com.runner.tasks;

final class StopTask implements Runnable
{

    StopTask(TaskHost taskhost)
    {
        host = taskhost;
    }

    /**
     * Defers host.stop() to whichever thread invokes run().
     */
    public final void run()
    {
        host.stop();
    }

    private TaskHost host;
}
