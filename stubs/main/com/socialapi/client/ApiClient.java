/*
 * Stand-in for the social status API's client. verifyCredentials accepts any credentials; nothing
 * reaches a network.
 */
package com.socialapi.client;

import com.socialapi.model.ApiException;

public class ApiClient {
    private ApiClient() {
    }

    public static ApiClient create(Credentials credentials) {
        return new ApiClient();
    }

    public boolean verifyCredentials() throws ApiException {
        return true;
    }
}
