/*
 * Builds fixed lists of UrlBeann entries, each a display name, a start URL and a mipmap icon
 * resource, for two groups of links. Each call constructs a fresh ArrayList, so callers may sort
 * or edit the result without affecting later calls.
 */
package com.web.webproject.utils;

import com.web.mdbrowser.R;
import com.web.webproject.Bean.UrlBeann;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页固定链接: 下载站, 论坛
 */
public class HomeHelp {

    /**
     * Returns six entries in insertion order; to add one, append a UrlBeann whose icon exists in
     * R.mipmap.
     */
    public List<UrlBeann> getDownUrl() {
        List<UrlBeann> list = new ArrayList<>();
        list.add(new UrlBeann("FzMovies", "https://fzmovies.net/", R.mipmap.fzmovies));
        list.add(new UrlBeann("NetNaija", "https://www.thenetnaija.com/", R.mipmap.netnaija));
        list.add(new UrlBeann("9jaflaver", "https://9jaflaver.com/", R.mipmap.jalaver9));
        list.add(new UrlBeann("TvShows4Mobile", "http://tvshows4mobile.com/s", R.mipmap.tvshows));
        list.add(new UrlBeann("Naijiapals", "http://www.naijapals.com/", R.mipmap.naijapals));
        list.add(new UrlBeann("ToxicWap", "http://toxicwap.com/", R.mipmap.toxicwap));
        return list;
    }

    /**
     * Returns eight entries in insertion order; the display names are passed as written and are
     * not derived from the URLs.
     */
    public List<UrlBeann> getForumsList() {
        List<UrlBeann> list = new ArrayList<>();
        list.add(new UrlBeann("HoneyAnime", "https://honeysanime.com", R.mipmap.honeysanime));
        list.add(new UrlBeann("AnimeHelper News Network", "https://animenewsnetwork.com", R.mipmap.animenewsnetwork));
        list.add(new UrlBeann("AnimeHelper Planet", "https://anime-planet.com", R.mipmap.animeplanet));
        list.add(new UrlBeann("My AnimeHelper List", "http://myanimelist.net", R.mipmap.myanimelist));
        list.add(new UrlBeann("Mangaupdates", "http://mangaupdates.com", R.mipmap.mangaupdates));
        list.add(new UrlBeann("Mangahelpers", "http://mangahelpers.com", R.mipmap.mangahelpers));
        list.add(new UrlBeann("Funimation", "http://funimation.com", R.mipmap.funimation));
        list.add(new UrlBeann("Exmanga", "http://www.exmanga.com", R.mipmap.exmanga));
        return list;
    }
}
