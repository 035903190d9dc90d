package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (backend.example, api.example, browser-app.example). Every answer
 * is computed from stubs/server/titles.json: "titles" (id, type Manga|Anime, name, url, image,
 * chapter_name, tags, comic_rated, comic_score, updated_days) and "versions" (version_code,
 * version_name, update_info). Replies use the envelope {"code","msg","data","extraString"} that
 * ResultBuild reads; every /api/browser/ request must carry user_id. State (favourites per
 * user_id, download reports, help messages) is kept in memory; {@link #reset()} clears it and the
 * server's list of requests.
 *
 * Pages named by the data: a manga's "url" is a page on a stand-in manga site that {@link Sites}
 * serves (manganelo.com/manga/SLUG, mangakakalot.com/manga/SLUG, mangadex.org/title/ID/SLUG,
 * komikmanga.com/manga/SLUG/, www.oremanga.com/SLUG, yomanga.info/manga/SLUG/,
 * mangazuki.online/mangas/SLUG/). This class serves the covers https://browser-app.example/covers/SLUG.png
 * (generated PNGs) and the anime pages https://browser-app.example/detail/SLUG; any other path on
 * a backend host falls through to Sites.
 *
 * Rules: lists are of the asked type. Recommend/index leaves out the user's favourites and puts first
 * the titles sharing most tags with them, then by score; Recommend/search puts the titles whose name
 * contains the keyword (or with that tag) first, then the others sharing a tag with them. They page 8
 * and 20 at a time (the similar grid asks for more only past 15): down_id lists the ids already sent,
 * which count as sent pages, and extraString answers down_id plus this page's ids. search (POST) and
 * tips match names (case-insensitive); Rankings keeps the titles with every named tag (unknown names
 * such as "All" are ignored) updated within the rank (daily 1 day, weekly 7, all), by score, 5 a page.
 * Collectstate answers code 1 when the user has favourites of the type, else 0; collect/del answers
 * 404 for a url not in the favourites.
 */
public class Backend {
    static final int PAGE_RECOMMEND = 8, PAGE_SIMILAR = 20, PAGE_SEARCH = 10, PAGE_RANK = 5;
    static final String APK_URL = "https://browser-app.example/queue/apk/Downurl";
    static final Gson GSON = new Gson();
    static final List<JsonObject> titles = new ArrayList<>();
    static final List<JsonObject> versions = new ArrayList<>();
    /** user_id -> (comic_url -> type), oldest first. */
    public static final Map<String, LinkedHashMap<String, String>> favourites = new HashMap<>();
    /** user_id -> reported comic_urls. */
    public static final Map<String, List<String>> downloads = new HashMap<>();
    /** Help messages as posted (email, subject, msg). */
    public static final List<Map<String, String>> helpMessages = Collections.synchronizedList(new ArrayList<>());

    static {
        try {
            File file = new File(System.getProperty("stubserver.dir", "stubs/server"), "titles.json");
            JsonObject root = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
            root.getAsJsonArray("titles").forEach(e -> titles.add(e.getAsJsonObject()));
            root.getAsJsonArray("versions").forEach(e -> versions.add(e.getAsJsonObject()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void reset() {
        favourites.clear();
        downloads.clear();
        helpMessages.clear();
        StubServer.requests.clear();
    }

    static synchronized boolean handle(HttpExchange ex, String host, String path) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String post = ex.getRequestMethod().equals("POST") ? "POST " : "GET ";
        if (host.equals("backend.example") && path.startsWith("/api/browser/")) {
            String user = p.get("user_id");
            if (user == null || user.isEmpty()) {
                return reply(ex, 400, "user_id is required", null, null);
            }
            String type = p.get("type");
            if (type != null && !type.equals("Manga") && !type.equals("Anime")) {
                return reply(ex, 400, "unknown type " + type, null, null);
            }
            LinkedHashMap<String, String> favs = favourites.computeIfAbsent(user, k -> new LinkedHashMap<>());
            String url = p.get("comic_url");
            switch (post + path.substring("/api/browser/".length())) {
                case "GET Recommend/index":
                    return paged(ex, sorted(filter(ofType(type), t -> !favs.containsKey(str(t, "url"))), byShared(favs, type)), p, PAGE_RECOMMEND);
                case "GET Recommend/search":
                    return paged(ex, similar(ofType(type), p.get("keyword")), p, PAGE_SIMILAR);
                case "POST search": {
                    if (empty(p.get("keyword"))) return reply(ex, 400, "keyword is required", null, null);
                    List<JsonObject> found = sorted(filter(ofType(type), nameHas(p.get("keyword"))), null);
                    return reply(ex, 200, "ok", page(found, number(p.get("page")), PAGE_SEARCH), null);
                }
                case "GET search/tips": {
                    List<Map<String, String>> names = new ArrayList<>();
                    for (JsonObject t : filter(ofType(type), nameHas(p.get("keyword")))) {
                        if (names.size() < 8) names.add(Collections.singletonMap("name", str(t, "name")));
                    }
                    return reply(ex, 200, "ok", names, null);
                }
                case "GET Tags/index":
                    return reply(ex, 200, "ok", tags(type).stream().map(t -> Collections.singletonMap("name", t)).collect(Collectors.toList()), null);
                case "GET Rankings/index":
                    return ranking(ex, type, p);
                case "GET collect": {
                    List<JsonObject> list = new ArrayList<>();
                    favs.forEach((u, t) -> {
                        if (t.equals(type)) list.add(0, item(u));
                    });
                    return reply(ex, 200, "ok", list, null);
                }
                case "GET collect/add":
                    if (empty(url) || type == null) return reply(ex, 400, "comic_url and type are required", null, null);
                    favs.remove(url);
                    favs.put(url, type);
                    return reply(ex, 200, "added", Collections.singletonMap("state", 1), null);
                case "GET collect/del":
                    if (favs.remove(url) == null) return reply(ex, 404, "not in favourites", null, null);
                    return reply(ex, 200, "removed", Collections.singletonMap("state", 0), null);
                case "GET CollectQuery":
                    if (empty(url)) return reply(ex, 400, "comic_url is required", null, null);
                    return reply(ex, 200, "ok", Collections.singletonMap("state", favs.containsKey(url) ? 1 : 0), null);
                case "GET Collectstate/index": {
                    long n = favs.values().stream().filter(t -> t.equals(type)).count();
                    return reply(ex, n > 0 ? 1 : 0, n > 0 ? "has favourites" : "no favourites", n, null);
                }
                case "GET Download/add": {
                    if (empty(url)) return reply(ex, 400, "comic_url is required", null, null);
                    List<String> list = downloads.computeIfAbsent(user, k -> new ArrayList<>());
                    list.add(url);
                    return reply(ex, 200, "recorded", Collections.singletonMap("count", list.size()), null);
                }
                case "GET Versionupdate": {
                    JsonObject v = versions.stream().max(Comparator.comparingInt(o -> o.get("version_code").getAsInt())).get().deepCopy();
                    v.addProperty("app_name", p.get("app_name"));
                    v.addProperty("apk_url", APK_URL);
                    return reply(ex, 200, "ok", v, null);
                }
            }
            return false;
        }
        if (host.equals("api.example") && (post + path).equals("POST /pay/ems.Index/index")) {
            if (empty(p.get("msg"))) return reply(ex, 400, "msg is required", null, null);
            helpMessages.add(p);
            return reply(ex, 200, "sent", null, null);
        }
        if (!host.equals("browser-app.example")) {
            return false;
        }
        if ((post + path).equals("POST /index/keywordsearch/index")) {
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonObject t : filter(titles, nameHas(p.get("query")))) {
                URI u = URI.create(str(t, "url"));
                Map<String, String> s = new LinkedHashMap<>();
                s.put("value", str(t, "name"));
                s.put("data", u.getRawPath());
                s.put("baseUrl", u.getScheme() + "://" + u.getHost());
                list.add(s);
            }
            StubServer.send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(Collections.singletonMap("suggestions", list)).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.equals("/queue/apk/Downurl")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(GSON.toJson(versions.get(versions.size() - 1)).getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"app-release.apk\"");
            StubServer.send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
            return true;
        }
        for (JsonObject t : titles) {
            String page = "https://" + host + path;
            if (page.equals(str(t, "image"))) {
                BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB(str(t, "name").hashCode() % 360 / 360f, 0.5f, 0.8f);
                for (int x = 0; x < 60; x++) for (int y = 0; y < 80; y++) img.setRGB(x, y, y < 60 ? rgb : 0x333333);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                StubServer.send(ex, 200, "image/png", out.toByteArray());
                return true;
            }
            if (page.equals(str(t, "url"))) {
                String html = "<html><head><title>" + str(t, "name") + "</title></head><body><h1>" + str(t, "name")
                        + "</h1><img src=\"" + str(t, "image") + "\"><p>" + str(t, "chapter_name") + "</p><p>"
                        + String.join(", ", tagsOf(t)) + "</p></body></html>";
                StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return true;
            }
        }
        return false;
    }

    /** Skips the ids in down_id, counts them as already delivered, and answers the next down_id. */
    static boolean paged(HttpExchange ex, List<JsonObject> list, Map<String, String> p, int size) throws IOException {
        Set<String> sent = new LinkedHashSet<>();
        for (String id : p.getOrDefault("down_id", "").split(",")) {
            if (!id.trim().isEmpty()) sent.add(id.trim());
        }
        List<JsonObject> rest = filter(list, t -> !sent.contains(str(t, "id")));
        int skip = Math.max(0, (Math.max(1, number(p.get("page"))) - 1) * size - (list.size() - rest.size()));
        List<JsonObject> out = rest.subList(Math.min(skip, rest.size()), Math.min(skip + size, rest.size()));
        out.forEach(t -> sent.add(str(t, "id")));
        return reply(ex, 200, out.isEmpty() ? "no more" : "ok", out, String.join(",", sent));
    }

    static boolean ranking(HttpExchange ex, String type, Map<String, String> p) throws IOException {
        String rank = p.getOrDefault("rank", "all");
        int days = rank.equals("daily") ? 1 : rank.equals("weekly") ? 7 : rank.equals("all") ? Integer.MAX_VALUE : -1;
        if (days < 0) return reply(ex, 400, "unknown rank " + rank, null, null);
        List<String> wanted = new ArrayList<>(Arrays.asList(p.getOrDefault("tags", "").split(",")));
        wanted.retainAll(tags(type));
        List<JsonObject> list = filter(ofType(type), t -> t.get("updated_days").getAsInt() <= days && tagsOf(t).containsAll(wanted));
        list.sort(Comparator.comparingDouble((JsonObject t) -> -Double.parseDouble(str(t, "comic_score")))
                .thenComparingInt(t -> -Integer.parseInt(str(t, "comic_rated"))));
        return reply(ex, 200, "ok", page(list, number(p.get("page")), PAGE_RANK), null);
    }

    /** Titles whose name or a tag matches the keyword first, then the others sharing a tag with them. */
    static List<JsonObject> similar(List<JsonObject> list, String keyword) {
        if (empty(keyword)) return sorted(list, null);
        List<JsonObject> seeds = sorted(filter(list, nameHas(keyword).or(t -> tagsOf(t).stream().anyMatch(keyword::equalsIgnoreCase))), null);
        Set<String> seedTags = new TreeSet<>();
        seeds.forEach(t -> seedTags.addAll(tagsOf(t)));
        List<JsonObject> out = new ArrayList<>(seeds);
        out.addAll(sorted(filter(list, t -> !seeds.contains(t) && shared(t, seedTags) > 0), t -> shared(t, seedTags)));
        return out;
    }

    /** Sorted by the given weight (high first), then by score. */
    static List<JsonObject> sorted(List<JsonObject> list, java.util.function.ToIntFunction<JsonObject> weight) {
        List<JsonObject> out = new ArrayList<>(list);
        Comparator<JsonObject> byScore = Comparator.comparingDouble(t -> -Double.parseDouble(str(t, "comic_score")));
        out.sort(weight == null ? byScore : Comparator.comparingInt((JsonObject t) -> -weight.applyAsInt(t)).thenComparing(byScore));
        return out;
    }

    /** Weight of a title by the tags it shares with the user's favourites of the type. */
    static java.util.function.ToIntFunction<JsonObject> byShared(Map<String, String> favs, String type) {
        Set<String> liked = new TreeSet<>();
        favs.forEach((u, t) -> {
            if (t.equals(type)) liked.addAll(tagsOf(item(u)));
        });
        return t -> shared(t, liked);
    }

    static int shared(JsonObject t, Set<String> tags) {
        return (int) tagsOf(t).stream().filter(tags::contains).count();
    }

    static List<JsonObject> page(List<JsonObject> list, int page, int size) {
        int from = (Math.max(1, page) - 1) * size;
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    static List<JsonObject> ofType(String type) {
        return filter(titles, t -> str(t, "type").equals(type));
    }

    static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    static Predicate<JsonObject> nameHas(String keyword) {
        return t -> !empty(keyword) && str(t, "name").toLowerCase().contains(keyword.toLowerCase());
    }

    static TreeSet<String> tags(String type) {
        TreeSet<String> set = new TreeSet<>();
        ofType(type).forEach(t -> set.addAll(tagsOf(t)));
        return set;
    }

    static List<String> tagsOf(JsonObject t) {
        List<String> list = new ArrayList<>();
        JsonArray a = t.getAsJsonArray("tags");
        if (a != null) a.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    /** The title with this url, or a bare item named after the url's last part. */
    static JsonObject item(String url) {
        for (JsonObject t : titles) {
            if (str(t, "url").equals(url)) return t;
        }
        JsonObject o = new JsonObject();
        String[] parts = url.replaceAll("/+$", "").split("/");
        o.addProperty("name", parts[parts.length - 1]);
        o.addProperty("url", url);
        o.addProperty("image", "");
        o.addProperty("chapter_name", "");
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 1;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean reply(HttpExchange ex, int code, String msg, Object data, String extra) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        if (extra != null) o.addProperty("extraString", extra);
        StubServer.send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        return true;
    }
}
