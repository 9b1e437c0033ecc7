package com.mividor.mobile.hyperlocalad;

/**
 * Class representing a key/value pair of Strings
 * 
 *
 */
final class KeyValuePair 
{

	/**
	 * Creates a new key/value pair with the given String key and String value
	 * 
	 * @param key The String key
	 * @param value The String value
	 */
	public KeyValuePair(String key, String value)
	{
		// Both fields are final, so a pair cannot change after construction; null keys and values
		// are accepted.
		this.key = key;
		this.value = value;
	}
	
	/** The key */
	public final String key;
	
	/** The value */
	public final String value;
	
}
