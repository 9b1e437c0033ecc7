/*
 * Names must stay the same as JsonToken's, since JsonStreamReader.peek converts between them by
 * name.
 */
package com.brirorix.cam.util;

/**
 * The kind of the next JSON token, as android.util.JsonToken names it.
 */
public enum JsonValueType {
	BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT;
}
