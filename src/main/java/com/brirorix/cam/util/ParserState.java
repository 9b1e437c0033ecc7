/*
 * Array, object and document states, each empty or nonempty, plus DANGLING_NAME and CLOSED.
 */
package com.brirorix.cam.util;

enum ParserState {
   EMPTY_ARRAY, NONEMPTY_ARRAY, EMPTY_OBJECT, DANGLING_NAME, NONEMPTY_OBJECT, EMPTY_DOCUMENT, NONEMPTY_DOCUMENT, CLOSED;
}
