package com.a.table;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Serializable key-value table backed by a Hashtable.
 */
public class DataTable implements Serializable
{
	protected Hashtable map;
	
	/**
	 * map is never null after construction: a null table is replaced by an empty Hashtable.
	 */
	public DataTable()
    {
    	this.setMap(null);
    }
	
	public DataTable(final Hashtable map)
	{
    	this.setMap(map);
    }
    
    /**
     * Returns the value associated with key, in the form of an Object.<br>
     * For missing keys null is returned.
     * @param key
     * @return
     */
    public final Object get(final String key)
    {
    	// Hashtable rejects null keys, so a null key throws NullPointerException instead of
    	// returning null.
    	return this.map.get(key);
    }
    
	/**
	 * Sets the backing table for this data table.<br>
	 * If table is null an empty Hashtable is used as backing table.
	 * @param table
	 */
	public final void setMap(final Hashtable table)
	{
		this.map = (table == null) ? new Hashtable() : table;
	}
    
    /**
     * Return a value from this table, converting it to the String representation.<br>
     * This is carried out by applying Object.toString() to the value.<br>
     * For missing keys null is returned.
     * @param key
     * @return
     */
    public final String getAsString(final String key)
    {
    	final Object value = this.map.get(key);
    	return (value != null) ? value.toString() : null;
    }
    
    /*
     * Compares the backing tables; array values are compared element by element.
     */
    public final boolean equals(final Object obj)
    {
    	if (obj == this) return true;
    	if (obj == null || !(obj instanceof DataTable)) return false;
		final Hashtable map1 = this.map;
		final Hashtable map2 = ((DataTable)obj).map;
    	if (map1.size() != map2.size()) return false;
    	final Enumeration keys = map1.keys();
    	Object key, value1, value2;
    	while (keys.hasMoreElements())
		{
    		key = keys.nextElement();
    		value1 = map1.get(key);
    		value2 = map2.get(key);
    		// Arrays are compared element by element because Object[].equals only checks identity.
    		// Lengths must match first, and a null element in this table's array throws.
    		if (value1 instanceof Object[] && (value2 instanceof Object[]))
    		{
    			Object[] array1 = (Object[])value1;
    			Object[] array2 = (Object[])value2;
    			if ((array1.length == array2.length) == false) return false;
    			for (int i=0; i<array1.length; i++)
    				if (array1[i].equals(array2[i]) == false) return false;
    		}
    		else if (map1.get(key).equals(map2.get(key)) == false) return false;
		}
    	return true;
    }
    
    public final int hashCode()
    {
    	// Summed over the entries, so it does not depend on the order in which the Hashtable
    	// returns its keys; array values hash by their elements, as equals compares them.
    	int hash = 0;
    	final Enumeration keys = this.map.keys();
    	Object key, value;
    	while (keys.hasMoreElements())
    	{
    		key = keys.nextElement();
    		value = this.map.get(key);
    		hash += key.hashCode() ^ ((value instanceof Object[]) ? Arrays.hashCode((Object[])value) : value.hashCode());
    	}
    	return hash;
    }
    
    public final String toString()
    {
    	// Writes one line per entry in key order, e.g. key "a" with value 1 gives "a: 1\n". An
    	// empty table gives "".
    	final StringBuffer buf = new StringBuffer();
    	final Enumeration e = this.map.keys();
    	String key;
    	while (e.hasMoreElements())
    	{
    		key = e.nextElement().toString();
    		buf.append(key + ": " + map.get(key) + "\n");
    	}
    	return buf.toString();
    }
}
