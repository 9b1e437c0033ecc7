package com.brirorix.cam.data.provider;

import android.net.Uri;

public abstract class SkeletonContract {

    /**
     * The authority is the provider's fully qualified class name. Table classes append "/TBL_..."
     * to it, and the UriMatcher registers under the same name.
     */
    public static final Uri contentUri = Uri.parse("content://" + SkeletonProvider.class.getName());

}
