/*
 * Drives the bookmark and history screens through their views, backed by the app's database
 * controllers. Folders and bookmarks go in through CollectFolderControler and CollectControler and
 * visits through HistoryControler; then the activity starts with a "type" extra that chooses the
 * tab. The helpers find rows by the text they show, confirm the latest dialog, open a row and
 * check the Main2Activity intent it starts, and toggle edit mode. Each test calls only
 * TestHost.newProcess, which drops controller singletons bound to an earlier test's database; no
 * server or permission is set up.
 */
package com.web.webproject.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.Bean.CollectBean;
import com.web.webproject.TestHost;
import com.web.webproject.Bean.CollectControler;
import com.web.webproject.Bean.CollectFolderBean;
import com.web.webproject.Bean.CollectFolderControler;
import com.web.webproject.Bean.HistoryBean;
import com.web.webproject.Bean.HistoryControler;
import com.web.webproject.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bookmarks and history (Activity_History with its two fragments) and the older HistoryActivity. */
@RunWith(RobolectricTestRunner.class)
public class Activity_HistoryTest {

    @Before
    public void setUp() {
        TestHost.newProcess();
    }

    /**
     * The id is read after add, which is where the bean gets it, so bookmark() can file under this
     * folder.
     */
    static Long folder(String name) {
        CollectFolderBean folder = new CollectFolderBean(name);
        CollectFolderControler.single().add(folder);
        return folder.getId();
    }

    /**
     * Each URL is the site.example address followed by the title, which openRow checks against the
     * started intent.
     */
    static void bookmark(String title, Long folderId) {
        CollectControler.single().add(new CollectBean(null, title, "https://site.example/" + title, null, folderId));
    }

    /**
     * In these tests, "type" 0 opens the bookmarks page and 1 opens the history page.
     */
    static <T extends Activity> T start(Class<T> type, int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("type", tab);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the main looper's posted work, such as list loading, before the activity is handed
        // back.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The row of the list (group or child) that shows this text. */
    static View row(ViewGroup list, String text) {
        // Only rows that are currently laid out get searched, so the children of a collapsed group
        // are not found; idling first lets any pending layout run.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Searches the view tree depth first and needs the whole text to match, so "2 bookmark" does
     * not match "12 bookmark".
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void confirm(String typed) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With typed null the dialog is accepted as it stands; otherwise the text goes into its
        // edit field first.
        if (typed != null) ((EditText) dialog.findViewById(R.id.edit)).setText(typed);
        dialog.findViewById(R.id.btn_yes).performClick();
        idle();
    }

    static void openRow(Activity activity, ExpandableListView list, String title) {
        View row = row(list, title);
        // Uses the row's flat position in the list, so a child is clicked where it currently sits
        // among group and child rows.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://site.example/" + title, next.getStringExtra("url"));
    }

    static void clickEdit(Activity activity) {
        // Moving the looper's clock forward a second keeps taps apart; in
        // tabsAndEditToggleOnAFirstRun, a click made without this wait leaves the label unchanged.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_finish).performClick();
        idle();
    }

    static List<String> titles(List<CollectBean> beans) {
        List<String> titles = new ArrayList<>();
        // A null list from a controller gives no titles rather than failing.
        if (beans != null) for (CollectBean bean : beans) titles.add(bean.getTitle());
        return titles;
    }

    private static ExpandableListView list(Activity_History activity, Class<?> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Picks the fragment by class among those held by the support fragment manager; its
            // view must already exist.
            if (page.isInstance(fragment)) return fragment.getView().findViewById(R.id.expend_list);
        }
        throw new AssertionError("no page " + page);
    }

