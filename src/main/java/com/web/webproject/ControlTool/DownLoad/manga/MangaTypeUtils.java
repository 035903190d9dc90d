/*
 * Classifies a URL string into one of the integer site codes below by testing prefixes, substrings
 * and length limits in a fixed order, where the first test that passes wins. The three classifiers
 * share the same constants and most of the same tests but differ in strictness: getURLState and
 * getURLFavoriteState require more specific page paths, while getURLTYPE accepts most URLs on a
 * known host. Two checks are delegated to static helpers of Manga_zuki_DownLoad and
 * Manga_YoInfo_DownLoad, and the helpers' return codes decide those branches.
 */
package com.web.webproject.ControlTool.DownLoad.manga;

import android.text.TextUtils;

import java.net.URLEncoder;

public class MangaTypeUtils {
    /**
     * Eagerly created single instance; the private constructor keeps callers on getInstance.
     */
    private static final MangaTypeUtils ourInstance = new MangaTypeUtils();

    public static MangaTypeUtils getInstance() {
        return ourInstance;
    }

    /**
     * Site codes returned by the classifiers; TYPE_NO means the input was empty or matched no
     * test.
     */
    public static final int TYPE_NO         = 0X00;
    public static final int TYPE_MANGADOG   = 0X01;
    public static final int TYPE_MANGANELO  = 0X02;
    public static final int TYPE_KAKALOT    = 0X03;
    public static final int TYPE_MANGA_DEX  = 0X04;
    public static final int TYPE_MANGA_ZUKI = 0X05;
    public static final int TYPE_MANGA_ORE  = 0X06;
    public static final int TYPE_MANGA_KOMIK = 0X07;
    public static final int TYPE_MANGA_WK   = 0X08;
    public static final int TYPE_MANGA_yoinfo   = 0X09;

    private MangaTypeUtils() {
    }

