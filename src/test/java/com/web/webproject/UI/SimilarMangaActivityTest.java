/*
 * Runs SimilarMangaActivity under Robolectric, building it afresh after TestHost.prepare() before
 * each test. search() types a keyword and clicks the button, then shown() waits for loadingState
 * to clear and joins the names in activity.objects with ';'. The paging test registers an adapter
 * observer after the first page, scrolls to the end and checks what the grid inserts, up to an
 * empty page. Other tests cover hints, suggestions, the empty-field case, two searches fired back
 * to back, and a cell opening SearchActivity.
 */
package com.web.webproject.UI;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.Bean.Bean;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.web.webproject.TestHost.waitFor;
import static com.web.webproject.TestHost.waitForNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Similar titles against the stub server ("Action": 8 Manga, 22 Anime; 20 a page). */
@RunWith(RobolectricTestRunner.class)
public class SimilarMangaActivityTest {
    SimilarMangaActivity activity;

    @Before
    public void start() {
        TestHost.prepare();
        // Built with no intent; the first test finds it in manga mode, with the search_hint hint
        // and the tv_tip_manga tip.
        activity = Robolectric.buildActivity(SimilarMangaActivity.class).setup().get();
    }

    /** Types the keyword, taps search and waits for the reply; returns the names shown. */
    String search(String keyword) {
        activity.etSearch.setText(keyword);
        activity.btnSearch.performClick();
        return shown();
    }

    String shown() {
        // Relies on the activity clearing loadingState once a reply is handled. Until then,
        // objects may still hold the previous list.
        waitFor("the reply", () -> !activity.loadingState);
        StringBuilder names = new StringBuilder();
        // Every entry of objects is cast to ResultBean. In the paging test the footer sits at
        // adapter position 22 while objects holds 22 entries, so the footer is not one of them.
        for (Bean b : activity.objects) names.append(((ResultBean) b).getName()).append(';');
        return names.toString();
    }

    @Test
    public void hintsFollowTheTypeAndTheSwitchSearchesAgain() {
        assertEquals(activity.getString(R.string.search_hint), activity.etSearch.getHint().toString());
        assertEquals(activity.getString(R.string.tv_tip_manga), activity.tvTip.getText().toString());
        // Eight names, all fitting on one page, in the order the reply gives them.
        assertEquals("Seventh Summit;Iron Lotus;Dragon Dance;Noodle Knights;The Salt Road;Quiet Orbit;Paper Lanterns;Clockwork Fox;",
                search("Action"));

        activity.findViewById(R.id.base_anime).performClick();
        assertEquals(activity.getString(R.string.search_anime_hint), activity.etSearch.getHint().toString());
        assertEquals(activity.getString(R.string.tv_tip_anime), activity.tvTip.getText().toString());
        // The switch repeats the search for the same keyword as anime. Only the start is checked,
        // since 22 titles fill more than one page.
        assertTrue(shown().startsWith("Starfall Academy;Blue Forge;"));
    }

    @Test
    public void typingSuggestsAndAPickSearches() {
        activity.etSearch.setText("or");
        assertEquals(View.VISIBLE, activity.imageSearchDelete.getVisibility());
        // "or" brings four suggestions, and the first one is "Moonlit Harbor".
        waitFor("suggestions", () -> activity.indexAdapter.getCount() == 4);
        View first = activity.indexAdapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Moonlit Harbor", ((TextView) first).getText().toString());

        first.performClick();
        assertEquals("Moonlit Harbor", activity.etSearch.getText().toString());
        // Picking a suggestion searches for it, and its own title comes first in the results.
        assertTrue(shown().startsWith("Moonlit Harbor;"));

        activity.imageSearchDelete.performClick();
        assertEquals("", activity.etSearch.getText().toString());
        assertEquals(View.INVISIBLE, activity.imageSearchDelete.getVisibility());
    }

    @Test
    public void anEmptyFieldSearchesARandomLetter() {
        search("");
        // The message is lastName itself, so a failure shows the keyword that was actually
        // searched.
        assertTrue(activity.lastName, activity.lastName.matches("[a-z]"));
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilAnEmptyOne() {
        activity.findViewById(R.id.base_anime).performClick();
        // split drops the trailing empty string, so 20 names give a length of 20: a full first
        // page of the 22 anime titles.
        assertEquals(20, search("Action").split(";").length);
        RecyclerView grid = activity.listItemSearch;
        StringBuilder inserted = new StringBuilder();
        // Registered after the first page is shown, so only inserts made by later pages are
        // recorded.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                inserted.append(start).append('+').append(count);
            }
        });
        // Position 19 is the last cell of the first page, and reaching it asks for page 2.
        grid.scrollToPosition(19);
        // 22 = the 20 titles already shown plus the 2 left on page 2.
        waitFor("page 2", () -> activity.objects.size() == 22 && !activity.loadingState);
        // "20+3" means one insert of three items starting at adapter position 20. Any other insert
        // would have added more text to the string.
        assertEquals("20+3", inserted.toString()); // two cells and the footer
        assertEquals("Night Garden", ((ResultBean) activity.objects.get(21)).getName());

        // page 3 is empty: the footer says so and asks no more
        grid.scrollToPosition(22);
        // Page 3 comes back empty, yet page still advances to 3 and objects stays at 22.
        waitFor("page 3", () -> activity.page == 3 && !activity.loadingState);
        // The footer has no view until the grid lays it out, so the wait polls for position 22.
        waitFor("the footer", () -> grid.getLayoutManager().findViewByPosition(22) != null);
        TextView footer = grid.getLayoutManager().findViewByPosition(22).findViewById(R.id.text);
        assertEquals(activity.getString(R.string.loading_finish), footer.getText().toString());
        assertEquals(3, activity.page);
        assertEquals(22, activity.objects.size());

        // a new keyword starts afresh (no token of the last search is sent back)
        assertTrue(search("Blue").startsWith("Blue Forge;"));
    }

    @Test
    public void aSearchBeforeTheLastOneAnswersShowsOnlyItsOwnTitles() {
        // The "Action" search is fired without waiting, so its reply may still be pending when
        // "Dragon" is searched.
        activity.etSearch.setText("Action");
        activity.btnSearch.performClick();
        search("Dragon");
        // Waits for network work to finish, so a late "Action" reply would already have been
        // handled before the list is read.
        waitForNetwork();
        assertEquals("Dragon Dance;Seventh Summit;Iron Lotus;Noodle Knights;Clockwork Fox;", shown());
    }

    @Test
    public void aCellOpensSearchWithItsName() {
        search("Dragon");
        waitFor("five cells", () -> activity.listItemSearch.getChildCount() == 5);
        // Child 1 is "Seventh Summit", second in Dragon's list. Tapping its icon opens
        // SearchActivity with that name as the extra.
        activity.listItemSearch.getChildAt(1).findViewById(R.id.iv_item_mangaIcon).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Seventh Summit", next.getStringExtra("searchName"));
    }
}
