/*
 * Blocks ad requests by host. init loads a host list from assets into a shared static set. isAd
 * checks a URL's host and each parent domain against that set. createEmptyResource supplies an
 * empty reply for a blocked request. isAd matches nothing until init has run.
 */
package com.web.webproject.ClearAd;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * 广告拦截：按网址的域名查 assets 里的广告域名表（一行一个）。
 */
public class AdBlocker {
    private static final String AD_HOSTS_FILE = "ad_hosts.txt";
    private static final Set<String> AD_HOSTS = new HashSet<>();

    public static void init(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AD_HOSTS_FILE)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimmed and lowercased so that matching ignores case and stray spaces; blank
                // lines are skipped.
                if (!TextUtils.isEmpty(line.trim())) AD_HOSTS.add(line.trim().toLowerCase());
            }
        } catch (Exception e) {
            // If the file is missing or breaks partway, the set keeps whatever was loaded, and
            // blocking shrinks instead of crashing.
            e.printStackTrace();
        }
    }

    /** 域名或其上级域名在表中即为广告 */
    public static boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        // A URL with no host, such as a relative or data: URL, is never treated as an ad.
        if (TextUtils.isEmpty(host)) return false;
        host = host.toLowerCase();
        while (true) {
            if (AD_HOSTS.contains(host)) return true;
            // Drops one label per pass. ads.example.com checks ads.example.com, then example.com,
            // then com, and stops because com has no dot.
            int dot = host.indexOf('.');
            if (dot < 0) return false;
            host = host.substring(dot + 1);
        }
    }

    public static WebResourceResponse createEmptyResource() {
        // A zero-length text body, so the request finishes at once with nothing to render.
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
