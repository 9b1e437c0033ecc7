/*
 * Stand-in for the social status API's status: the text to post.
 */
package com.socialapi.model;

public class Status {
    public final String text;

    public Status(String text) {
        this.text = text;
    }
}