    /**
     * Returns TYPE_NO for null or empty input. Otherwise it returns the code of the first test
     * that passes, so reordering the checks changes which site wins for a URL that satisfies
     * several tests.
     */
    public int getURLState(String urlStr){
        if (TextUtils.isEmpty(urlStr)){
            return TYPE_NO;
        }
        if (urlStr.contains("ma dsaf il/")){
            return TYPE_MANGADOG;
        }
        if (urlStr.startsWith("https://manganelo.com/manga")
                || (urlStr.startsWith("https://manganelo.com/read") )){
            return TYPE_MANGANELO;
        }
        if (urlStr.startsWith("https://mangakakalot.com/manga")
                || (urlStr.startsWith("https://mangakakalot.com/read") )){
            return TYPE_KAKALOT;
        }
        // Title URLs match outright, but manga URLs need at least five characters after the
        // prefix: the prefix is 26 long, so a 32-character URL gives 28 > 26 and matches, while a
        // 30-character one gives 26 and does not.
        if (urlStr.startsWith("https://mangadex.org/title")
                || (urlStr.startsWith("https://mangadex.org/manga")
                && urlStr.length()-4>"https://mangadex.org/manga".length() )){
            return TYPE_MANGA_DEX;
        }
        // Only a helper result of 0 selects this site here; getURLTYPE accepts any result other
        // than -1.
        if (Manga_zuki_DownLoad.iszukiUrl(urlStr) == 0){
            return TYPE_MANGA_ZUKI;
        }
        // Needs more than two characters after the host prefix and rejects URLs that contain the
        // Thai marker text, checked both raw and in its URLEncoder-encoded form.
        if (urlStr.startsWith("http://www.oremanga.com/")
                && ((urlStr.length()>"http://www.oremanga.com/".length() + 2) )
                && !urlStr.contains("ตอนที่")
                && !urlStr.contains(URLEncoder.encode("ตอนที่")) ){
            return TYPE_MANGA_ORE;
        }
        if (urlStr.startsWith("https://komikmanga.com/manga/")
                && (urlStr.length()>"https://komikmanga.com/manga/".length() )){
            return TYPE_MANGA_KOMIK;
        }

        // Matches read- pages that lack -chap-; getURLTYPE requires -chap- instead.
        if (urlStr.contains("mangawk.com/read-") && !urlStr.contains("-chap-")){
            return TYPE_MANGA_WK;
        }
        if (Manga_YoInfo_DownLoad.isYoInfoUrl(urlStr) == 0){
            return TYPE_MANGA_yoinfo;
        }

        return TYPE_NO;
    }
    /**
     * Uses the same ordered scheme as getURLState, but mangadog needs the detail/ path and
     * yomanga.info and mangabat.com URLs also map to TYPE_MANGA_ZUKI. A kakalot read URL found
     * anywhere in the string is also accepted late in the chain.
     */
    public int getURLFavoriteState(String urlStr){
        if (TextUtils.isEmpty(urlStr)){
            return TYPE_NO;
        }
        if (urlStr.contains("mangadog.club/detail/")){
            return TYPE_MANGADOG;
        }
        if (urlStr.startsWith("https://manganelo.com/manga")
                || (urlStr.startsWith("https://manganelo.com/read") )){
            return TYPE_MANGANELO;
        }
        if (urlStr.startsWith("https://mangakakalot.com/manga")
                || (urlStr.startsWith("https://mangakakalot.com/read") )){
            return TYPE_KAKALOT;
        }
        if (urlStr.startsWith("https://mangadex.org/title")
                || (urlStr.startsWith("https://mangadex.org/manga")
                && urlStr.length()-4>"https://mangadex.org/manga".length() )){
            return TYPE_MANGA_DEX;
        }
        if (Manga_zuki_DownLoad.iszukiUrl(urlStr) == 0){
            return TYPE_MANGA_ZUKI;
        }
        if (urlStr.startsWith("https://yomanga.info/manga")){
            return TYPE_MANGA_ZUKI;
        }
        if (urlStr.startsWith("https://mangabat.com/manga/")){
            return TYPE_MANGA_ZUKI;
        }

        if (urlStr.startsWith("http://www.oremanga.com/")
                && ((urlStr.length()>"http://www.oremanga.com/".length() + 2) )
                && !urlStr.contains("ตอนที่")
                && !urlStr.contains(URLEncoder.encode("ตอนที่")) ){
            return TYPE_MANGA_ORE;
        }
        if (urlStr.startsWith("https://komikmanga.com/manga/")
                && (urlStr.length()>"https://komikmanga.com/manga/".length() )){
            return TYPE_MANGA_KOMIK;
        }
        if (urlStr.contains("mangawk.com/read-") && !urlStr.contains("-chap-")){
            return TYPE_MANGA_WK;
        }
        if (urlStr.contains("https://mangakakalot.com/read")){
            return TYPE_KAKALOT;
        }

        if (Manga_YoInfo_DownLoad.isYoInfoUrl(urlStr) == 0){
            return TYPE_MANGA_yoinfo;
        }

        return TYPE_NO;
    }
    /**
     * Looser host-level check: most sites match on the bare host prefix, and oremanga needs only
     * one character after its prefix.
     */
    public int getURLTYPE(String urlStr){
        if (TextUtils.isEmpty(urlStr)){
            return TYPE_NO;
        }
        if (urlStr.contains("mangadog.club")){
            return TYPE_MANGADOG;
        }

        if (urlStr.startsWith("https://manganelo.com")){
            return TYPE_MANGANELO;
        }
        if (urlStr.startsWith("https://mangakakalot.com")){
            return TYPE_KAKALOT;
        }
        if (urlStr.startsWith("https://mangadex.org")){
            return TYPE_MANGA_DEX;
        }
        if (Manga_zuki_DownLoad.iszukiUrl(urlStr) != -1){
            return TYPE_MANGA_ZUKI;
        }
        if (urlStr.startsWith("http://www.oremanga.com/")
                && (urlStr.length()>"http://www.oremanga.com/".length() )){
            return TYPE_MANGA_ORE;
        }
        if (urlStr.startsWith("https://komikmanga.com/manga/")
                && (urlStr.length()>"http://www.oremanga.com/".length() )){
            return TYPE_MANGA_KOMIK;
        }
        if (urlStr.contains("mangawk.com/read-") && urlStr.contains("-chap-")){
            return TYPE_MANGA_WK;
        }
        if (Manga_YoInfo_DownLoad.isYoInfoUrl(urlStr) != -1){
            return TYPE_MANGA_yoinfo;
        }
        return TYPE_NO;
    }
}
