/*
 * Turns a categories JSON response from a UTF-8 stream into a list of SearchItem objects. The
 * public method wraps the stream in a reader and delegates to the private overload, which calls
 * parseCategory for each array element. Unlike the other parsers, it does not touch AppState;
 * under status 500 the message is only logged.
 */
package com.brirorix.cam.parser;

import android.util.Log;

import com.brirorix.cam.adapter.SearchItem;
import com.brirorix.cam.util.JsonStreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CategoryParser {

	private static final String tag = CategoryParser.class.getSimpleName();

	public CategoryParser() {
	}

	/**
	 * Returns an empty list when the status is not 200 or no "categories" array follows.
	 */
	private static ArrayList parseCategories(JsonStreamReader parser) throws IOException {
		ArrayList categories = new ArrayList();
		String name = null;
		String status = "";
		parser.beginObject();
		while (parser.hasNext()) {
			// "status" is read only as the first field; each later pass reads one more field.
			if (name == null) {
				name = parser.nextName();
				// Assigns rather than appends, so status becomes the decimal text of the int, such
				// as "200".
				if (name.equalsIgnoreCase("status"))
					status = "" + parser.nextInt();
			}
			if (status.equals("200")) {
				// Each pass under status 200 consumes one top-level name; only "categories" is
				// parsed, and its elements are appended in order.
				if (parser.nextName().equalsIgnoreCase("categories")) {
					parser.beginArray();
					while (parser.hasNext()) {
						categories.add(parseCategory(parser));
					}
					parser.endArray();
				} else {
					parser.skipValue();
				}
			} else if (status.equals("500")) {
				name = parser.nextName();
				if (name.equalsIgnoreCase("error")) {
					parser.beginObject();
					while (parser.hasNext()) {
						name = parser.nextName();
						// The message is logged and dropped; nothing about the error reaches the
						// returned list.
						if (name.equalsIgnoreCase("msg")) {
							Log.e(tag, "Server Error Msg: "
									+ parser.nextString());
						} else {
							parser.skipValue();
						}
					}
					parser.endObject();
				} else {
					parser.skipValue();
				}
			} else if (parser.hasNext()) {
				parser.nextName();
				parser.skipValue();
			}

		}
		parser.endObject();
		return categories;
	}

	public static ArrayList parseCategories(InputStream in) throws IOException {
		JsonStreamReader reader = new JsonStreamReader(new InputStreamReader(in,
				"UTF-8"));
		try {
			return parseCategories(reader);
		} finally {
			reader.close();
		}
	}

	/**
	 * Maps imageUrl to detail, id to type, name to label and weight to count, and skips other
	 * fields. For example, {"id":3,"name":"Food","weight":10} gives type 3, label "Food" and count
	 * 10; absent fields keep the defaults of SearchItem.
	 */
	private static SearchItem parseCategory(JsonStreamReader parser) throws IOException {
		SearchItem category = new SearchItem();
		String name = null;
		parser.beginObject();
		while (parser.hasNext()) {
			name = parser.nextName();
			if (name.equalsIgnoreCase("imageUrl")) {
				category.detail = parser.nextString();
			} else if (name.equalsIgnoreCase("id")) {
				// The id must be a JSON value readable as an int.
				category.type = parser.nextInt();
			} else if (name.equalsIgnoreCase("name")) {
				category.label = parser.nextString();
			} else if (name.equalsIgnoreCase("weight")) {
				category.count = parser.nextInt();
			} else {
				parser.skipValue();
			}
		}
		parser.endObject();
		return category;
	}
}
