package com.brirorix.cam.adapter;

/**
 * Search result entries container.
 * Search result entries are represented as this class object. 
 * 
 */
public final class SearchItem{
		/**
		 * Public mutable fields; count and type start at 0, the strings at null.
		 */
		public int count;
		public String label;
		public String detail;
		public int type;
	}
