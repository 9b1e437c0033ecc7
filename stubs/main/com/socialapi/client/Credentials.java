/*
 * Stand-in for the social status API's credentials: user name, password, consumer key and secret.
 */
package com.socialapi.client;

public class Credentials {
    public final String user;
    public final String password;
    public final String consumerKey;
    public final String consumerSecret;

    public Credentials(String user, String password, String consumerKey, String consumerSecret) {
        this.user = user;
        this.password = password;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
