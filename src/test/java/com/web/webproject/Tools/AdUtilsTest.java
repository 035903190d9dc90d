/*
 * Checks AdUtils.removeAd against a Robolectric WebView. A URL the test treats as a non-manga page
 * loads nothing, while a manga-page URL loads a javascript: URL whose script mentions iframe, and
 * jsCount counts that single injection.
 */
package com.web.webproject.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdUtilsTest {

    @Test
    public void injectsScriptOnMangaPagesOnly() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        AdUtils adUtils = new AdUtils();

        adUtils.removeAd(webView, "https://novel.example/book/1");
        // A null last-loaded URL means removeAd loaded nothing at all.
        assertNull(Shadows.shadowOf(webView).getLastLoadedUrl());

        adUtils.removeAd(webView, "https://mangapage.example/title/1");
        String loaded = Shadows.shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded.startsWith("javascript:"));
        assertTrue(loaded.contains("iframe"));
        assertEquals(1, adUtils.jsCount);
    }
}
