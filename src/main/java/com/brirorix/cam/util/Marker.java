/*
 * Declares an empty interface, so implementing it adds a type but no methods.
 */
package com.brirorix.cam.util;

public interface Marker {
}
