/*
 * Serves made-up pages for the manga sites, chosen by host. Manga and chapter pages are built from
 * fixed templates. Name, cover and chapter count come from Backend.titles, matched by slug, and
 * every image is a generated PNG. Unlike the real sites, any slug gets a manga page, so an unknown
 * slug still yields a three-chapter manga instead of a missing page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the nine manga sites the parsers read: for each site a manga page and its
 * chapter pages, laid out as that parser's selectors read them (class strings exactly as the
 * parser writes them), MangaDex's chapter API, mangadog's chapter-list API and small generated
 * PNGs (any path ending in .png/.jpg on a site host). A manga is known by its slug: name, cover
 * and chapter count come from the titles.json entry whose url ends in that slug on that host, else
 * from the slug (3 chapters). Chapters 1..count exist; any other chapter number gets 404.
 * Each site root "/" lists that site's titles.
 */
public class Sites {
    static final int IMAGES = 3;
    static final String YO_IMG = "<img class=\"wp-manga-chapter-img\" src=\"%s\">";

    /** A manga of a site: display name, cover url, number of chapters. */
    static class Manga {
        String slug, name, cover, url;
        int chapters = 3;
    }

    public static boolean handle(HttpExchange ex, String host, String path) throws IOException {
        host = host.startsWith("www.") && !host.equals("www.oremanga.com") ? host.substring(4) : host;
        if (path.matches(".*\\.(png|jpg)")) {
            return image(ex, path);
        }
        String html;
        Matcher m;
        // A manga page is titled with the manga's name, as a real site's page is; others with the host.
        Manga g = null;
        switch (host) {
            case "mangadog.club":
                if ((m = match("/detail/([^/]+)/(\\d+)\\.html", path)) != null) {
                    g = manga(host, m.group(1));
                    html = "<div class=\"col-sm-12\"><div class=\"col-sm-4 col-xs-12 text-center\"><img src=\"" + g.cover
                            + "\"></div><h1>" + g.name + "</h1></div><div class=\"chapter_list_tpl\"></div>";
                } else if (path.equals("/index/detail/getChapterListOut")) {
                    String id = StubServer.params(ex).get("comic_id");
                    g = manga(host, "comic-" + id);
                    JsonArray list = new JsonArray();
                    for (int i = 1; i <= g.chapters; i++) {
                        JsonObject c = new JsonObject();
                        c.addProperty("name", "Chapter " + i);
                        c.addProperty("id", id + "0" + i);
                        c.addProperty("search_name", "chapter-" + i);
                        c.addProperty("comic_id", id);
                        c.addProperty("comic_search_name", g.slug);
                        list.add(c);
                    }
                    JsonObject data = new JsonObject();
                    data.add("data", list);
                    JsonObject root = new JsonObject();
                    root.add("data", data);
                    StubServer.send(ex, 200, "application/json", root.toString().getBytes(StandardCharsets.UTF_8));
                    return true;
                } else if ((m = match("/read/([^/]+)/chapter-(\\d+)/\\d+\\.html", path)) != null && exists(host, m)) {
                    html = "<div class=\"main-content\"><div id=\"all\">" + images(host, m, 1, "<img data-src=\"%s\">") + "</div></div>";
                } else return root(ex, host, path);
                break;
            case "manganelo.com":
            case "mangawk.com":
                if ((m = match(host.equals("mangawk.com") ? "/read-(.+?)" : "/manga/([^/]+)", path)) != null && !path.contains("-chap-")) {
                    g = manga(host, m.group(1));
                    StringBuilder li = new StringBuilder();
                    for (int i = g.chapters; i >= 1; i--) {
                        String href = host.equals("mangawk.com") ? "https://mangawk.com/read-" + g.slug + "-chap-" + i
                                : "/chapter/" + g.slug + "/chapter_" + i;
                        li.append("<li><a href=\"").append(href).append("\">Chapter ").append(i).append("</a></li>");
                    }
                    html = "<div class=\"panel-breadcrumb\"><a href=\"/\">Home</a><a href=\"" + path + "\">" + g.name + "</a></div>"
                            + "<div class=\"panel-story-info\"><span class=\"info-image\"><img class=\"img-loading\" src=\"" + g.cover + "\"></span>"
                            + "<div class=\"story-info-right\"><h1>" + g.name + "</h1></div></div>"
                            + "<div class=\"row-content-chapter\"><ul>" + li + "</ul></div>";
                } else if ((m = match(host.equals("mangawk.com") ? "/read-(.+)-chap-(\\d+)" : "/chapter/([^/]+)/chapter_(\\d+)", path)) != null
                        && exists(host, m)) {
                    html = "<div class=\"container-chapter-reader\">" + images(host, m, 1, "<img src=\"%s\">") + "</div>";
                } else return root(ex, host, path);
                break;
            case "mangakakalot.com":
                if ((m = match("/manga/([^/]+)", path)) != null) {
                    g = manga(host, m.group(1));
                    StringBuilder rows = new StringBuilder();
                    for (int i = g.chapters; i >= 1; i--) {
                        rows.append("<div class=\"row\"><span><a href=\"/chapter/").append(g.slug).append("/chapter_").append(i)
                                .append("\">Chapter ").append(i).append("</a></span></div>");
                    }
                    html = "<div class=\"leftCol\"><div class=\"manga-info-top\"><div class=\"manga-info-pic\"><img src=\"" + g.cover
                            + "\"></div><ul class=\"manga-info-text\"><li><h1>" + g.name + "</h1></li></ul></div>"
                            + "<div class=\"chapter-list\">" + rows + "</div></div>";
                } else if ((m = match("/chapter/([^/]+)/chapter_(\\d+)", path)) != null && exists(host, m)) {
                    html = "<div id=\"vungdoc\">" + images(host, m, 1, "<img src=\"%s\">") + "</div>";
                } else return root(ex, host, path);
                break;
            case "mangadex.org":
                if ((m = match("/title/(\\d+)/([^/]+)", path)) != null) {
                    g = manga(host, m.group(2));
                    StringBuilder rows = new StringBuilder();
                    for (int i = g.chapters; i >= 1; i--) {
                        rows.append("<div class=\"row no-gutters\"><a class=\"text-truncate\" href=\"/chapter/")
                                .append(Integer.parseInt(m.group(1)) * 1000 + i).append("\">Chapter ").append(i).append("</a></div>");
                    }
                    html = "<div id=\"content\"><div class=\"card mb-3\"><h6 class=\"card-header\"><span class=\"mx-1\">" + g.name
                            + "</span></h6><img src=\"" + g.cover + "\"></div><div class=\"edit tab-content\">" + rows + "</div></div>";
                } else if (path.equals("/api")) {
                    Map<String, String> p = StubServer.params(ex);
                    int chapter = Integer.parseInt(p.get("id"));
                    g = dexManga(chapter / 1000);
                    if (!"chapter".equals(p.get("type")) || g == null || chapter % 1000 < 1 || chapter % 1000 > g.chapters) {
                        return false;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("hash", g.slug + "-" + chapter % 1000);
                    o.addProperty("server", "/data/");
                    JsonArray pages = new JsonArray();
                    for (int i = 1; i <= IMAGES; i++) pages.add("x" + i + ".png");
                    o.add("page_array", pages);
                    StubServer.send(ex, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
                    return true;
                } else return root(ex, host, path);
                break;
            case "mangazuki.online":
            case "yomanga.info":
            case "komikmanga.com": {
                String base = "https://" + host + (host.equals("mangazuki.online") ? "/mangas/" : "/manga/");
                String chapterPath = host.equals("komikmanga.com") ? "/(\\d+)/?" : "/chapter-(\\d+)/?";
                if ((m = match(base.substring(8 + host.length()) + "([^/]+)/?", path)) != null) {
                    g = manga(host, m.group(1));
                    StringBuilder li = new StringBuilder();
                    for (int i = g.chapters; i >= 1; i--) {
                        // komikmanga links its chapters by path alone
                        String a = "<a href=\"" + (host.equals("komikmanga.com") ? "/manga/" + g.slug + "/" + i : base + g.slug + "/chapter-" + i + "/")
                                + "\">Chapter " + i + "</a>";
                        li.append(host.equals("mangazuki.online") ? "<li class=\"wp-manga-chapter\">" + a + "</li>"
                                : host.equals("komikmanga.com") ? "<li><h5 class=\"chapter-title-rtl\">" + a + "</h5></li>" : "<li>" + a + "</li>");
                    }
                    html = host.equals("komikmanga.com")
                            ? "<img class=\"img-responsive\" src=\"" + g.cover + "\"><h2 class=\"widget-title\">" + g.name
                            + "</h2><ul class=\"chapters\">" + li + "</ul>"
                            : "<div class=\"post-title\"><h1>" + g.name + "</h1></div><div class=\"summary_image\"><a href=\"" + base + g.slug
                            + "/\"><img data-src=\"" + g.cover + "\" srcset=\"" + g.cover + " 193w, " + g.cover + " 350w\"></a></div>"
                            + "<ul class=\"main version-chap\">" + li + "</ul>";
                } else if ((m = match(base.substring(8 + host.length()) + "([^/]+)" + chapterPath, path)) != null && exists(host, m)) {
                    html = host.equals("komikmanga.com") ? "<div id=\"all\">" + images(host, m, 1, "<img data-src=\"%s\">") + "</div>"
                            : host.equals("mangazuki.online") ? images(host, m, 1, "<div class=\"page-break \"><img src=\" %s \"></div>")
                            : yoPager(m.group(1), m.group(2)) + images(host, m, 1, YO_IMG);
                } else if (host.equals("yomanga.info") && (m = match("/manga/([^/]+)/chapter-(\\d+)/p/([23])/?", path)) != null && exists(host, m)) {
                    // the chapter's last page only closes it, with no images
                    html = yoPager(m.group(1), m.group(2)) + (m.group(3).equals("2") ? images(host, m, 2, YO_IMG) : "<p>End of chapter</p>");
                } else return root(ex, host, path);
                break;
            }
            case "www.oremanga.com":
                if ((m = match("/(.+)-ตอนที่-(\\d+)\\.html", path)) != null) {
                    if (!exists(host, m)) return false;
                    html = "<ul id=\"alphabet_detail\">" + images(host, m, 1, "<li><img src=\"%s\"></li>") + "</ul>";
                } else if ((m = match("/([^/]+)", path)) != null) {
                    g = manga(host, m.group(1));
                    StringBuilder rows = new StringBuilder();
                    for (int i = g.chapters; i >= 1; i--) {
                        rows.append("<div class=\"row reset-margin\" id=\"normalthread_").append(i).append("\"><div id=\"thread_").append(i)
                                .append("\"><a href=\"http://www.oremanga.com/").append(g.slug).append("-ตอนที่-").append(i).append(".html\">")
                                .append(g.name).append(" ตอนที่ ").append(i).append("</a></div></div>");
                    }
                    html = "<div class=\"visible-xs-inline col-xs-12 text-center ore-category-cover-mobile\"><img src=\"" + g.cover
                            + "\" title=\"" + g.name + "\"></div>" + rows + "<div class=\"pages\"><a href=\"http://www.oremanga.com/"
                            + g.slug + "\">1</a></div>";
                } else return root(ex, host, path);
                break;
            default:
                return false;
        }
        page(ex, g == null ? host : g.name, html);
        return true;
    }

    static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /** The manga of that slug on that host, from titles.json when listed there. */
    static Manga manga(String host, String slug) {
        Manga g = new Manga();
        g.slug = slug;
        g.name = Character.toUpperCase(slug.charAt(0)) + slug.substring(1).replace('-', ' ');
        g.cover = "https://" + host + "/img/" + slug + "/cover.png";
        for (JsonObject t : Backend.titles) {
            String url = t.get("url").getAsString().replaceAll("/$", "");
            if (url.contains("//" + host + "/") && url.endsWith("/" + slug)
                    || host.equals("mangawk.com") && url.endsWith("/read-" + slug)) {
                g.name = t.get("name").getAsString();
                g.cover = t.get("image").getAsString();
                g.url = t.get("url").getAsString();
                Matcher n = Pattern.compile("(\\d+)").matcher(t.get("chapter_name").getAsString());
                // The count is capped at 12, so a chapter_name of "Chapter 40" still gives
                // chapters 1..12 only, and a chapter_name with no digits gives 3.
                g.chapters = n.find() ? Math.min(12, Integer.parseInt(n.group(1))) : 3;
            }
        }
        return g;
    }

    static Manga dexManga(int id) {
        for (JsonObject t : Backend.titles) {
            Matcher m = Pattern.compile("//mangadex\\.org/title/" + id + "/([^/]+)").matcher(t.get("url").getAsString());
            if (m.find()) return manga("mangadex.org", m.group(1));
        }
        return manga("mangadex.org", "title-" + id);
    }

    /** Group 1 is the slug and group 2 a chapter number of that manga. */
    static boolean exists(String host, Matcher m) {
        int n = Integer.parseInt(m.group(2));
        return n >= 1 && n <= manga(host, m.group(1)).chapters;
    }

    /** The images of one page of a chapter (yomanga's chapters have three pages, the last without images). */
    static String images(String host, Matcher m, int page, String img) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= IMAGES; i++) {
            b.append(String.format(img, "https://" + host + "/img/" + m.group(1) + "/" + m.group(2) + "/" + page + "-" + i + ".png"));
        }
        // a placeholder the page's script would fill, with no source yet
        return b.append("<img alt=\"loading\">").toString();
    }

