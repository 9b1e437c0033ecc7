/*
 * Stand-in for the social status API's credentials: user name, password, consumer key and secret.
 */
package com.socialapi.client;

public class Credentials {
    public Credentials(String user, String password, String consumerKey, String consumerSecret) {
    }
}
