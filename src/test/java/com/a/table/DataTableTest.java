/*
 * Checks that two DataTables built from Hashtables with the same entries, filled in opposite
 * orders at different capacities, compare equal and hash alike.
 */
package com.a.table;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class DataTableTest {
	@Test
	public void equalTablesHaveEqualHashCodes() {
		// the same keys in tables of other capacities come back in another order
		Hashtable small = new Hashtable(1);
		Hashtable large = new Hashtable(101);
		for (String key : new String[] {"zip", "name", "id", "city"}) {
			small.put(key, key.length());
		}
		for (String key : new String[] {"city", "id", "name", "zip"}) {
			large.put(key, key.length());
		}
		// These are two distinct array instances with equal contents, so the assertions pass only
		// if DataTable compares array values by content.
		small.put("tags", new Object[] {"a", "b"});
		large.put("tags", new Object[] {"a", "b"});

		DataTable one = new DataTable(small);
		DataTable two = new DataTable(large);
		assertEquals(one, two);
		assertEquals(one.hashCode(), two.hashCode());
	}
}
