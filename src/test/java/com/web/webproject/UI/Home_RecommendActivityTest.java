/*
 * Drives the recommendation home feed. Its homeDatas list mixes section headers (TitleBean),
 * downloaded manga (DownLoadBean), link entries (UrlBeann) and ResultBeans: tagged "favoritydata"
 * for favourites, and untagged with a name for recommendations. The RecyclerView shows a header
 * row ahead of homeDatas, which is why click shifts every index by one. Favourites are seeded on
 * the backend stub before the activity opens. waitFor polls for asynchronous replies, and
 * waitForNetwork lets outstanding requests finish. setUp marks the app as already started once, so
 * the guide stays closed unless a test clears that preference.
 */
package com.web.webproject.UI;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.APPAplication;
import com.web.webproject.Bean.Bean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.Bean.TitleBean;
import com.web.webproject.Bean.UrlBeann;
import com.web.webproject.TestHost;
import com.web.webproject.eventbus.MessageWrap;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

import stubserver.Backend;
import stubserver.StubServer;

import static com.web.webproject.StartActivityTest.saveLocalManga;
import static com.web.webproject.TestHost.waitFor;
import static com.web.webproject.TestHost.waitForNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Home_RecommendActivityTest {
    static final String DRAGON = "https://manganelo.com/manga/dragon-dance";
    static final String LOTUS = "https://mangadex.org/title/24563/iron-lotus";
    /**
     * Only STARFALL is filed as "Anime"; the other two are used as manga favourites.
     */
    static final String STARFALL = "https://browser-app.example/detail/starfall-academy";

    /**
     * The application is used for its preferences and also for catching activities started from
     * any of the open screens.
     */
    Application app;

    @Before
    public void setUp() {
        TestHost.prepare();
        app = RuntimeEnvironment.getApplication();
        // not the first start, unless a test says so
        app.getSharedPreferences("app", 0).edit().putBoolean("isfirst", false).commit();
    }

    Home_RecommendActivity open() {
        return Robolectric.buildActivity(Home_RecommendActivity.class).setup().get();
    }

    void favourite(String url, String type) {
        // The inner LinkedHashMap keeps favourites in the order they were added for this device.
        Backend.favourites.computeIfAbsent(TestHost.ANDROID_ID, k -> new LinkedHashMap<>()).put(url, type);
    }

    List<String> titles(Home_RecommendActivity a) {
        List<String> list = new ArrayList<>();
        for (Bean b : a.homeDatas) if (b instanceof TitleBean) list.add(((TitleBean) b).getName());
        return list;
    }

    /** Named ResultBeans with this tag (null: the recommendations). */
    List<String> results(Home_RecommendActivity a, String tag) {
        List<String> list = new ArrayList<>();
        for (Bean b : a.homeDatas) {
            // A ResultBean counts only if it has a name. A null tag selects recommendations; any
            // other tag must match exactly.
            if (b instanceof ResultBean && ((ResultBean) b).getName() != null
                    && (tag == null ? b.getTag() == null : tag.equals(b.getTag()))) list.add(((ResultBean) b).getUrl());
        }
        return list;
    }

    int find(Home_RecommendActivity a, Predicate<Bean> which) {
        // Returns -1 when nothing matches. Passed on to click, that would address the header row.
        for (int i = 0; i < a.homeDatas.size(); i++) if (which.test(a.homeDatas.get(i))) return i;
        return -1;
    }

    /** Clicks the view with this id in the row showing homeDatas[index] (row 0 is the header). */
    void click(Home_RecommendActivity a, int index, int id) {
        RecyclerView rv = a.rvStart;
        // Scrolling first makes the RecyclerView bind a holder at that position, and idling the
        // main looper runs the layout. Without this, findViewHolderForAdapterPosition could return
        // null for rows that are off screen.
        rv.scrollToPosition(index + 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(index + 1).itemView.findViewById(id).performClick();
    }

    Intent next() {
        // Each call removes and returns the oldest started intent not yet read, or null when none
        // is left.
        return shadowOf(app).getNextStartedActivity();
    }

    static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void feedShowsDownloadsFavouritesRecommendationsPagesAndOpensCells() throws Exception {
        saveLocalManga(DRAGON, "Dragon Dance");
        favourite(LOTUS, "Manga");
        Home_RecommendActivity a = open();
        String you = a.getString(R.string.you_may_like);
        // Page 1 counts as loaded once there is at least one recommendation and exactly one
        // favourite.
        waitFor("page 1", () -> !results(a, null).isEmpty() && results(a, "favoritydata").size() == 1);
        int page1 = results(a, null).size();
        // Favourites and recommendations come back in either order; each section has one title.
        assertEquals(new HashSet<>(Arrays.asList(a.getString(R.string.mydownlaod), a.getString(R.string.myFavorite), you)),
                new HashSet<>(titles(a)));
        // Three headers in all, with three distinct names, means no section header appears twice.
        assertEquals(3, titles(a).size());
        assertEquals(Arrays.asList(LOTUS), results(a, "favoritydata"));
        // A favourite is not repeated among the recommendations.
        assertFalse(results(a, null).contains(LOTUS));

        int rows = a.rvStart.getAdapter().getItemCount();
        StringBuilder inserted = new StringBuilder();
        // The observer records every insertion range, so the test can tell how the second page was
        // added.
        a.rvStart.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                inserted.append(start).append('+').append(count);
            }
        });
        // Scrolling to the last row is what triggers loading the next page.
        a.rvStart.scrollToPosition(rows - 1);
        waitFor("page 2", () -> results(a, null).size() > page1);
        // The page 2 wait only ends once the recommendation count has grown; after it, 9
        // recommendations are expected in total.
        assertEquals(9, results(a, null).size());
        // The recorded start equals the earlier item count and the count is 1. This means the
        // addition came as one insertion at the end, with no earlier rows shifted.
        assertEquals(rows + "+1", inserted.toString()); // the new row, after the old ones
        // The second page must not add another "you may like" header.
        assertEquals(1, titles(a).stream().filter(you::equals).count());
        View top = a.findViewById(R.id.btn_top);
        // The back-to-top button is visible once the list has been scrolled down.
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();

        // A download cell opens LocalContentActivity with the manga url in "data", while a
        // favourite cell opens the web view with "url".
        click(a, find(a, b -> b instanceof DownLoadBean), R.id.iv_item_mangaIcon);
        Intent local = next();
        assertStarted(LocalContentActivity.class, local);
        assertEquals(DRAGON, local.getStringExtra("data"));
        click(a, find(a, b -> "favoritydata".equals(b.getTag())), R.id.iv_item_mangaIcon);
        Intent web = next();
        assertStarted(Main2Activity.class, web);
        assertEquals(LOTUS, web.getStringExtra("url"));
        // The last item is a recommendation. Tapping it searches by its name instead of opening
        // its url.
        int last = a.homeDatas.size() - 1;
        click(a, last, R.id.iv_item_mangaIcon);
        Intent search = next();
        assertStarted(SearchActivity.class, search);
        assertEquals(((ResultBean) a.homeDatas.get(last)).getName(), search.getStringExtra("searchName"));
        // The "more" button on the favourites header opens the full favourites list.
        click(a, find(a, b -> b instanceof TitleBean && ((TitleBean) b).getName().equals(a.getString(R.string.myFavorite))),
                R.id.btnitem_start_more);
        assertStarted(MyFavoriteActivity.class, next());

        // An index of -1 lands on the header row, which holds the search bar and the ranking,
        // downloads and similar buttons.
        click(a, -1, R.id.tv_ll_search);
        assertStarted(SearchActivity.class, next());
        click(a, -1, R.id.btn_ranking);
        assertStarted(RankActivity.class, next());
        click(a, -1, R.id.btn_downLoad);
        assertStarted(LocalMangaActivity.class, next());
        click(a, -1, R.id.btn_similar);
        assertStarted(SimilarMangaActivity.class, next());
    }

    @Test
    public void refreshEventAndCacheKeepFavouritesUnderOneTitle() throws Exception {
        favourite(LOTUS, "Manga");
        Home_RecommendActivity a = open();
        waitFor("favourites", () -> results(a, "favoritydata").size() == 1 && !results(a, null).isEmpty());
        favourite(DRAGON, "Manga");
        // The refreshHome event reloads favourites in the open activity, with no restart.
        EventBus.getDefault().post(MessageWrap.getInstance("refreshHome"));
        waitFor("refreshed favourites", () -> results(a, "favoritydata").size() == 2);

        // the next start shows the cached favourites, then the live ones in their place
        Home_RecommendActivity b = open();
        // This is checked right after setup, before any reply, so the two favourites come from a
        // cache written by the earlier activity.
        assertEquals(2, results(b, "favoritydata").size());
        waitForNetwork();
        assertEquals(2, results(b, "favoritydata").size());
        // Once the live reply arrives, it replaces the cached favourites, and the favourites
        // header still appears only once.
        assertEquals(1, titles(b).stream().filter(b.getString(R.string.myFavorite)::equals).count());
    }

    @Test
    public void linkListsShowOnlyWhenTheServerHasNoFavouritesOfTheType() throws Exception {
        Home_RecommendActivity a = open();
        waitFor("link lists", () -> titles(a).contains(a.getString(R.string.title_download)));
        // With no favourites on the server, only the two link-list headers are expected, in this
        // order.
        assertEquals(Arrays.asList(a.getString(R.string.title_manganes), a.getString(R.string.title_download)), titles(a));
        List<UrlBeann> links = new ArrayList<>();
        for (Bean b : a.homeDatas) if (b instanceof UrlBeann) links.add((UrlBeann) b);
        // Both link lists together hold 14 entries.
        assertEquals(14, links.size());
        click(a, a.homeDatas.indexOf(links.get(0)), R.id.ll_item_index);
        // Tapping a link entry starts a screen whose "url" extra is that entry's url.
        assertEquals(links.get(0).getUrl(), next().getStringExtra("url"));

        // the next start, after the first favourite, shows the recommendations without the link lists
        favourite(LOTUS, "Manga");
        Home_RecommendActivity b = open();
        waitFor("recommendations", () -> !results(b, null).isEmpty());
        waitForNetwork();
        // Once a manga favourite exists, the next start shows only the favourites and
        // recommendations headers, with neither link list.
        assertEquals(new HashSet<>(Arrays.asList(b.getString(R.string.myFavorite), b.getString(R.string.you_may_like))),
                new HashSet<>(titles(b)));
    }

    @Test
    public void switchToAnimeReloadsTheFeedForAnime() throws Exception {
        favourite(STARFALL, "Anime");
        Home_RecommendActivity a = open();
        waitFor("manga links", () -> titles(a).contains(a.getString(R.string.title_download)));
        waitForNetwork(); // a late Manga favourites reply would clear the Anime ones
        a.findViewById(R.id.base_anime).performClick();
        // The page type is global state on the application object, and the Anime tab shows as
        // selected.
        assertEquals("Anime", APPAplication.app.CURRENTPAGETYPE);
        assertTrue(a.findViewById(R.id.base_anime).isSelected());
        waitFor("anime feed", () -> results(a, "favoritydata").contains(STARFALL) && !results(a, null).isEmpty());
        // Every recommendation in the anime feed has the anime detail-page prefix.
        for (String url : results(a, null)) assertTrue(url, url.startsWith("https://browser-app.example/detail/"));
        // The manga link lists must be gone after the switch.
        assertFalse(titles(a).contains(a.getString(R.string.title_download)));
        a.rvStart.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Adapter position 0 is the header row, whose search hint changes to the anime text.
        TextView hint = a.rvStart.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_search);
        assertEquals(a.getString(R.string.search_anime_hint), hint.getText().toString());
    }

    @Test
    public void switchingToAnimeAndBackShowsTheFirstMangaPageAgain() {
        favourite(LOTUS, "Manga");
        favourite(STARFALL, "Anime");
        Home_RecommendActivity a = open();
        waitFor("page 1", () -> !results(a, null).isEmpty());
        waitForNetwork();
        // The first-page recommendation urls are recorded, in order, to compare after switching
        // back.
        List<String> page1 = results(a, null);
        a.findViewById(R.id.base_anime).performClick();
        waitForNetwork();
        a.findViewById(R.id.base_manga).performClick();
        waitForNetwork();
        // Returning to Manga shows exactly the same first page in the same order, not a later
        // page.
        assertEquals(page1, results(a, null));

        // Back to Manga before the Anime replies come: they are dropped.
        a.findViewById(R.id.base_anime).performClick();
        // The switch back comes before the Anime requests have replied, with no wait in between.
        a.findViewById(R.id.base_manga).performClick();
        waitForNetwork();
        assertEquals(page1, results(a, null));
        // No anime favourite leaks into the Manga feed.
        assertEquals(Arrays.asList(LOTUS), results(a, "favoritydata"));
    }

    @Test
    public void guideOpensOnFirstStartOnlyAndFromTheHelpIcon() {
        // Clearing the preferences turns this into a first start.
        app.getSharedPreferences("app", 0).edit().clear().commit();
        Home_RecommendActivity first = open();
        Intent guide = next();
        assertStarted(HowToUseActivity.class, guide);
        // On a first start, the guide opens by itself with "isfirst" set to true.
        assertTrue(guide.getBooleanExtra("isfirst", false));

        Home_RecommendActivity second = open();
        // A later start opens nothing on its own.
        assertNull(next());
        // On this screen, the base close button is the help icon, and it reopens the guide with
        // "isfirst" false.
        second.getBaseClose().performClick();
        guide = next();
        assertStarted(HowToUseActivity.class, guide);
        assertFalse(guide.getBooleanExtra("isfirst", true));
    }

    @Test
    public void backAsksForARatingThatLeavesOrOpensTheStoreOnce() {
        Home_RecommendActivity a = open();
        a.onBackPressed();
        // Back does not leave at first; it shows the rating prompt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The finish button in the prompt leaves the app.
        prompt.findViewById(R.id.btn_finishi).performClick();
        assertTrue(a.isFinishing());

        Home_RecommendActivity b = open();
        b.onBackPressed();
        // Choosing to rate starts a view intent for the app's store listing and keeps the activity
        // open.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_toScore).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.web.mdbrowser", store.getDataString());
        assertFalse(b.isFinishing());

        // After the user has chosen to rate, no later start shows the prompt: back finishes
        // directly, and the latest dialog is still the one from before.
        Home_RecommendActivity c = open();
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        c.onBackPressed();
        assertTrue(c.isFinishing());
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateDialogDownloadsTheApkAndHonoursDontRemind() throws Exception {
        Home_RecommendActivity a = open();
        // The update dialog appears only after the version check reply, so the test polls for it.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.edit)).getText().toString().startsWith("Faster downloads"));
        // The version check goes over https, as every other backend request does.
        assertTrue(StubServer.requests.stream().anyMatch(r -> r.startsWith("https://backend.example/api/browser/Versionupdate?")));
        update.findViewById(R.id.btn_yes).performClick();
        // Confirming closes the dialog. The download then finishes in the background and ends by
        // starting the package installer.
        assertFalse(update.isShowing());
        Intent[] install = new Intent[1];
        waitFor("installer", () -> (install[0] = next()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer's content uri must be readable and give at least one byte.
        assertTrue(app.getContentResolver().openInputStream(install[0].getData()).read() >= 0);

        Home_RecommendActivity b = open();
        // The next start shows a new update dialog, distinct from the first one.
        waitFor("second dialog", () -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        ((CheckBox) again.findViewById(R.id.checkbox_noshow)).setChecked(true);
        again.dismiss();

        Home_RecommendActivity c = open();
        waitFor("feed", () -> titles(c).contains(c.getString(R.string.title_download)));
        waitForNetwork();
        assertSame(again, ShadowDialog.getLatestDialog());
    }
}
