/*
 * Stands in for the app's web API, http://travelwiki.example/api/ (api/WikiClient.java and
 * offline/core/DownloadClient.java), and for the outside translate service that WikiClient's
 * TranslateUrl names. Plain Java on the JDK's HTTP server; every answer is computed from a JSON
 * data file loaded at start (format: sample-data.json beside this file), none is stored per URL.
 * "{host}" in the data file's strings becomes the server's own address, and every path under
 * img/ answers a small placeholder PNG, so image urls need no outside host.
 *
 * Start: java -cp <gson jar> stubs/com/bradalor/wiki/server/ApiServer.java DATA.json PORT
 * then run the app with -Dwiki.api.url=http://127.0.0.1:PORT/api/
 * and -Dwiki.translate.url=http://127.0.0.1:PORT/translate
 */
package com.bradalor.wiki.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves JSON over the JDK HTTP server on the loopback address, with every answer built on each
 * request by reading the parsed data object. handle strips leading slashes and an optional api/
 * prefix, answers img/ paths with the fixed PNG, and merges the query string and any POST form
 * body into one map, where the body wins on repeated keys. route then picks a handler by path: the
 * translate suffix, the POST-only feedbacks.json, fixed list paths, and finally
 * "kind/number.json". Paged lists use page, ten rows per page. Any RuntimeException becomes a 500
 * JSON error, and POSTed feedbacks are the only state that changes while the server runs.
 */
public class ApiServer {

    /**
     * Page size of every paged list: the callers ask for more while a page holds more than 5
     * items (articles, plans, attractions, trips) or exactly 10 (goods).
     */
    public static final int PAGE_SIZE = 10;
    /** How many POIs attractions/nearby_pois answers (the attraction itself first), and how many an attraction's detail lists. */
    static final int NEARBY_COUNT = 10;
    static final int DETAIL_NEARBY_COUNT = 5;

