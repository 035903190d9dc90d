/*
 * Checks the server favourites grid: setUp stores three favourites for the device's ANDROID_ID on
 * the Backend, two Manga and one Anime, and the test opens MyFavoriteActivity and waits for the
 * load, which arrives asynchronously. It checks the order of the items and the bound rows, that a
 * click opens Main2Activity with the item's URL, and that switching to anime empties the grid
 * before the anime list arrives.
 */
package com.web.webproject.UI;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

import stubserver.Backend;

import static com.web.webproject.TestHost.waitFor;
import static com.web.webproject.UI.Activity_HistoryTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The server favourites grid, opened as PageControl.toFavoritePage opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {
    static final String DRAGON = "https://manganelo.com/manga/dragon-dance";
    static final String LOTUS = "https://mangadex.org/title/24563/iron-lotus";
    static final String STARFALL = "https://browser-app.example/detail/starfall-academy";

    @Before
    public void setUp() {
        TestHost.prepare();
        // Insertion order is Dragon, Starfall, Lotus, yet the grid lists Iron Lotus before Dragon
        // Dance, so the grid does not follow this order.
        LinkedHashMap<String, String> favs = new LinkedHashMap<>();
        favs.put(DRAGON, "Manga");
        favs.put(STARFALL, "Anime");
        favs.put(LOTUS, "Manga");
        Backend.favourites.put(TestHost.ANDROID_ID, favs);
    }

    static String name(GridView grid, int i) {
        // Reads the adapter's ResultBean rather than a view, so names can be checked before the
        // grid lays out its rows.
        return ((ResultBean) grid.getAdapter().getItem(i)).getName();
    }

    @Test
    public void gridOfTheCurrentTypeReloadsOnSwitchAndOpensTheBrowser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFavoriteActivity.class);
        MyFavoriteActivity a = Robolectric.buildActivity(MyFavoriteActivity.class, intent).setup().get();
        GridView grid = a.findViewById(R.id.gridview);
        waitFor("manga favourites", () -> grid.getAdapter().getCount() == 2);
        assertEquals("Iron Lotus", name(grid, 0));
        assertEquals("Dragon Dance", name(grid, 1));
        idle();
        // Row text is read from child views only after idle, while the names above come from the
        // adapter.
        assertEquals("Dragon Dance", ((TextView) grid.getChildAt(1).findViewById(R.id.it_item_start_mangaName)).getText().toString());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(DRAGON, next.getStringExtra("url"));

        a.findViewById(R.id.base_anime).performClick();
        // The switch empties the grid at once, and the single anime favourite fills it later.
        assertEquals(0, grid.getAdapter().getCount());
        waitFor("anime favourites", () -> grid.getAdapter().getCount() == 1);
        assertEquals("Starfall Academy", name(grid, 0));
    }
}
