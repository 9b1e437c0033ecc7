/*
 * Stand-in for the hyperlocal ad server (plain http, api.ads.example), which the ad library's
 * requests reach through the http.proxyHost that LocalServer.start() sets. For an ad request,
 * /display/v1/ad?...&loc=<lat>:<lon> | <zip> | <city, state>, it lists the stores of its own small
 * list within RADIUS miles of loc, nearest first, as a POPCAT_V1 ad in the body format the library
 * parses; with none near it answers 204 (no ad). The listings' click (/c/), business detail (/d/)
 * and impression (/imp) tracking URLs and their "more info" link point back at it; the tracking
 * hits are recorded and answered 200.
 */
package com.brirorix.cam.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdRoutes {

    public static final String HOST = "api.ads.example";
    static final double RADIUS = 25.0;

    /** id, name, category, phone, street, city, state, zip, latitude, longitude, rating, reviews */
    static final String[][] STORES = {
        {"3101", "Marin Pizza Co.", "Pizza", "(415) 555-0101", "801 4th St", "San Rafael", "CA", "94901", "37.9735", "-122.5311", "4.5", "38"},
        {"3102", "Terra Linda Bakery", "Bakery", "(415) 555-0102", "600 Del Presidio Blvd", "San Rafael", "CA", "94903", "38.0046", "-122.5466", "4.0", "12"},
        {"3103", "Novato Car Wash", "Auto", "(415) 555-0103", "1001 Grant Ave", "Novato", "CA", "94945", "38.1074", "-122.5697", "3.5", "7"},
        {"3104", "Mission Cafe", "Cafe", "(415) 555-0104", "2200 Mission St", "San Francisco", "CA", "94110", "37.7599", "-122.4194", "4.0", "51"},
        {"3201", "Loop Deli", "Deli", "(312) 555-0201", "55 W Lake St", "Chicago", "IL", "60601", "41.8857", "-87.6291", "4.0", "20"},
    };

    private final AtomicInteger requestIds = new AtomicInteger();
    private final List<LocalServer.Request> tracked = new CopyOnWriteArrayList<>();

    public static AdRoutes install(LocalServer server) {
        AdRoutes ads = new AdRoutes();
        server.route(HOST, "/display/v1/ad", ads::ad);
        server.route(HOST, "/c/", ads::track);
        server.route(HOST, "/d/", ads::track);
        server.route(HOST, "/imp", ads::track);
        return ads;
    }

    /** Every click, business detail and impression hit received so far, in order. */
    public List<LocalServer.Request> tracked() {
        return tracked;
    }

    private LocalServer.Reply track(LocalServer.Request request) {
        tracked.add(request);
        return LocalServer.Reply.text(200, "ok");
    }

    private LocalServer.Reply ad(LocalServer.Request request) throws java.io.IOException {
        String loc = request.param("loc");
        if (loc == null) return LocalServer.Reply.text(400, "no loc");
        double[] center = center(loc.trim());
        if (center == null) return new LocalServer.Reply(204, "text/plain", new byte[0]);
        List<String[]> near = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        for (String[] store : STORES) {
            double d = miles(center[0], center[1], Double.parseDouble(store[8]), Double.parseDouble(store[9]));
            if (d > RADIUS) continue;
            int at = 0;
            while (at < distances.size() && distances.get(at) <= d) at++;
            near.add(at, store);
            distances.add(at, d);
        }
        if (near.isEmpty()) return new LocalServer.Reply(204, "text/plain", new byte[0]);
        try {
            String rid = "r" + requestIds.incrementAndGet();
            String base = "http://" + HOST;
            JSONObject meta = new JSONObject()
                .put("category", near.get(0)[2])
                .put("slogan", "Local deals near you")
                .put("searchCity", near.get(0)[5])
                .put("searchLat", Double.toString(center[0]))
                .put("searchLon", Double.toString(center[1]))
                .put("inputParams", new JSONObject().put("requestId", rid))
                .put("trackingRequestURL", base + "/imp?rid=" + rid);
            JSONArray listings = new JSONArray();
            for (int i = 0; i < near.size(); i++) {
                String[] s = near.get(i);
                listings.put(new JSONObject()
                    .put("listingId", s[0]).put("businessName", s[1]).put("phone", s[3]).put("omitPhone", false)
                    .put("street", s[4]).put("city", s[5]).put("state", s[6]).put("zip", s[7])
                    .put("latitude", s[8]).put("longitude", s[9]).put("averageRating", s[10]).put("ratingCount", s[11])
                    .put("distance", Math.round(distances.get(i) * 10) / 10.0)
                    .put("moreInfoURL", base + "/more?dest=" + s[0] + "&rid=" + rid)
                    .put("baseClickURL", base + "/c/" + s[0] + "?rid=" + rid)
                    .put("slogan", s[2] + " in " + s[5]));
            }
            String json = new JSONObject().put("metaProperties", meta).put("searchListings", listings).toString();
            String body = "var _global_adUnitType = \"POPCAT_V1\";\n"
                + "var _global_pubAPIResponse = " + json + "\n"
                + "var _global_paletteColor = \"light\";\n";
            return new LocalServer.Reply(200, "text/html", body.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
    }

    /** "<lat>:<lon>", or the place of the first store with that zip or "city, state"; null if unknown. */
    private static double[] center(String loc) {
        int colon = loc.indexOf(':');
        if (colon > 0) {
            return new double[] {Double.parseDouble(loc.substring(0, colon)), Double.parseDouble(loc.substring(colon + 1))};
        }
        for (String[] store : STORES) {
            if (loc.equals(store[7]) || loc.equalsIgnoreCase(store[5] + ", " + store[6])) {
                return new double[] {Double.parseDouble(store[8]), Double.parseDouble(store[9])};
            }
        }
        return null;
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