    @Test
    public void tabsAndEditToggleOnAFirstRun() {
        Activity_History a = start(Activity_History.class, 1);
        ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bg_history).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bg_collect).getVisibility());

        // The collect tab moves the pager to page 0 and swaps which underline is visible.
        a.findViewById(R.id.tv_collect).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bg_collect).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bg_history).getVisibility());
        a.findViewById(R.id.tv_history).performClick();
        assertEquals(1, pager.getCurrentItem());

        TextView edit = a.findViewById(R.id.btn_finish);
        clickEdit(a);
        assertEquals("Done", edit.getText().toString());
        // Tapped again straight away, with no clock advance, so the label stays "Done".
        a.findViewById(R.id.btn_finish).performClick();
        assertEquals("Done", edit.getText().toString());
        clickEdit(a);
        assertEquals("Edit", edit.getText().toString());

        a.findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
        // A fresh start with type 0 lands on page 0.
        assertEquals(0, start(Activity_History.class, 0).<ViewPager>findViewById(R.id.viewPager).getCurrentItem());
    }

    @Test
    public void bookmarksByFolderRenameDeleteAndOpen() {
        Long manga = folder("Manga");
        Long news = folder("News");
        bookmark("Ashes", manga);
        bookmark("Birch", manga);
        bookmark("Comet", news);
        Activity_History a = start(Activity_History.class, 0);
        ExpandableListView list = list(a, Fragment_Collect.class);
        // Two folders give two groups, and the first one opens expanded.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        // The folder row shows its bookmark count as text.
        assertTrue(shows(row(list, "Manga"), "2 bookmark"));
        row(list, "Birch");

        openRow(a, list, "Ashes");

        clickEdit(a);
        // Edit mode shows a delete button on each bookmark row.
        assertEquals(View.VISIBLE, row(list, "Ashes").findViewById(R.id.btn_delete).getVisibility());
        row(list, "News").findViewById(R.id.btn_edit).performClick();
        confirm("Reading");
        // The renamed folder keeps its place, second of the two.
        assertEquals("Reading", CollectFolderControler.single().getAll().get(1).getFolderName());
        row(list, "Reading");

        // Opening the second folder closes the first; its bookmark row is a reused one.
        list.expandGroup(1);
        assertFalse(list.isGroupExpanded(0));
        // After the expansion the second folder's child is the row that is laid out, so its delete
        // button is reached through that row.
        row(list, "Comet").findViewById(R.id.btn_delete).performClick();
        confirm(null);
        // Deleting a folder's only bookmark makes the lookup give null, not an empty list; the
        // other folder keeps both of its bookmarks.
        assertNull(CollectControler.single().getByFolderId(news));
        assertEquals(2, CollectControler.single().getByFolderId(manga).size());

        // Deleting a folder also removes its bookmarks: none are left, one folder remains, and the
        // list shows one group.
        row(list, "Manga").findViewById(R.id.btn_delete).performClick();
        confirm(null);
        assertEquals(0, CollectControler.single().getAll().size());
        assertEquals(1, CollectFolderControler.single().getAll().size());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void deletingAnEmptyFolderLeavesTheOtherFoldersBookmarks() {
        bookmark("Ashes", folder("Default"));
        folder("Weekly");
        Long reading = folder("Reading");
        bookmark("Birch", reading);
        bookmark("Comet", reading);
        // Runs the same steps on Activity_History and then on the older HistoryActivity over the
        // same database; "Later" is added on each pass because the first pass deleted it.
        for (int screen = 0; screen < 2; screen++) {
            folder("Later");
            Activity a = screen == 0 ? start(Activity_History.class, 0) : start(HistoryActivity.class, 0);
            ExpandableListView list = screen == 0 ? list((Activity_History) a, Fragment_Collect.class) : a.findViewById(R.id.expend_list);
            clickEdit(a);
            row(list, "Later").findViewById(R.id.btn_delete).performClick();
            confirm(null);
            // Removing the empty folder changes neither the other empty folder nor the two
            // bookmarks in Reading.
            assertTrue(shows(row(list, "Weekly"), "0 bookmark"));
            assertTrue(shows(row(list, "Reading"), "2 bookmark"));
        }
    }

    static HistoryBean visit(String title, int day, int hour) {
        // Sets the minute and second to zero and leaves the milliseconds from the current clock,
        // so only the day and hour order the visits.
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MAY, day, hour, 0, 0);
        HistoryBean bean = new HistoryBean(null, title, "https://site.example/" + title, time.getTimeInMillis());
        HistoryControler.single().add(bean);
        return bean;
    }

    @Test
    public void historyByDayNewestFirstDeleteAndOpen() {
        visit("Older", 1, 9);
        // Keeps the newest time to compare with the first group's heading, which is formatted by
        // DataUtils.getDateToString.
        long newest = visit("Later", 2, 18).getTime();
        visit("Earlier", 2, 8);
        Activity_History a = start(Activity_History.class, 1);
        ExpandableListView list = list(a, Fragment_Histroy.class);
        // Two days give two groups, newest day first, and within a day the later visit comes
        // first.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(DataUtils.getDateToString(newest), list.getExpandableListAdapter().getGroup(0));
        assertEquals("Later", ((HistoryBean) list.getExpandableListAdapter().getChild(0, 0)).getTitle());
        assertEquals("Earlier", ((HistoryBean) list.getExpandableListAdapter().getChild(0, 1)).getTitle());

        clickEdit(a);
        // Expands the older day so that its row is laid out; that row's delete takes effect with
        // no confirming dialog.
        list.expandGroup(1);
        row(list, "Older").findViewById(R.id.btn_delete).performClick();
        idle();
        List<HistoryBean> left = HistoryControler.single().getAll();
        assertEquals(2, left.size());
        // The deleted visit cannot be found by URL any more.
        assertNull(HistoryControler.single().getByUrl("https://site.example/Older"));

        list.expandGroup(0);
        // Opening a history row also finishes Activity_History.
        openRow(a, list, "Earlier");
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPageWhoseViewIsBuiltAgainShowsItsListsOnce() {
        Long manga = folder("Manga");
        bookmark("Ashes", manga);
        folder("News");
        visit("Older", 1, 9);
        visit("Later", 2, 18);
        Activity_History a = start(Activity_History.class, 0);
        // Added after the pages loaded, so a count of two shows that the rebuilt view reads the
        // data again.
        bookmark("Birch", manga);
        // A pager detaches a page that leaves it and attaches it again, which builds its view anew.
        FragmentManager pages = a.getSupportFragmentManager();
        // Iterates over a copy because the transactions change the manager's fragment list.
        for (Fragment page : new ArrayList<>(pages.getFragments())) {
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
        }
        // Still two day groups, not four, so the rebuilt view does not add its lists on top of the
        // old ones.
        assertEquals(2, list(a, Fragment_Histroy.class).getExpandableListAdapter().getGroupCount());
        ExpandableListView bookmarks = list(a, Fragment_Collect.class);
        assertTrue(shows(row(bookmarks, "Manga"), "2 bookmark"));
        assertTrue(shows(row(bookmarks, "News"), "0 bookmark"));
    }

    @Test
    public void olderBookmarksListWorksWhenStarted() {
        Long manga = folder("Manga");
        bookmark("Ashes", manga);
        bookmark("Birch", manga);
        HistoryActivity a = start(HistoryActivity.class, 0);
        ExpandableListView list = a.findViewById(R.id.expend_list);
        list.expandGroup(0);
        // The group is expanded first so that the bookmark row is laid out and can be clicked.
        openRow(a, list, "Birch");

        clickEdit(a);
        assertEquals("Done", a.<TextView>findViewById(R.id.btn_finish).getText().toString());
        row(list, "Manga").findViewById(R.id.btn_edit).performClick();
        confirm("Comics");
        // The rename is saved, since the folder can be looked up under its new name.
        assertNotNull(CollectFolderControler.single().getByName("Comics"));
        row(list, "Ashes").findViewById(R.id.btn_delete).performClick();
        confirm(null);
        // Only the bookmark that was not deleted is left in the folder.
        assertEquals(List.of("Birch"), titles(CollectControler.single().getByFolderId(manga)));
        a.findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
    }
}