    static String yoPager(String slug, String chapter) {
        String url = "https://yomanga.info/manga/" + slug + "/chapter-" + chapter + "/";
        return "<select id=\"single-pager\"><option data-redirect=\"" + url + "\">1</option><option data-redirect=\"" + url
                + "p/2/\">2</option><option data-redirect=\"" + url + "p/3/\">3</option></select>";
    }

    /** A site's home page: links to its titles. */
    static boolean root(HttpExchange ex, String host, String path) throws IOException {
        if (!path.equals("/")) return false;
        StringBuilder b = new StringBuilder("<h1>" + host + "</h1><ul>");
        for (JsonObject t : Backend.titles) {
            if (t.get("url").getAsString().contains("//" + host + "/") || t.get("url").getAsString().contains("//www." + host + "/")) {
                b.append("<li><a href=\"").append(t.get("url").getAsString()).append("\">").append(t.get("name").getAsString()).append("</a></li>");
            }
        }
        page(ex, host, b.append("</ul>").toString());
        return true;
    }

    static void page(HttpExchange ex, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A small PNG whose colour follows the path. */
    static boolean image(HttpExchange ex, String path) throws IOException {
        // No real page art is served. Each picture is 8 by 12 pixels: its top ten rows take one
        // colour from the path's hash and its bottom two rows are white.
        BufferedImage img = new BufferedImage(8, 12, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 8; x++) for (int y = 0; y < 12; y++) img.setRGB(x, y, y < 10 ? rgb : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StubServer.send(ex, 200, "image/png", out.toByteArray());
        return true;
    }
}
