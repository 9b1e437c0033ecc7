/*
 * The static entry points send session start and end to a single-thread executor, so those tasks
 * run one at a time in the order they were submitted. logEvent instead records and logs on the
 * caller's own thread. All calls share one static instance and one events list.
 */
package com.runner.tasks;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's analytics agent. A session runs from start() to stop(), each run on the agent's own
 * thread; each event is recorded with a copy of its parameters and logged.
 */
public final class TaskHost
{

    public static void startSession(Context context, String apiKey)
    {
        thread.execute(new StartTask(instance, context));
    }

    public static void endSession(Context context)
    {
        thread.execute(new StopTask(instance));
    }

    public final void start()
    {
        Log.i(TAG, "session start");
    }

    public final void stop()
    {
        Log.i(TAG, "session stop");
    }

    public static void logEvent(String event, Map params)
    {
        // A null map is written as "{}", so logEvent("open", null) stores "open {}".
        String entry = event + " " + (params == null ? "{}" : params.toString());
        events.add(entry);
        Log.i(TAG, entry);
    }

    private static final String TAG = "TaskHost";

    private static final TaskHost instance = new TaskHost();

    /**
     * With a single worker thread, queued tasks never overlap and always run in submission order.
     */
    private static final ExecutorService thread = Executors.newSingleThreadExecutor();

    /**
     * Every event logged so far, as "name {key=value, ...}".
     */
    public static final List<String> events = new CopyOnWriteArrayList<String>();
}
