/*
 * Runs SearchActivity under Robolectric after TestHost.prepare(), and every test first builds it
 * through open(), with or without a "searchName" extra. shows() polls until the joined result
 * names match, so expected strings list each name followed by ';'. tap() clicks a list row and
 * opened() reads the intent the activity started, which must target Main2Activity, and returns its
 * "url" extra. The four tests cover the search an extra starts, typed suggestions, typed addresses
 * with the clear button, and the manga/anime switch.
 */
package com.web.webproject.UI;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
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

import static com.web.webproject.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search against the stub server (search is a POST; names are matched in part). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Set only by open(); shows(), tap() and opened() all read it, so open() has to run first in
     * each test.
     */
    SearchActivity activity;

    @Before
    public void prepare() {
        TestHost.prepare();
    }

    void open(String searchName) {
        // searchName may be null, as in open(null). With a name the first test expects focus on
        // tvLlSearch, and without one the other tests expect it on etSearch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchName", searchName);
        // setup() takes the activity through create, start and resume, so a search started from
        // the extra is already under way when the test goes on.
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Waits until the result list holds these names. */
    void shows(String names) {
        waitFor(names, () -> {
            StringBuilder shown = new StringBuilder();
            // A null resultBeans counts as "", so the wait keeps polling until a reply is in. Two
            // results give, for example, "Moonlit Harbor;Harbor Ghosts;".
            if (activity.resultBeans != null) for (ResultBean b : activity.resultBeans) shown.append(b.getName()).append(';');
            return shown.toString().equals(names);
        });
    }

    /** Opens the row at this position as a tap does and returns the address the browser gets. */
    String tap(int position) {
        ListView list = activity.listItemSearch;
        // The row view comes fresh from the adapter, and the position doubles as the row id; the
        // list's item click listener then runs as for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return opened();
    }

    String opened() {
        // Robolectric hands back each started intent once, so a second opened() call reads the
        // activity started after the first.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void openedWithANameSearchesAtOnceAndRowsOpenTheBrowser() {
        open("harbor");
        shows("Moonlit Harbor;Harbor Ghosts;");
        assertTrue(activity.tvLlSearch.hasFocus());
        ListView list = activity.listItemSearch;
        // Three rows for two results: the extra last row, at position 2, is the one whose
        // layout_togoogle the next lines expect to be visible.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Chapter 112", ((TextView) row.findViewById(R.id.tv_item_search_lastName)).getText().toString());
        assertEquals(activity.getString(R.string.suppportdownload), ((TextView) row.findViewById(R.id.tv_item_search_isdownload)).getText().toString());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.layout_togoogle).getVisibility());

        assertEquals("https://mangakakalot.com/manga/moonlit-harbor", tap(0));
        // the last row searches the web for the typed text
        assertEquals("harbor", tap(2));
    }

    @Test
    public void typingSuggestsAndAPickSearches() {
        open(null);
        assertTrue(activity.etSearch.hasFocus());
        activity.etSearch.setText("lo");
        assertEquals(View.VISIBLE, activity.imageSearchDelete.getVisibility());
        // Suggestions arrive asynchronously, so the adapter is polled until it holds the two
        // matches for "lo".
        waitFor("suggestions", () -> activity.indexAdapter.getCount() == 2);
        // The FrameLayout serves only as a parent for building the row view.
        View first = activity.indexAdapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Iron Lotus", ((TextView) first).getText().toString());
        // Clicking a suggestion copies it into the field and searches for it, which the two checks
        // after it confirm.
        first.performClick();
        assertEquals("Iron Lotus", activity.etSearch.getText().toString());
        shows("Iron Lotus;");
    }

    @Test
    public void addressesOpenAsTheyAreAndClearEmptiesTheField() {
        open(null);
        activity.etSearch.setText("https://manganelo.com/manga/dragon-dance");
        // Text that is already an address is sent to Main2Activity unchanged, with no search.
        activity.btnSearch.performClick();
        assertEquals("https://manganelo.com/manga/dragon-dance", opened());

        activity.imageSearchDelete.performClick();
        assertEquals("", activity.etSearch.getText().toString());
        assertEquals(View.INVISIBLE, activity.imageSearchDelete.getVisibility());
        // After clearing, the button still starts Main2Activity, with "" as the url.
        activity.btnSearch.performClick();
        assertEquals("", opened());
    }

    @Test
    public void theSwitchSearchesAgainForAnime() {
        open("night");
        shows("Noodle Knights;");
        // The switch changes the hint and repeats the search for "night", so the list turns from
        // one manga title into one anime title.
        activity.findViewById(R.id.base_anime).performClick();
        assertEquals(activity.getString(R.string.search_anime_hint), activity.etSearch.getHint().toString());
        shows("Night Garden;");
    }
}
