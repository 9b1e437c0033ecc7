/*
 * Stand-in for the social status API's error, thrown by its client calls.
 */
package com.socialapi.model;

public class ApiException extends Exception {
}
