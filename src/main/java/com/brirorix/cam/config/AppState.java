package com.brirorix.cam.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class stores the state variables across the activities
 *
 */
public final class AppState
{

    /*
     * Last error string to report to the user
     */
    public static String lastError = "";

    /*
     * Pending status after attempt to sign up a user.
     */
    public static byte pendingStatus = 0;

    /* Server Error Codes/Success codes */
    public static int lastCode = -1;

    /**
     * Category version
     */
    public static int categoryVersion = 2106;

    /**
     * Category refresh status: 1 on success, 2 on failure
     */
    public static int categoryState = 1;

    /**
     * Category refresh key
     */
    public static String categoryRefreshKey = "iscategoryRefresh";

    /**
     * String messages
     */
    public static String lastMessage = "";
    /**
     * Static, so one map lives for the whole process and is shared by every activity and worker
     * thread.
     */
    public static Map cache= new HashMap();
}