    private final JsonObject data;
    private final HttpServer server;
    private final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<JsonObject>());

    /** An 8x8 solid PNG, the answer to every img/ path. */
    private static final byte[] IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOYd/QGVsQwtCQAuIGOwZPczNAAAAAASUVORK5CYII=");

    /** Loads the data file and starts serving on 127.0.0.1:port (0 picks a free port). */
    public ApiServer(File dataFile, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{host}", "http://127.0.0.1:" + getPort()))
                .getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The feedbacks POSTed so far, as {id, text, contact}. */
    public List<JsonObject> getFeedbacks() {
        return feedbacks;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ApiServer DATA.json [PORT]");
            System.exit(2);
        }
        ApiServer s = new ApiServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("API at http://127.0.0.1:" + s.getPort() + "/api/  translate at http://127.0.0.1:"
                + s.getPort() + "/translate");
    }

    // ---------------------------------------------------------------- HTTP

    static final class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^api/", "");
        if (path.startsWith("img/")) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, IMAGE.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(IMAGE);
            }
            return;
        }
        Answer answer;
        try {
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                try (InputStream in = ex.getRequestBody()) {
                    parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
                }
            }
            answer = route(ex.getRequestMethod(), path, params);
        } catch (RuntimeException e) {
            answer = error(500, String.valueOf(e));
        }
        byte[] bytes = new Gson().toJson(answer.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern ID_PATH = Pattern.compile("(.*?)/(\\d+)\\.json");

    Answer route(String method, String path, Map<String, String> p) {
        if (path.endsWith("translate")) {
            return new Answer(200, translate(p.get("q"), p.get("from"), p.get("to")));
        }
        if ("POST".equals(method)) {
            return "feedbacks.json".equals(path) ? feedback(p) : error(404, "no such path");
        }
        switch (path) {
            case "wiki/destinations.json":
                return ok(categories(null));
            case "articles.json":
                return articles(longParam(p, "destination_id"), intParam(p, "page"));
            case "items.json":
                return items(p);
            case "currency_exchanges.json":
                return ok(exchanges());
            default:
                break;
        }
        Matcher m = ID_PATH.matcher(path);
        if (!m.matches()) {
            return error(404, "no such path");
        }
        String kind = m.group(1);
        long id = Long.parseLong(m.group(2));
        switch (kind) {
            case "wiki/destinations/preview":
                return preview(id);
            case "wiki/destinations":
                return wiki(id);
            case "wiki/destinations/search":
                return search(id, p.get("q"));
            case "wiki/destinations/infos":
                return chest(id);
            case "wiki/pages":
                return page(id);
            case "articles":
                return article(id);
            case "destinations/plans":
                return plans(id, intParam(p, "page"));
            case "plans":
                return plan(id);
            case "destinations/attractions":
                return attractions(id, "true".equals(p.get("all")), intParam(p, "page"));
            case "attractions":
                return "true".equals(p.get("attraction_trips"))
                        ? attractionTrips(id, intParam(p, "page"), p.get("order"))
                        : attraction(id);
            case "attractions/photos":
                return photos(id, intParam(p, "page"));
            case "attractions/nearby_pois":
                return nearby(id);
            case "items":
                return item(id);
            default:
                return error(404, "no such path");
        }
    }

    // ---------------------------------------------------------------- destinations and wiki

    private JsonArray categories(Long onlyDestination) {
        Map<String, JsonArray> byCategory = new LinkedHashMap<String, JsonArray>();
        for (JsonObject d : list("destinations")) {
            if (onlyDestination != null && id(d) != onlyDestination) {
                continue;
            }
            String category = str(d, "category");
            byCategory.computeIfAbsent(category, k -> new JsonArray()).add(copy(d, "category"));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byCategory.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("category", e.getKey());
            c.add("destinations", e.getValue());
            out.add(c);
        }
        return out;
    }

    private Answer preview(long id) {
        return byId("destinations", id) == null ? notFound() : ok(categories(id));
    }

    /** A guide id: a destination's child (or the destination itself). */
    private JsonObject guide(long id) {
        for (JsonObject d : list("destinations")) {
            if (id(d) == id) {
                return d;
            }
            for (JsonObject c : objects(d.getAsJsonArray("children"))) {
                if (id(c) == id) {
                    return c;
                }
            }
        }
        return null;
    }

    private List<JsonObject> wikiOf(long destinationId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject w : list("wiki")) {
            if (lng(w, "destination_id") == destinationId) {
                out.add(w);
            }
        }
        return out;
    }

    private Answer wiki(long id) {
        if (guide(id) == null) {
            return notFound();
        }
        JsonArray out = new JsonArray();
        for (JsonObject w : wikiOf(id)) {
            out.add(copy(w, "destination_id"));
        }
        return ok(out);
    }

    /** The page parts of the destination whose title or section text holds q (any case). */
    private Answer search(long id, String q) {
        if (guide(id) == null) {
            return notFound();
        }
        String needle = q == null ? "" : q.trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject w : wikiOf(id)) {
            for (JsonObject page : objects(w.getAsJsonArray("pages"))) {
                for (JsonObject child : objects(page.getAsJsonArray("children"))) {
                    StringBuilder text = new StringBuilder(str(child, "title"));
                    for (JsonObject s : objects(child.getAsJsonArray("sections"))) {
                        text.append('\n').append(str(s, "title")).append('\n').append(str(s, "description"));
                    }
                    if (!needle.isEmpty() && text.toString().toLowerCase().contains(needle)) {
                        out.add(child.deepCopy());
                    }
                }
            }
        }
        return ok(out);
    }

    /** wiki/pages/{id}: the page, or the page part, with that id, as a one-element list. */
    private Answer page(long id) {
        for (JsonObject w : list("wiki")) {
            for (JsonObject page : objects(w.getAsJsonArray("pages"))) {
                if (id(page) == id) {
                    return ok(one(page.deepCopy()));
                }
                for (JsonObject child : objects(page.getAsJsonArray("children"))) {
                    if (id(child) == id) {
                        return ok(one(child.deepCopy()));
                    }
                }
            }
        }
        return notFound();
    }

    /** The chest of a guide; current_time is computed now in the chest's time_zone. */
    private Answer chest(long id) {
        for (JsonObject c : list("chests")) {
            if (lng(c, "destination_id") == id) {
                JsonObject out = copy(c, "destination_id", "time_zone");
                if (c.has("time_zone")) {
                    out.addProperty("current_time", ZonedDateTime.now(ZoneId.of(str(c, "time_zone")))
                            .format(DateTimeFormatter.ofPattern("HH:mm")));
                }
                return ok(out);
            }
        }
        return notFound();
    }

    // ---------------------------------------------------------------- articles and plans

    private Answer articles(long destinationId, int page) {
        if (guide(destinationId) == null) {
            return notFound();
        }
        List<JsonElement> rows = new ArrayList<JsonElement>();
        for (JsonObject a : list("articles")) {
            if (lng(a, "destination_id") == destinationId) {
                rows.add(copy(a, "destination_id", "article_sections"));
            }
        }
        return ok(page(rows, page));
    }

    private Answer article(long id) {
        JsonObject a = byId("articles", id);
        return a == null ? notFound() : ok(copy(a, "destination_id"));
    }

    /** A plan with its day and node counts computed from its days. */
    private JsonObject planWithCounts(JsonObject plan, String... drop) {
        JsonObject out = copy(plan, drop);
        List<JsonObject> days = objects(plan.getAsJsonArray("plan_days"));
        int nodes = 0;
        for (JsonObject day : days) {
            nodes += objects(day.getAsJsonArray("plan_nodes")).size();
        }
        out.addProperty("plan_days_count", days.size());
        out.addProperty("plan_nodes_count", nodes);
        return out;
    }

    private Answer plans(long destinationId, int page) {
        if (guide(destinationId) == null) {
            return notFound();
        }
        List<JsonElement> rows = new ArrayList<JsonElement>();
        for (JsonObject plan : list("plans")) {
            if (lng(plan, "destination_id") == destinationId) {
                rows.add(planWithCounts(plan, "destination_id", "plan_days"));
            }
        }
        return ok(page(rows, page));
    }

    private Answer plan(long id) {
        JsonObject plan = byId("plans", id);
        return plan == null ? notFound() : ok(planWithCounts(plan, "destination_id"));
    }

    // ---------------------------------------------------------------- attractions

    /** The list row of a POI (DestinationPOIItem). */
    private JsonObject poi(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"id", "name", "image_url", "description_summary", "user_score", "type",
                "lat", "lng", "attraction_type"}) {
            if (a.has(key)) {
                o.add(key, a.get(key).deepCopy());
            }
        }
        o.addProperty("attraction_trips_count", objects(a.getAsJsonArray("trips")).size());
        return o;
    }

    private Answer attractions(long destinationId, boolean all, int page) {
        if (guide(destinationId) == null) {
            return notFound();
        }
        List<JsonElement> rows = new ArrayList<JsonElement>();
        for (JsonObject a : list("attractions")) {
            if (lng(a, "destination_id") == destinationId) {
                rows.add(poi(a));
            }
        }
        if (all) {
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return ok(out);
        }
        return ok(page(rows, page));
    }

    /** Great-circle distance in km; -1 when either has no position. */
    static double distance(JsonObject a, JsonObject b) {
        if (!a.has("lat") || !a.has("lng") || !b.has("lat") || !b.has("lng")) {
            return -1;
        }
        double lat1 = Math.toRadians(a.get("lat").getAsDouble());
        double lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /**
     * The POIs with a position, nearest first, those of the given type only when type is set;
     * from itself among them only when withSelf is set.
     */
    private List<JsonObject> nearest(JsonObject from, String type, int count, boolean withSelf) {
        List<JsonObject> pois = new ArrayList<JsonObject>();
        for (JsonObject a : list("attractions")) {
            if ((withSelf || id(a) != id(from)) && distance(from, a) >= 0 && (type == null || type.equals(str(a, "type")))) {
                pois.add(a);
            }
        }
        pois.sort(Comparator.comparingDouble(a -> distance(from, a)));
        return pois.subList(0, Math.min(count, pois.size()));
    }

    private Answer nearby(long id) {
        JsonObject from = byId("attractions", id);
        if (from == null) {
            return notFound();
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : nearest(from, null, NEARBY_COUNT, true)) {
            JsonObject row = poi(a);
            row.addProperty("distance", distance(from, a));
            out.add(row);
        }
        return ok(out);
    }

    /** An attraction near another (AttractionNear). */
    private JsonArray near(JsonObject from, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject a : nearest(from, type, DETAIL_NEARBY_COUNT, false)) {
            JsonObject o = new JsonObject();
            o.add("id", a.get("id"));
            o.addProperty("name_zh_cn", str(a, "name"));
            o.addProperty("image_url", str(a, "image_url"));
            o.addProperty("user_score", str(a, "user_score"));
            o.addProperty("distance", distance(from, a));
            out.add(o);
        }
        return out;
    }

    private Answer attraction(long id) {
        JsonObject a = byId("attractions", id);
        if (a == null) {
            return notFound();
        }
        JsonObject o = new JsonObject();
        o.add("id", a.get("id"));
        o.addProperty("name_zh_cn", str(a, "name"));
        for (String key : new String[] {"name_en", "image_url", "description", "tips_html", "user_score", "lat",
                "lng", "attraction_type"}) {
            if (a.has(key)) {
                o.add(key, a.get(key).deepCopy());
            }
        }
        List<JsonObject> trips = objects(a.getAsJsonArray("trips"));
        o.addProperty("photos_count", objects(a.getAsJsonArray("photos")).size());
        o.addProperty("attraction_trips_count", trips.size());
        // POIs of the same guide, counted by kind
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (JsonObject other : list("attractions")) {
            if (id(other) != id && lng(other, "destination_id") == lng(a, "destination_id")) {
                counts.merge(str(other, "type"), 1, Integer::sum);
            }
        }
        o.addProperty("attractions_count", counts.getOrDefault("attractions", 0));
        o.addProperty("activities_count", counts.getOrDefault("activities", 0));
        o.addProperty("restaurants_count", counts.getOrDefault("restaurants", 0));
        // trip tags: each names the trips (by node_id) it shows
        JsonArray tags = new JsonArray();
        for (JsonObject tag : objects(a.getAsJsonArray("tags"))) {
            JsonObject t = copy(tag, "node_ids");
            JsonArray contents = new JsonArray();
            for (JsonElement nodeId : tag.getAsJsonArray("node_ids")) {
                for (JsonObject trip : trips) {
                    if (lng(trip, "node_id") == nodeId.getAsLong()) {
                        contents.add(trip.deepCopy());
                    }
                }
            }
            t.add("attraction_contents", contents);
            tags.add(t);
        }
        o.add("attraction_trip_tags", tags);
        o.add("attractions", near(a, "attractions"));
        o.add("hotels", near(a, "hotels"));
        JsonObject guide = guide(lng(a, "destination_id"));
        if (guide != null) {
            o.add("destination", copy(guide, "children", "category"));
        }
        // the authors of its trips, once each
        Map<Long, JsonElement> users = new LinkedHashMap<Long, JsonElement>();
        for (JsonObject trip : trips) {
            JsonObject t = trip.getAsJsonObject("trip");
            if (t != null && t.has("user")) {
                users.putIfAbsent(id(t.getAsJsonObject("user")), t.get("user").deepCopy());
            }
        }
        JsonArray contributors = new JsonArray();
        users.values().forEach(contributors::add);
        o.add("contributors", contributors);
        return ok(o);
    }

    /** A page of the trips at an attraction; order "date" puts the latest trip first. */
    private Answer attractionTrips(long id, int page, String order) {
        JsonObject a = byId("attractions", id);
        if (a == null) {
            return notFound();
        }
        List<JsonElement> trips = new ArrayList<JsonElement>(objects(a.getAsJsonArray("trips")));
        if ("date".equals(order)) {
            trips.sort(Comparator.comparing((JsonElement t) -> startDate(t.getAsJsonObject())).reversed());
        }
        JsonObject o = new JsonObject();
        o.add("attraction_trips", page(trips, page));
        return ok(o);
    }

    private static String startDate(JsonObject attractionTrip) {
        JsonObject trip = attractionTrip.getAsJsonObject("trip");
        return trip == null ? "" : str(trip, "start_date");
    }

    private Answer photos(long id, int page) {
        JsonObject a = byId("attractions", id);
        if (a == null) {
            return notFound();
        }
        return ok(page(new ArrayList<JsonElement>(objects(a.getAsJsonArray("photos"))), page));
    }

    // ---------------------------------------------------------------- goods

    private JsonObject category(long id) {
        for (JsonObject c : list("item_categories")) {
            if (id(c) == id) {
                return c;
            }
        }
        return null;
    }

    /** The top-level category an item's category_id (a category or one of its children) falls in. */
    private long topCategory(long categoryId) {
        for (JsonObject c : list("item_categories")) {
            if (id(c) == categoryId) {
                return categoryId;
            }
            for (JsonObject child : objects(c.getAsJsonArray("children"))) {
                if (id(child) == categoryId) {
                    return id(c);
                }
            }
        }
        return -1;
    }

    /**
     * items.json?destination_id=&category_id=&page=&featured=true: a page of the guide's goods (of
     * that category or sub-category, featured only if asked), with the categories its goods are in.
     */
    private Answer items(Map<String, String> p) {
        long destinationId = longParam(p, "destination_id");
        if (guide(destinationId) == null) {
            return notFound();
        }
        Long categoryId = p.containsKey("category_id") ? longParam(p, "category_id") : null;
        boolean featured = "true".equals(p.get("featured"));
        List<JsonElement> rows = new ArrayList<JsonElement>();
        Set<Long> tops = new LinkedHashSet<Long>();
        for (JsonObject item : list("items")) {
            if (lng(item, "destination_id") != destinationId) {
                continue;
            }
            long cat = lng(item, "category_id");
            tops.add(topCategory(cat));
            if (categoryId != null && cat != categoryId && topCategory(cat) != categoryId) {
                continue;
            }
            if (featured && !(item.has("featured") && item.get("featured").getAsBoolean())) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[] {"id", "name", "price", "list_price", "image_url"}) {
                if (item.has(key)) {
                    row.add(key, item.get(key).deepCopy());
                }
            }
            rows.add(row);
        }
        JsonArray categories = new JsonArray();
        for (long top : tops) {
            JsonObject c = category(top);
            if (c != null) {
                categories.add(c.deepCopy());
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", page(rows, intParam(p, "page")));
        o.add("categories", categories);
        return ok(o);
    }

    /** One goods item, with the attractions it names (attraction_ids) filled in. */
    private Answer item(long id) {
        JsonObject item = byId("items", id);
        if (item == null) {
            return notFound();
        }
        JsonObject o = copy(item, "destination_id", "category_id", "featured", "attraction_ids");
        JsonArray attractions = new JsonArray();
        for (JsonElement attractionId : item.has("attraction_ids") ? item.getAsJsonArray("attraction_ids") : new JsonArray()) {
            JsonObject a = byId("attractions", attractionId.getAsLong());
            if (a == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[] {"id", "name", "image_url", "user_score"}) {
                if (a.has(key)) {
                    row.add(key, a.get(key).deepCopy());
                }
            }
            attractions.add(row);
        }
        o.add("attractions", attractions);
        return ok(o);
    }

    // ---------------------------------------------------------------- tools

    /** Every ordered pair of the currencies in currency_rates (each a value in one common unit). */
    private JsonArray exchanges() {
        JsonArray out = new JsonArray();
        JsonObject rates = data.has("currency_rates") ? data.getAsJsonObject("currency_rates") : new JsonObject();
        for (Map.Entry<String, JsonElement> from : rates.entrySet()) {
            for (Map.Entry<String, JsonElement> to : rates.entrySet()) {
                if (from.getKey().equals(to.getKey())) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("from_currency", from.getKey());
                o.addProperty("to_currency", to.getKey());
                double rate = from.getValue().getAsDouble() / to.getValue().getAsDouble();
                o.addProperty("exchange_rate", Double.parseDouble(String.format(java.util.Locale.US, "%.6g", rate)));
                out.add(o);
            }
        }
        return out;
    }

    private Answer feedback(Map<String, String> p) {
        String text = p.get("text");
        if (text == null || text.trim().isEmpty()) {
            return error(422, "text is required");
        }
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("contact", p.get("contact"));
        synchronized (feedbacks) {
            o.addProperty("id", feedbacks.size() + 1);
            feedbacks.add(o);
        }
        return new Answer(201, o);
    }

    /**
     * Translates each line of q with the data file's word list ("words": entries keyed by language
     * code), longest known word first; unknown text stays as it is. from "auto" takes the language
     * whose words cover most of q. Answers {from, to, trans_result: [{src, dst}]}, or an
     * {error_code, error_msg} body when q or to is missing.
     */
    JsonObject translate(String q, String from, String to) {
        JsonObject o = new JsonObject();
        if (q == null || q.trim().isEmpty() || to == null || to.isEmpty()) {
            o.addProperty("error_code", "54000");
            o.addProperty("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
            return o;
        }
        List<JsonObject> words = list("words");
        String source = from == null || from.isEmpty() || "auto".equals(from) ? detect(q, words) : from;
        JsonArray results = new JsonArray();
        for (String line : q.split("\n")) {
            JsonObject r = new JsonObject();
            r.addProperty("src", line);
            r.addProperty("dst", translateLine(line, source, to, words));
            results.add(r);
        }
        o.addProperty("from", source);
        o.addProperty("to", to);
        o.add("trans_result", results);
        return o;
    }

    private static String detect(String q, List<JsonObject> words) {
        String best = "en";
        int bestCovered = 0;
        Set<String> languages = new LinkedHashSet<String>();
        for (JsonObject w : words) {
            languages.addAll(w.keySet());
        }
        for (String lang : languages) {
            int covered = q.length() - untranslated(q, lang, words);
            if (covered > bestCovered) {
                best = lang;
                bestCovered = covered;
            }
        }
        return best;
    }

    private static int untranslated(String q, String lang, List<JsonObject> words) {
        int left = 0;
        for (int i = 0; i < q.length();) {
            JsonObject w = longestAt(q, i, lang, words);
            if (w == null) {
                left++;
                i++;
            } else {
                i += str(w, lang).length();
            }
        }
        return left;
    }

    private static JsonObject longestAt(String q, int i, String lang, List<JsonObject> words) {
        JsonObject best = null;
        int bestLength = 0;
        for (JsonObject w : words) {
            String text = str(w, lang);
            if (text.length() > bestLength && q.regionMatches(true, i, text, 0, text.length())) {
                best = w;
                bestLength = text.length();
            }
        }
        return best;
    }

    private static String translateLine(String line, String from, String to, List<JsonObject> words) {
        if (from.equals(to)) {
            return line;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < line.length();) {
            JsonObject w = longestAt(line, i, from, words);
            if (w == null) {
                out.append(line.charAt(i++));
                continue;
            }
            String dst = w.has(to) ? str(w, to) : str(w, from);
            // words of a spaced language keep apart when joined
            if (out.length() > 0 && !dst.isEmpty() && Character.isLetterOrDigit(out.charAt(out.length() - 1))
                    && Character.isLetterOrDigit(dst.charAt(0)) && dst.charAt(0) < 0x3000) {
                out.append(' ');
            }
            out.append(dst);
            i += str(w, from).length();
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- helpers

    private static Answer ok(JsonElement body) {
        return new Answer(200, body);
    }

    private static Answer notFound() {
        return error(404, "not found");
    }

    private static Answer error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return new Answer(status, o);
    }

    /** Page n (from 1; below 1 counts as 1) of PAGE_SIZE rows; past the end it is empty. */
    private static JsonArray page(List<JsonElement> rows, int page) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private List<JsonObject> list(String key) {
        return objects(data.has(key) ? data.getAsJsonArray(key) : null);
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (array != null) {
            for (JsonElement e : array) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject byId(String key, long id) {
        for (JsonObject o : list(key)) {
            if (id(o) == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray out = new JsonArray();
        out.add(e);
        return out;
    }

    private static JsonObject copy(JsonObject o, String... drop) {
        JsonObject out = o.deepCopy();
        for (String key : drop) {
            out.remove(key);
        }
        return out;
    }

    private static long id(JsonObject o) {
        return lng(o, "id");
    }

    private static long lng(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : Long.MIN_VALUE;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long longParam(Map<String, String> p, String key) {
        try {
            return Long.parseLong(p.get(key));
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
