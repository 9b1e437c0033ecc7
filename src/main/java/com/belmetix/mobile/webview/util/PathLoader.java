/*
 * A process-wide singleton fixes the base directory once. getHtmlPaths walks the html subtree
 * depth first and collects every file ending in .html, recursing into subdirectories and skipping
 * all other files. Each path is built from the parent's relative path, so results are ready to be
 * joined to getBasePath.
 */
package com.belmetix.mobile.webview.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the html pages kept in the SDK's resource directory, as paths relative to that
 * directory (e.g. html/portrait/hdpi/registration.html).
 */
public final class PathLoader {
	/**
	 * Created on the first getInstance call; later calls return the same object whatever context
	 * they pass.
	 */
	private static PathLoader instance = null;

	private String basePath;

	private PathLoader(Context context) {
		// Taken from the application context of the first caller, so holding it does not keep an
		// activity alive; getDir also creates the directory when it is missing.
		basePath = context.getApplicationContext().getDir("PflxResources", Context.MODE_PRIVATE).getAbsolutePath();
	}

	public static synchronized PathLoader getInstance(Context context) {
		if (null == instance)
			instance = new PathLoader(context);
		return instance;
	}

	public List getHtmlPaths(Context context) {
		List paths = new ArrayList();
		addPaths(new File(basePath, "html"), "html", paths);
		return paths;
	}

	private static void addPaths(File dir, String relative, List paths) {
		// listFiles gives null for a missing or unreadable directory, so a missing html tree
		// yields an empty list, not an error.
		File[] files = dir.listFiles();
		if (null == files)
			return;
		for (File file : files) {
			// E.g. relative "html/portrait" and file "hdpi" give "html/portrait/hdpi", which the
			// recursion then extends with "registration.html".
			String path = relative + File.separator + file.getName();
			if (file.isDirectory())
				addPaths(file, path, paths);
			else if (file.getName().endsWith(".html"))
				paths.add(path);
		}
	}

	public String getBasePath() {
		return basePath;
	}
}
