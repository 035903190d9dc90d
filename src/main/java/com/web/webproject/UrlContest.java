/*
 * Holds only public static final string constants: page prefixes for downloads and favorites, site
 * roots, a home page, an update endpoint, and relative storage path parts.
 */
package com.web.webproject;

import java.io.File;

public class UrlContest {
    /**
     * Some prefixes carry a scheme and others begin at the host or path, so a startsWith test
     * against a full URL cannot match the bare ones.
     */
    public static final String downloadUrl_mangadog = "ma dsaf il/";
    public static final String downloadUrl_mangadex="https://mangadex.org/title";
    public static final String downloadUrl_manganelo="https://manganelo.com/manga";
    public static final String downloadUrl_kakalot="https://mangakakalot.com/manga";
    public static final String downloadUrl_wk="mangawk.com/read-";
    public static final String downloadUrl_yoinfo="yomanga.info/manga/";
    public static final String downloadUrl_zuki="mangazuki.online/mangas/";
    public static final String downloadUrl_kamik="https://komikmanga.com/manga/";
    public static final String downloadUrl_ore="http://www.oremanga.com/";
    /**
     * The entries ending in 2 cover a second path form, "read", on the same host as the entry with
     * the "manga" path.
     */
    public static final String downloadUrl_manganelo2="https://manganelo.com/read";
    public static final String downloadUrl_kakalot2="https://mangakakalot.com/read";
    public static final String downloadUrl_mangadex2="https://mangadex.org/manga";

    /**
     * Several favorite prefixes equal download prefixes character for character, for example
     * favoriteUrl_manganelo and downloadUrl_manganelo.
     */
    public static final String favoriteUrl_mangadog = "browser-app.example/detail/";
    public static final String favoriteUrl_manganelo="https://manganelo.com/manga";
    public static final String favoriteUrl_kakalot="https://mangakakalot.com/manga";
    public static final String favoriteUrl_mangadex="https://mangadex.org/title";
    public static final String favoriteUrl_info="https://yomanga.info/manga";
    public static final String favoriteUrl_zuki="https://www.mangazuki.online/manga/";
    public static final String favoriteUrl_bat="https://mangabat.com/manga/";
    public static final String favoriteUrl_mangakakalot2="https://mangakakalot.com/read";
    public static final String favoriteUrl_mangakakalot="https://mangakakalot.com/";
    public static final String favoriteUrl_kamik="https://komikmanga.com/manga/";
    public static final String favoriteUrl_ore="http://www.oremanga.com/";

    public static final String URL_mangadex="https://mangadex.org";
    public static final String URL_manganelo="https://manganelo.com";
    public static final String URL_mangakakalot="https://mangakakalot.com";
    public static final String URL_mangazuki="mangazuki.online";
    public static final String URL_mangadog="browser-app.example";

    public static final String HomeURL="https://www.google.com/";
    public static final String updataURL="https://browser-app.example/queue/apk/Downurl";
    public static final String FilePath="download";
    /**
     * Joined with File.separator, so on Android this reads as "download/" followed by a subfolder
     * name; it is relative with no leading separator, so a root has to be prepended to it.
     */
    public static final String downLoadPath="download"+File.separator+"mangadog";
    public static final String downLoadFilePath="download"+File.separator+"mangadog_file";
    /**
     * File name only; no directory is attached.
     */
    public static final String jsonName="data.json";
}
