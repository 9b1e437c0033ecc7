/*
 * Every call passes straight to the JsonReader built over the given Reader, so parsers move
 * through a document as they would with JsonReader itself. peek translates the token into
 * JsonValueType.
 */
package com.brirorix.cam.util;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

/**
 * Streaming JSON reader of the parsers, read through android.util.JsonReader. nextString() also
 * takes numbers and nextInt()/nextLong() numeric strings.
 */
public final class JsonStreamReader {

	private final JsonReader reader;

	public JsonStreamReader(Reader in) {
		reader = new JsonReader(in);
	}

	public void beginObject() throws IOException {
		reader.beginObject();
	}

	public void endObject() throws IOException {
		reader.endObject();
	}

	public void beginArray() throws IOException {
		reader.beginArray();
	}

	public void endArray() throws IOException {
		reader.endArray();
	}

	public boolean hasNext() throws IOException {
		return reader.hasNext();
	}

	public String nextName() throws IOException {
		return reader.nextName();
	}

	public String nextString() throws IOException {
		return reader.nextString();
	}

	public int nextInt() throws IOException {
		return reader.nextInt();
	}

	public long nextLong() throws IOException {
		return reader.nextLong();
	}

	public boolean nextBoolean() throws IOException {
		return reader.nextBoolean();
	}

	public void skipValue() throws IOException {
		reader.skipValue();
	}

	public JsonValueType peek() throws IOException {
		// Converts by name, so JsonValueType must keep every JsonToken name exactly; a missing one
		// throws IllegalArgumentException.
		return JsonValueType.valueOf(reader.peek().name());
	}

	/**
	 * Also closes the Reader passed to the constructor.
	 */
	public void close() throws IOException {
		reader.close();
	}
}
