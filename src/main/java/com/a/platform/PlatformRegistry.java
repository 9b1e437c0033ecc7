/*
 * Holds one shared Platform, named Android platform, which is chosen during class initialization.
 * getPlatform returns that same instance on every call, since no code in the class reassigns it.
 */
package com.a.platform;

public final class PlatformRegistry
{
	private static final Platform androidPlatform = new Platform(2, "Android platform");
	private static final Platform defaultPlatform = androidPlatform;
	private static Platform platform = null;
	
	static
	{
		if (defaultPlatform == null) throw new IllegalArgumentException("Platform must not be null.");
		platform = defaultPlatform;
	}
	
	private PlatformRegistry() {}
	
	public static Platform getPlatform()
	{
		return platform;
	}
}
