/*
 * Declares an empty final subclass of RequestBase that adds no members of its own.
 */
package com.brirorix.cam.api;

public final class DummyLoader extends RequestBase {
}
