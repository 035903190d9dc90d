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
import com.web.webproject.adapter.Adapter_similar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.web.webproject.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Similar titles against the stub server ("Action": 8 Manga in pages of 6, 3 Anime). */
@RunWith(RobolectricTestRunner.class)
public class SimilarMangaActivityTest {
    SimilarMangaActivity activity;

    @Before
    public void start() {
        TestHost.prepare();
        activity = Robolectric.buildActivity(SimilarMangaActivity.class).setup().get();
    }

    /** Types the keyword, taps search and waits for the reply; returns the names shown. */
    String search(String keyword) {
        activity.etSearch.setText(keyword);
        activity.loadingState = true; // each reply clears it
        activity.btnSearch.performClick();
        return shown();
    }

    String shown() {
        waitFor("the reply", () -> !activity.loadingState);
        StringBuilder names = new StringBuilder();
        for (Bean b : activity.objects) names.append(((ResultBean) b).getName()).append(';');
        return names.toString();
    }

    @Test
    public void hintsFollowTheTypeAndTheSwitchSearchesAgain() {
        assertEquals(activity.getString(R.string.search_hint), activity.etSearch.getHint().toString());
        assertEquals(activity.getString(R.string.tv_tip_manga), activity.tvTip.getText().toString());
        assertEquals("Seventh Summit;Iron Lotus;Dragon Dance;Noodle Knights;The Salt Road;Quiet Orbit;", search("Action"));

        activity.loadingState = true; // each reply clears it
        activity.findViewById(R.id.base_anime).performClick();
        assertEquals(activity.getString(R.string.search_anime_hint), activity.etSearch.getHint().toString());
        assertEquals(activity.getString(R.string.tv_tip_anime), activity.tvTip.getText().toString());
        assertEquals("Starfall Academy;Blue Forge;Night Garden;", shown());
    }

    @Test
    public void typingSuggestsAndAPickSearches() {
        activity.etSearch.setText("or");
        assertEquals(View.VISIBLE, activity.imageSearchDelete.getVisibility());
        waitFor("suggestions", () -> activity.indexAdapter.getCount() == 4);
        View first = activity.indexAdapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Moonlit Harbor", ((TextView) first).getText().toString());

        first.performClick();
        assertEquals("Moonlit Harbor", activity.etSearch.getText().toString());
        assertTrue(shown().startsWith("Moonlit Harbor;"));

        activity.imageSearchDelete.performClick();
        assertEquals("", activity.etSearch.getText().toString());
        assertEquals(View.INVISIBLE, activity.imageSearchDelete.getVisibility());
    }

    @Test
    public void anEmptyFieldSearchesARandomLetter() {
        search("");
        assertTrue(activity.lastName, activity.lastName.matches("[a-z]"));
    }

    @Test
    public void loadMoreAppendsUntilAnEmptyPage() {
        search("Action");
        StringBuilder inserted = new StringBuilder();
        activity.listItemSearch.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                inserted.append(start).append('+').append(count);
            }
        });
        activity.checkPage();
        assertEquals("Seventh Summit;Iron Lotus;Dragon Dance;Noodle Knights;The Salt Road;Quiet Orbit;"
                + "Paper Lanterns;Clockwork Fox;", shown());
        activity.listItemSearch.scrollToPosition(7);
        waitFor("the last cell", () -> {
            View last = activity.listItemSearch.getLayoutManager().findViewByPosition(7);
            return last != null && ((TextView) last.findViewById(R.id.it_item_start_mangaName)).getText().toString().equals("Clockwork Fox");
        });
        assertEquals("6+2", inserted.toString());
        activity.checkPage();
        assertEquals(8, shown().split(";").length);
        assertEquals(3, activity.page);

        // a new keyword starts afresh (no token of the last search is sent back)
        assertEquals("Dragon Dance;Seventh Summit;Iron Lotus;Noodle Knights;Clockwork Fox;", search("Dragon"));
    }

    /** The footer of a long grid asks for the next page only while more pages are expected. */
    @Test
    public void theFooterStopsAskingAfterTheLastPage() {
        List<Bean> beans = new ArrayList<>();
        for (int i = 0; i < 21; i++) beans.add(new ResultBean());
        Adapter_similar adapter = new Adapter_similar(beans, activity);
        int[] asked = {0};
        adapter.setCallBack(new Adapter_similar.CallBack() {
            public void loadMore() {
                asked[0]++;
            }

            public void clickItem(Bean bean) {
            }
        });
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(21));
        adapter.onBindViewHolder(footer, 21);
        assertEquals(1, asked[0]);
        assertEquals(activity.getString(R.string.loadingmore), ((TextView) footer.itemView.findViewById(R.id.text)).getText().toString());

        adapter.setNeedLoadingMore(false);
        adapter.onBindViewHolder(footer, 21);
        assertEquals(1, asked[0]);
        assertEquals(activity.getString(R.string.loading_finish), ((TextView) footer.itemView.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aCellOpensSearchWithItsName() {
        search("Dragon");
        waitFor("five cells", () -> activity.listItemSearch.getChildCount() == 5);
        activity.listItemSearch.getChildAt(1).findViewById(R.id.iv_item_mangaIcon).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Seventh Summit", next.getStringExtra("searchName"));
    }
}
