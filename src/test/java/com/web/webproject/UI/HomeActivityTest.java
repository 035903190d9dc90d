/*
 * Opens the older home screen with one downloaded manga and one server-side favourite. It waits
 * for the asynchronous favourites reply, then checks the order of section headers in homeDatas. It
 * also checks that the menu toggles and that its bookmarks entry starts the history screen.
 */
package com.web.webproject.UI;

import android.content.Intent;
import android.view.View;

import com.web.mdbrowser.R;
import com.web.webproject.Bean.Bean;
import com.web.webproject.Bean.TitleBean;
import com.web.webproject.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import stubserver.Backend;

import static com.web.webproject.StartActivityTest.saveLocalManga;
import static com.web.webproject.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older home, which nothing starts: it opens and shows its sections and menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        TestHost.prepare();
    }

    List<String> titles(HomeActivity a) {
        List<String> list = new ArrayList<>();
        // Only section headers (TitleBean) are collected, in the order homeDatas holds them.
        for (Bean b : a.homeDatas) if (b instanceof TitleBean) list.add(((TitleBean) b).getName());
        return list;
    }

    @Test
    public void showsDownloadsFavouritesLinksAndItsMenu() throws Exception {
        saveLocalManga("https://manganelo.com/manga/dragon-dance", "Dragon Dance");
        // Favourites on the backend stub are kept per device id, as a url-to-type map; "Manga"
        // puts this one in the manga feed.
        Backend.favourites.computeIfAbsent(TestHost.ANDROID_ID, k -> new LinkedHashMap<>())
                .put("https://mangadex.org/title/24563/iron-lotus", "Manga");
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Favourites arrive later than the local sections, so the header order is only checked
        // once their title is present.
        waitFor("favourites", () -> titles(a).contains(a.getString(R.string.myFavorite)));
        // The expected order is favourites, downloads, then the two link-list sections.
        assertEquals(Arrays.asList(a.getString(R.string.myFavorite), a.getString(R.string.mydownlaod),
                a.getString(R.string.title_manganes), a.getString(R.string.title_download)), titles(a));

        // The control button shows the menu, and choosing bookmarks from it hides the menu again.
        a.findViewById(R.id.btn_control).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bg_control).getVisibility());
        a.findViewById(R.id.btn_bookmarks).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.bg_control).getVisibility());
        Intent intent;
        // Other screens may be started before this one, so started intents are popped until the
        // one for Activity_History comes up.
        do intent = shadowOf(a).getNextStartedActivity(); while (!intent.getComponent().getClassName().equals(Activity_History.class.getName()));
        // The bookmarks entry passes 0 as the "type" extra; -1 is only the default used when the
        // extra is missing.
        assertEquals(0, intent.getIntExtra("type", -1));
    }
}
