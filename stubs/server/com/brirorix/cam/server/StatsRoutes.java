/*
 * Stand-in for the Belmetix stats (tracking) server at its production host, which the SDK's
 * plain-http requests reach through the http.proxyHost that LocalServer.start() sets. It records
 * each event it is sent, {base}/event/<type>/<event>/<displayed offers>/<compound>, each part
 * form-encoded JSON, and answers 200.
 */
package com.brirorix.cam.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatsRoutes {

    public static final String HOST = "stats.pflexads.com";

    public static final class Event {
        public final String type;
        public final String event;
        public final String displayedOffers;
        public final String compound;
        public final LocalServer.Request request;

        Event(String[] parts, LocalServer.Request request) {
            this.type = parts[2];
            this.event = LocalServer.decode(parts[3]);
            this.displayedOffers = LocalServer.decode(parts[4]);
            this.compound = LocalServer.decode(parts[5]);
            this.request = request;
        }
    }

    private final List<Event> events = new CopyOnWriteArrayList<>();

    public static StatsRoutes install(LocalServer server) {
        StatsRoutes stats = new StatsRoutes();
        server.route(HOST, "/event/", stats::record);
        return stats;
    }

    /** Every event received so far, in order. */
    public List<Event> events() {
        return events;
    }

    private LocalServer.Reply record(LocalServer.Request request) {
        // Splitting the raw path means percent-encoded slashes inside a part do not split it;
        // "/event/a/b/c/d" gives "", "event", "a", "b", "c", "d", the six parts required.
        String[] parts = request.rawPath.split("/");
        if (parts.length != 6) {
            return LocalServer.Reply.text(400, "not an event");
        }
        events.add(new Event(parts, request));
        return LocalServer.Reply.text(200, "recorded");
    }
}
