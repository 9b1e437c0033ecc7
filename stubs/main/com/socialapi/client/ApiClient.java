/*
 * Stand-in for the social status API's client. verifyCredentials records the credentials it was
 * given in "verified" and accepts them; nothing reaches a network.
 */
package com.socialapi.client;

import com.socialapi.model.ApiException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiClient {
    public static final List<Credentials> verified = new CopyOnWriteArrayList<Credentials>();

    final Credentials credentials;

    private ApiClient(Credentials credentials) {
        this.credentials = credentials;
    }

    public static ApiClient create(Credentials credentials) {
        return new ApiClient(credentials);
    }

    public boolean verifyCredentials() throws ApiException {
        verified.add(credentials);
        return true;
    }
}
