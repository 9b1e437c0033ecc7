/*
 * Holds a platform's display name next to a version fixed at 2. Equality and hashing use only the
 * version, so any two instances compare equal.
 */
package com.a.platform;

public final class Platform
{
	private int version = 2;
	private String name = null;
	
	// The version argument is not stored; the version stays 2.
	Platform(int version, String name)
	{
		this.name = name;
	}
	
	public final long getVersion()
	{
		return this.version;
	}
	
	public final boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || !(obj instanceof Platform)) return false;
		if (this.version == ((Platform)obj).version) return true;
		return false;
	}
	
	public final int hashCode()
	{
		return this.version;
	}
	
	public final String toString()
	{
		// Null when the constructor was given a null name.
		return this.name;
	}
}
