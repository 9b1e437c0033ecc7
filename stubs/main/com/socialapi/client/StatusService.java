/*
 * Stand-in for the social status API's status service. update records each status it was given in
 * "updates"; nothing reaches a network.
 */
package com.socialapi.client;

import com.socialapi.model.ApiException;
import com.socialapi.model.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusService {
    public static final List<Status> updates = new CopyOnWriteArrayList<Status>();

    private StatusService() {
    }

    public static StatusService forClient(ApiClient client) {
        return new StatusService();
    }

    public Status update(Status status) throws ApiException {
        updates.add(status);
        return status;
    }
}
