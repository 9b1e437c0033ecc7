/*
 * Stand-in for the app's own coupon server (stores, deals, favourites, categories, users, banner,
 * coupon images). It answers from its own small data file, stubs/server/data.json (zip centres,
 * categories, stores with their coupons), and keeps the users it signs up in memory. Paths are
 * those the app's loaders call; hosts are not checked, as the app's HttpClient sends every request
 * to LocalServer in place of the hosts of its URLs.
 */
package com.brirorix.cam.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppRoutes {

    private static final String BASE = "/coupons-n/rest/";

    private final JSONObject data;
    /** Signed-up users by secretId. */
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();

    private AppRoutes(JSONObject data) {
        this.data = data;
    }

    public static AppRoutes install(LocalServer server) throws IOException {
        AppRoutes app;
        try {
            app = new AppRoutes(new JSONObject(new String(Files.readAllBytes(
                    new File("stubs/server/data.json").toPath()), "UTF-8")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server.route(null, BASE + "stores/local", r -> app.stores(r, "localStores",
                      r.param("searchString") == null ? "Local" : "Local,xAD_Organic", null))
              .route(null, BASE + "sponsoredstores/local/all", r -> app.stores(r, "sponsoredStores", "xAD_Sponsored", app.categoryName(r.param("cat_id"))))
              .route(null, BASE + "stores/dailydeals", r -> app.stores(r, "dailydealstores", "Daily Deals", null))
              .route(null, BASE + "favorites/stores", app::favorites)
              .route(null, BASE + "stores/categories", app::categories)
              .route(null, BASE + "user/add", app::addUser)
              .route(null, BASE + "user/update", app::updateUser)
              .route(null, BASE + "ads/banner", app::banner)
              .route(null, "/coupons-n/images/", AppRoutes::image);
        return app;
    }

    /** The users signed up so far, by secretId (zip, name, email as last sent). */
    public Map<String, JSONObject> users() {
        return users;
    }

    private LocalServer.Reply stores(LocalServer.Request r, String key, String types, String category) {
        try {
            double[] centre = centre(r);
            if (centre == null) {
                return error(2106, "Location not found. Please set your location.");
            }
            double radius = Double.parseDouble(r.param("radius"));
            String search = r.param("searchString");
            JSONArray found = new JSONArray();
            JSONArray stores = data.getJSONArray("stores");
            for (int i = 0; i < stores.length(); i++) {
                JSONObject store = stores.getJSONObject(i);
                double distance = miles(centre[0], centre[1], store.getDouble("lat"), store.getDouble("lon"));
                if (distance <= radius && types.contains(store.getString("type"))
                        && (category == null || category.equals(store.getString("category")))
                        && (search == null || matches(store, search.toLowerCase()))) {
                    found.put(withDistance(store, distance));
                }
            }
            return LocalServer.Reply.json("{\"status\":200,\"" + key + "\":" + found + ",\"deletedStoreIds\":[]}");
        } catch (JSONException | RuntimeException e) {
            return error(400, "Bad request: " + e.getMessage());
        }
    }

    /** lat/lon when a fix is given, else the centre of the zip or of the city/state, else null. */
    private double[] centre(LocalServer.Request r) throws JSONException {
        if (r.param("lat") != null) {
            double lat = Double.parseDouble(r.param("lat"));
            double lon = Double.parseDouble(r.param("lon"));
            return lat == 0 && lon == 0 ? null : new double[] { lat, lon };
        }
        JSONArray zips = data.getJSONArray("zips");
        double lat = 0, lon = 0;
        int n = 0;
        for (int i = 0; i < zips.length(); i++) {
            JSONObject zip = zips.getJSONObject(i);
            if (zip.getString("zip").equals(r.param("zipCode"))
                    || (zip.getString("city").equalsIgnoreCase(r.param("city"))
                        && zip.getString("state").equalsIgnoreCase(r.param("state")))) {
                lat += zip.getDouble("lat");
                lon += zip.getDouble("lon");
                n++;
            }
        }
        return n == 0 ? null : new double[] { lat / n, lon / n };
    }

    private static boolean matches(JSONObject store, String search) throws JSONException {
        String text = store.getString("name") + " " + store.getString("category");
        JSONArray coupons = store.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            text += " " + coupons.getJSONObject(i).getString("name");
        }
        return text.toLowerCase().contains(search);
    }

    private static JSONObject withDistance(JSONObject store, double distance) throws JSONException {
        JSONObject copy = new JSONObject(store.toString());
        copy.put("distance", Math.round(distance * 100) / 100.0);
        return copy;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private String categoryName(String id) {
        try {
            JSONArray categories = data.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                if (String.valueOf(categories.getJSONObject(i).getInt("id")).equals(id)) {
                    return categories.getJSONObject(i).getString("name");
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return "";
    }

    /** The stores of the posted storeIds; ids the data does not have come back as deleted. */
    private LocalServer.Reply favorites(LocalServer.Request r) throws IOException {
        try {
            List<String> ids = r.params.getOrDefault("storeId", new ArrayList<>());
            JSONArray found = new JSONArray();
            JSONArray deleted = new JSONArray();
            JSONArray stores = data.getJSONArray("stores");
            for (String id : ids) {
                JSONObject match = null;
                for (int i = 0; i < stores.length(); i++) {
                    if (String.valueOf(stores.getJSONObject(i).getInt("id")).equals(id)) {
                        match = stores.getJSONObject(i);
                    }
                }
                if (match != null) {
                    found.put(withDistance(match, 0));
                } else {
                    deleted.put(new JSONObject().put("id", id));
                }
            }
            return LocalServer.Reply.json("{\"status\":200,\"favoriteStores\":" + found + ",\"deletedStoreIds\":" + deleted + "}");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The categories, lightest weight first. */
    private LocalServer.Reply categories(LocalServer.Request r) throws IOException {
        try {
            List<JSONObject> list = new ArrayList<>();
            JSONArray categories = data.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                list.add(categories.getJSONObject(i));
            }
            list.sort((a, b) -> a.optInt("weight") - b.optInt("weight"));
            return LocalServer.Reply.json("{\"status\":200,\"categories\":" + new JSONArray(list) + "}");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** POST signs a user up; PUT (from a signed-up user) changes the home zip. */
    private LocalServer.Reply addUser(LocalServer.Request r) throws IOException {
        try {
            String zip = r.param("zip");
            if (zip == null || !zip.matches("\\d{5}")) {
                return error(400, "Please enter a valid zip code.");
            }
            if (r.method.equals("PUT")) {
                JSONObject user = users.get(String.valueOf(r.header("secretId")));
                if (user == null) {
                    return error(401, "Unknown user. Please sign up again.");
                }
                user.put("zip", zip);
                return LocalServer.Reply.json("{\"status\":200}");
            }
            String secretId = UUID.randomUUID().toString();
            String uid = String.valueOf(1000 + users.size() + 1);
            users.put(secretId, new JSONObject().put("uid", uid).put("zip", zip)
                    .put("userName", String.valueOf(r.param("userName"))));
            return LocalServer.Reply.json(new JSONObject().put("status", 200).put("secretId", secretId)
                    .put("uid", uid).put("zipCode", zip).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private LocalServer.Reply updateUser(LocalServer.Request r) throws IOException {
        try {
            JSONObject user = users.get(String.valueOf(r.header("secretId")));
            String name = r.param("name"), email = r.param("email");
            if (user == null) {
                return error(401, "Unknown user. Please sign up again.");
            }
            if (name == null || name.trim().isEmpty() || email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return error(400, "Please enter your name and a valid e-mail address.");
            }
            user.put("name", name).put("email", email);
            return LocalServer.Reply.json("{\"status\":200}");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** An HTML banner for the nearest store with a coupon within 15 miles of the fix or zip. */
    private LocalServer.Reply banner(LocalServer.Request r) throws IOException {
        try {
            double[] centre = centre(r);
            JSONObject best = null;
            double bestDistance = 15;
            JSONArray stores = data.getJSONArray("stores");
            for (int i = 0; centre != null && i < stores.length(); i++) {
                JSONObject store = stores.getJSONObject(i);
                double distance = miles(centre[0], centre[1], store.getDouble("lat"), store.getDouble("lon"));
                if (distance < bestDistance && store.getJSONArray("coupons").length() > 0) {
                    best = store;
                    bestDistance = distance;
                }
            }
            if (best == null) {
                return error(404, "No offers near this location.");
            }
            String html = "<html><body><a href=\"" + best.getString("url") + "\">" + best.getString("name") + ": "
                    + best.getJSONArray("coupons").getJSONObject(0).getString("name") + "</a></body></html>";
            return LocalServer.Reply.json(new JSONObject().put("status", 200).put("payload", html).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A plain placeholder image: one solid colour from the file name, PNG or JPEG by extension. */
    private static LocalServer.Reply image(LocalServer.Request r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        boolean png = name.endsWith(".png");
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Color colour = new Color(name.hashCode() & 0xffffff);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, png ? "png" : "jpeg", out);
        return new LocalServer.Reply(200, png ? "image/png" : "image/jpeg", out.toByteArray());
    }

    private static LocalServer.Reply error(int code, String msg) {
        try {
            return LocalServer.Reply.json(new JSONObject().put("status", 500)
                    .put("error", new JSONObject().put("code", code).put("msg", msg)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
