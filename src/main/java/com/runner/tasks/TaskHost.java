package com.runner.tasks;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's analytics agent. A session runs from start() to stop(); each event is recorded with
 * a copy of its parameters and logged.
 */
public final class TaskHost
{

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
        String entry = event + " " + (params == null ? "{}" : params.toString());
        events.add(entry);
        Log.i(TAG, entry);
    }

    private static final String TAG = "TaskHost";

    /**
     * Every event logged so far, as "name {key=value, ...}".
     */
    public static final List<String> events = new CopyOnWriteArrayList<String>();
}
