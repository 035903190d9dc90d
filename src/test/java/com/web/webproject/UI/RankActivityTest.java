/*
 * Tests RankActivity against the server's fixed ranking data by reading the activity's fields
 * (tagBeans, mangaData, page, isLoading and the adapters) directly. start builds the activity and
 * waits until both the 11 tags and the first ranking page of 5 titles have loaded, so every test
 * begins from that state. ranking waits for isLoading to clear and joins the loaded names, so each
 * check compares one whole ordered list. The tests cover tag expansion, time tabs, tag filters,
 * paging, opening a title and the anime switch.
 */
package com.web.webproject.UI;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.web.webproject.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The ranking screen against the stub server (10 Manga and 25 Anime titles, 5 a page). */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {
    RankActivity activity;

    /** Waits for the pending ranking request and returns the names shown, in order. */
    String ranking() {
        // Called after each click, so it relies on isLoading covering the latest request.
        waitFor("the ranking", () -> !activity.isLoading);
        StringBuilder names = new StringBuilder();
        // Each name is followed by a semicolon, so two titles A and B give "A;B;".
        activity.mangaData.forEach(b -> names.append(b.getName()).append(';'));
        return names.toString();
    }

    @Before
    public void start() {
        TestHost.prepare();
        activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        waitFor("tags and ranking", () -> activity.tagBeans.size() == 11 && activity.mangaData.size() == 5);
    }

    @Test
    public void tagsAndRankingLoadTogether() {
        assertEquals("All", activity.tagBeans.get(0).getName());
        assertEquals("Action", activity.tagBeans.get(1).getName());
        // collapsed: three tags and the expand cell, which opens every tag
        assertEquals(4, activity.gridViewTags.getAdapter().getCount());
        activity.gridViewTags.getAdapter().getView(3, null, activity.gridViewTags).performClick();
        assertEquals(11, activity.gridViewTags.getAdapter().getCount());

        assertEquals("Seventh Summit;Iron Lotus;Dragon Dance;Noodle Knights;Moonlit Harbor;", ranking());
        waitFor("the rows", () -> activity.recycleManga.getChildCount() > 0);
        View row = activity.recycleManga.getChildAt(0);
        assertEquals("Seventh Summit", ((TextView) row.findViewById(R.id.item_rank_name)).getText().toString());
        // The tags text starts with a space and puts " /" after each tag name.
        assertEquals(" Action / Adventure /", ((TextView) row.findViewById(R.id.item_rank_tags)).getText().toString());
        assertEquals("3100", ((TextView) row.findViewById(R.id.item_rank_userNumber)).getText().toString());
    }

    @Test
    public void timeTabsAndATagReloadTheRanking() {
        // the second tab is chosen while the first tab's ranking is still on its way
        activity.layoutTab3.performClick();
        // Both clicks land before any answer arrives, and the check expects the three titles of
        // the second tab, so a late answer for the first tab must not replace them.
        activity.layoutTab2.performClick();
        assertEquals("Seventh Summit;Iron Lotus;Dragon Dance;", ranking());
        activity.layoutTab3.performClick();
        assertEquals("Seventh Summit;Iron Lotus;Dragon Dance;Noodle Knights;Moonlit Harbor;", ranking());

        // Position 2 is Adventure, after All at 0 and Action at 1.
        View adventure = activity.gridViewTags.getAdapter().getView(2, null, activity.gridViewTags);
        adventure.findViewById(R.id.text).performClick();
        assertEquals("Adventure", activity.adapter.getSelectTag());
        assertEquals("Seventh Summit;", ranking());

        activity.layoutTab1.performClick();
        // The chosen tag stays active across tab switches: the first tab with Adventure gives two
        // titles.
        assertEquals("Seventh Summit;The Salt Road;", ranking());
    }

    @Test
    public void loadMoreAppendsAndStopsAfterTheLastPage() {
        // scrolling to the footer asks for page 2, then for page 3, which is empty
        activity.recycleManga.scrollToPosition(5);
        waitFor("page 2", () -> activity.mangaData.size() == 10 && !activity.isLoading);
        activity.recycleManga.scrollToPosition(10);
        waitFor("page 3", () -> activity.page == 3 && !activity.isLoading);
        assertEquals("Harbor Ghosts", activity.mangaData.get(9).getName());
        // page ends at 3 because page 3 came back empty, leaving 10 titles with Harbor Ghosts
        // last.
        assertEquals(3, activity.page);
        // the footer is gone, so no page 4 is asked for
        assertEquals(10, activity.rankingAdapter.getItemCount());
        assertFalse(activity.isLoading);
    }

    @Test
    public void aTitleOpensSearchWithItsName() {
        waitFor("two rows", () -> activity.recycleManga.getChildCount() > 1);
        // The second row opens SearchActivity with its title in the searchName extra.
        activity.recycleManga.getChildAt(1).findViewById(R.id.item_rank_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Iron Lotus", next.getStringExtra("searchName"));
    }

    @Test
    public void theAnimeSwitchReloadsTagsAndRankingWithoutTheChosenTag() {
        activity.gridViewTags.getAdapter().getView(2, null, activity.gridViewTags).findViewById(R.id.text).performClick();
        assertEquals("Seventh Summit;The Salt Road;", ranking());
        activity.findViewById(R.id.base_anime).performClick();
        waitFor("the anime tags", () -> activity.tagBeans.size() == 10);
        // After the switch, the tags reload to 10 and the ranking shows the first five anime
        // titles with no tag filter.
        assertEquals("Starfall Academy;Pixel Hearts;Blue Forge;Tea House Detectives;Wind Over Kanto;", ranking());
    }
}
