// Replacement of the app's HTTP API server (the real one can't be had): its data side. Reads the
// files of the data folder on each call (server list, server nodes, settings, upgrade, ...), picks
// the connect options and answers the upgrade check.
package stubs.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Catalog {
    /** How many servers a smart (no location) request gets at most. */
    private static final int SMART_COUNT = 5;

    private final Path data;

    Catalog(Path data) {
        this.data = data;
    }

    JsonElement read(String file) {
        try {
            return JsonParser.parseString(Files.readString(data.resolve(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Country code of a client ip from geo.json ({ip: code, ..., "default": code}). */
    String countryOf(String ip) {
        JsonObject geo = read("geo.json").getAsJsonObject();
        return (geo.has(ip) ? geo.get(ip) : geo.get("default")).getAsString();
    }

    /**
     * The use_url result {use_mode, ip_info} for location_id (a city uuid, a country code, or
     * empty/"smart" for any city), leaving out blocked_ips. Free users get only cities tagged
     * "free". Each ip of a city is looked up in nodes.json for its domain and accounts; accounts
     * whose model is in ssmodel are preferred, otherwise all are given.
     */
    JsonObject connectOptions(JsonObject req, boolean pro) throws ApiServer.Fail {
        String location = req.has("location_id") && !req.get("location_id").isJsonNull() ? req.get("location_id").getAsString() : "";
        Set<String> blocked = strings(ApiServer.array(req, "blocked_ips"));
        Set<String> models = strings(ApiServer.array(req, "ssmodel"));
        List<JsonObject[]> cities = new ArrayList<>();
        collectCities(read("server_list.json"), null, cities);
        boolean smart = location.isEmpty() || location.equalsIgnoreCase("smart");
        List<JsonObject[]> chosen = new ArrayList<>();
        for (JsonObject[] c : cities) {
            if (smart || location.equals(str(c[0], "uuid"))) chosen.add(c);
        }
        if (chosen.isEmpty()) {
            for (JsonObject[] c : cities) if (location.equalsIgnoreCase(str(c[1], "country_code"))) chosen.add(c);
        }
        if (chosen.isEmpty()) throw new ApiServer.Fail(10045, "this location is closed");
        if (!pro) {
            chosen.removeIf(c -> !isFree(c));
            if (chosen.isEmpty()) throw new ApiServer.Fail(10084, "this location needs a premium subscription");
        }
        JsonObject nodes = read("nodes.json").getAsJsonObject();
        Map<String, JsonObject> options = new LinkedHashMap<>();
        Set<String> used = new HashSet<>();
        if (smart) Collections.shuffle(chosen);
        for (JsonObject[] c : chosen) {
            for (JsonElement ipElement : ApiServer.array(c[0], "ip")) {
                String ip = ipElement.getAsString();
                if (blocked.contains(ip) || options.containsKey(ip) || !nodes.has(ip)) continue;
                JsonObject node = nodes.getAsJsonObject(ip);
                JsonArray accounts = new JsonArray();
                for (JsonElement a : ApiServer.array(node, "accounts")) {
                    if (models.contains(str(a.getAsJsonObject(), "model"))) accounts.add(a);
                }
                if (accounts.size() == 0) accounts = ApiServer.array(node, "accounts");
                for (JsonElement a : accounts) used.add(str(a.getAsJsonObject(), "model"));
                JsonObject option = new JsonObject();
                option.addProperty("ip", ip);
                option.addProperty("city__name", str(c[0], "name"));
                option.addProperty("city__country__name", str(c[1], "name"));
                option.addProperty("city__country__code", str(c[1], "country_code"));
                option.addProperty("domain", str(node, "domain"));
                option.add("accounts", accounts);
                options.put(ip, option);
            }
            if (smart && options.size() >= SMART_COUNT) break;
        }
        JsonObject result = new JsonObject();
        JsonArray modes = new JsonArray();
        used.remove(null);
        used.forEach(modes::add);
        result.add("use_mode", modes);
        JsonArray list = new JsonArray();
        options.values().forEach(list::add);
        result.add("ip_info", list);
        return result;
    }

    /** Every object with a "cities" array, anywhere in the list, gives {city, its country}. */
    private static void collectCities(JsonElement e, JsonObject country, List<JsonObject[]> out) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collectCities(x, country, out);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("cities")) {
                for (JsonElement city : ApiServer.array(o, "cities")) out.add(new JsonObject[]{city.getAsJsonObject(), o});
            } else {
                for (Map.Entry<String, JsonElement> x : o.entrySet()) collectCities(x.getValue(), country, out);
            }
        }
    }

    /** A city is free when its own tags (or, without any, its country's tags) hold "free". */
    private static boolean isFree(JsonObject[] c) {
        JsonArray tags = c[0].has("tags") ? ApiServer.array(c[0], "tags") : ApiServer.array(c[1], "tags");
        return strings(tags).contains("free");
    }

    /**
     * The update_url result for the app version: up to date gives newest=true, update "ok" and no
     * contents; older gives upgrade.json's update kind and the contents entries newer than the app.
     */
    JsonObject upgrade(String appVersion) {
        JsonObject u = read("upgrade.json").getAsJsonObject();
        String latest = str(u, "latest");
        boolean newest = appVersion != null && compareVersions(appVersion, latest) >= 0;
        JsonObject r = new JsonObject();
        r.addProperty("newest", newest);
        r.addProperty("latest", latest);
        r.addProperty("update", newest ? "ok" : str(u, "update"));
        JsonArray contents = new JsonArray();
        for (JsonElement c : ApiServer.array(u, "contents")) {
            if (!newest && (appVersion == null || compareVersions(str(c.getAsJsonObject(), "ver"), appVersion) > 0)) contents.add(c);
        }
        r.add("contents", contents);
        return r;
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Set<String> strings(JsonArray a) {
        Set<String> out = new HashSet<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }
}
