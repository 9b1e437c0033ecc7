/*
 * Picks the device-specific HTML page to load for a page type by matching the current orientation
 * and screen density against a list of known relative paths. One shared instance loads that list
 * and a base path from PathLoader when it is first built. Each lookup builds candidate paths from
 * most to least specific and keeps the first one that appears in the list. It returns that path
 * joined to the base path, or null when nothing matches.
 */
package com.belmetix.mobile.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HtmlPathResolver {
	private static HtmlPathResolver instance = null;

	/**
	 * Holds relative paths such as html/registration.html; it is filled once in loadPaths and only
	 * read after that.
	 */
	private List htmlPaths = null;
	private String basePath = null;
	
	private HtmlPathResolver(Context context){
		loadPaths(context);
	}
	
	/**
	 * Creates the shared instance on first use; the Context is only used then, and later calls
	 * return the same object whatever Context they pass.
	 */
	public static HtmlPathResolver getInstance(Context context){
		if(null == instance)
			getOrCreate(context);
		if(null == instance)
			throw new IllegalStateException();
		
		return instance;
	}
	
	/**
	 * Reads screenLayout by reflection so that a missing field is logged instead of failing; size
	 * then stays 0.
	 */
	private static ScreenSize getScreenSize(Activity activity){
		ScreenSize screenSize = ScreenSize.DEFAULT;

		int size=0;
		Configuration config = activity.getApplicationContext().getResources().getConfiguration();

		Field configField;
		try {
			configField = config.getClass().getField("screenLayout");
			size = configField.getInt(config) & Configuration.SCREENLAYOUT_SIZE_MASK;
		} catch (NoSuchFieldException e) {
			Log.i("Offerkit","Screen size not available.");
		} catch (IllegalAccessException e) {
			Log.e("Offerkit","Not able to to get Screen size",e);
		}

		if(size == Configuration.SCREENLAYOUT_SIZE_SMALL){
			screenSize = ScreenSize.small;
		}else if(size == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			screenSize = ScreenSize.normal;
		}else if(size ==Configuration.SCREENLAYOUT_SIZE_LARGE){
			screenSize = ScreenSize.large;
		}else if(size ==Configuration.SCREENLAYOUT_SIZE_XLARGE){
			screenSize = ScreenSize.xlarge;
		}else if(size == Configuration.SCREENLAYOUT_SIZE_UNDEFINED){
			// SCREENLAYOUT_SIZE_UNDEFINED is 0, so a failed reflective read also ends up as
			// normal.
			screenSize = ScreenSize.normal;
		}else{
			screenSize = ScreenSize.DEFAULT;
		}
		return screenSize;
	}

	private String resolvePath(Activity activity, boolean ignoreSize, PageType type) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int orientation;

		orientation = activity.getApplicationContext().getResources().getConfiguration().orientation;
		// Falls back to comparing display width and height, e.g. 480x800 gives portrait; square
		// and undefined orientations both become Orientation.DEFAULT below.
		if(orientation == Configuration.ORIENTATION_UNDEFINED){
			//Backup method to determine the orientation of the screen
			if(display.getWidth() == display.getHeight()){
				orientation = Configuration.ORIENTATION_SQUARE;
			} else if(display.getWidth() < display.getHeight()){
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else{
				orientation = Configuration.ORIENTATION_LANDSCAPE;   
			}
		}

		Orientation displayOrientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
			displayOrientation = Orientation.portrait;
		else if(orientation == Configuration.ORIENTATION_LANDSCAPE)
			displayOrientation = Orientation.landscape;
		else
			displayOrientation = Orientation.DEFAULT;



		Density displayDensity = getScreenDensity(activity);
		ScreenSize screenSize = getScreenSize(activity);


		String path = null;
		if(ignoreSize){
			// the screen size lookup result is not used; the density lookup below decides
			path = buildPathByScreenSize(type, displayOrientation, screenSize);
			if(!htmlPaths.contains(path))
				path = buildPathByScreenSize(type, displayOrientation, ScreenSize.DEFAULT);
			if(!htmlPaths.contains(path))
				path = buildPathByScreenSize(type, Orientation.DEFAULT, screenSize);
			if(!htmlPaths.contains(path))
				path = buildPathByScreenSize(type, Orientation.DEFAULT, ScreenSize.DEFAULT);
		}
		// Tries four candidates in turn, e.g. for portrait hdpi registration (enums printing as
		// their names): html/portrait/hdpi/registration.html, html/portrait/registration.html,
		// html/hdpi/registration.html, then html/registration.html.
		path = buildPathByDensity(type, displayOrientation, displayDensity);
		if(!htmlPaths.contains(path))
			path = buildPathByDensity(type, displayOrientation, Density.DEFAULT);
		if(!htmlPaths.contains(path))
			path = buildPathByDensity(type, Orientation.DEFAULT, displayDensity);
		if(!htmlPaths.contains(path))
			path = buildPathByDensity(type, Orientation.DEFAULT, Density.DEFAULT);
		if(!htmlPaths.contains(path))
			path = null;
		// Matching is done on relative paths, so basePath is only added once a candidate has been
		// found in the list.
		if(null != path)
			path = basePath + "/" + path;

		return path;
	}


	private static String buildPathByDensity(PageType type, 
			Orientation orientation, 
			Density density ) {
		StringBuilder path = new StringBuilder();
		// A DEFAULT orientation or density adds no folder, which makes the least specific
		// candidate html/<type>.html.
		path.append("html").append(File.separator);
		if(!Orientation.DEFAULT.equals(orientation))
			path.append(orientation.toString()).append(File.separator);
		if(!Density.DEFAULT.equals(density))
			path.append(density.toString()).append(File.separator);
		path.append(type.toString()).append(".html");
		return path.toString();
	}

	private static String buildPathByScreenSize(PageType type, 
			Orientation orientation, 
			ScreenSize screenSize) {
		StringBuilder path = new StringBuilder();
		path.append("html").append(File.separator);
		if(!Orientation.DEFAULT.equals(orientation))
			path.append(orientation.toString()).append(File.separator);
		if(!ScreenSize.DEFAULT.equals(screenSize))
			path.append(screenSize.toString()).append(File.separator);
		path.append(type.toString()).append(".html");
		return path.toString();
	}


	/**
	 * Reuses an existing instance, so a later Context never reloads the paths.
	 */
	public static HtmlPathResolver getOrCreate(Context context){
		if(null == instance)
			instance = new HtmlPathResolver(context);

		return instance;

	}

	private static Density getScreenDensity(Activity activity){
		Density density = Density.DEFAULT;

		int densityDpi=0;
		DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();

		Field dmDensityField = null;
		try {
			dmDensityField = dm.getClass().getField("densityDpi");
			densityDpi = dmDensityField.getInt(dm);
		} catch (NoSuchFieldException e) {
			Log.i("Offerkit","Screen density not available.");
		} catch (IllegalAccessException e) {
			Log.e("Offerkit","Not able to to get Screen density",e);
		}

		if(densityDpi == DisplayMetrics.DENSITY_LOW) {
			density = Density.ldpi;
		} else if(densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			density = Density.mdpi;
		} else if(densityDpi == DisplayMetrics.DENSITY_HIGH) {
			density = Density.hdpi;
		} else if(densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			density =  Density.xhdpi;
		} else {
			density =  Density.DEFAULT;
		}

		return density;
	}

	/**
	 * Copies each loaded entry into a new list, so a null list from the loader leaves htmlPaths
	 * empty rather than null; values are cast to String.
	 */
	private void loadPaths(Context context) {
		htmlPaths=new ArrayList();
		PathLoader loader = PathLoader.getInstance(context);
		List values= loader.getHtmlPaths(context);
		Log.d("Offerkit","htmlPaths: " + values);
		this.basePath=loader.getBasePath();
		if(null!=values){
			Iterator i = values.iterator();
			String value=null;
			while(i.hasNext()){
				value=(String)i.next();
				htmlPaths.add(value);
			}
		}
	}

	/**
	 * Each getter resolves one page type by orientation and density; a null result means not even
	 * html/<type>.html is in the loaded list.
	 */
	public final String getRegistrationPath(Activity activity, boolean ignoreSize){return this.resolvePath(activity,false, PageType.registration);}
	public final String getMultiofferPath(Activity activity, boolean ignoreSize){return this.resolvePath(activity,false, PageType.multioffer);}
	public final String getSingleofferPath(Activity activity, boolean ignoreSize){return this.resolvePath(activity,false, PageType.singleoffer);}
	
	
	
	/**
	 * Lets callers see that no paths were loaded, in which case every getter returns null.
	 */
	public final boolean isEmpty(){ return null == htmlPaths || htmlPaths.isEmpty();}
	public final String getBasePath(){ return basePath;}

}
