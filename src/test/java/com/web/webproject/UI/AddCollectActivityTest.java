/*
 * Checks the screen that saves the open page as a bookmark. Each test first resets state through
 * TestHost.newProcess, then builds the activity with the page's toString() in the "data" extra. It
 * then drives the title field, the folder list and the save and close buttons. Results are read
 * back through the CollectControler and CollectFolderControler singletons and the activity's
 * result code. The helpers confirm, idle and row are shared with Activity_HistoryTest.
 */
package com.web.webproject.UI;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.web.mdbrowser.R;
import com.web.webproject.Bean.CollectBean;
import com.web.webproject.TestHost;
import com.web.webproject.Bean.CollectControler;
import com.web.webproject.Bean.CollectFolderControler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.web.webproject.UI.Activity_HistoryTest.confirm;
import static com.web.webproject.UI.Activity_HistoryTest.idle;
import static com.web.webproject.UI.Activity_HistoryTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving the open page as a bookmark, the way Main2Activity starts AddCollectActivity. */
@RunWith(RobolectricTestRunner.class)
public class AddCollectActivityTest {
    /**
     * Serves both as the page address put in the extra and as the key for reading the stored
     * bookmark back through getByUrl.
     */
    static final String URL = "https://manganelo.com/manga/dragon-dance";

    @Before
    public void setUp() {
        // The folder checks below depend on this reset: they expect exactly one folder, the
        // default one, when the test starts.
        TestHost.newProcess();
    }

    static AddCollectActivity open(CollectBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCollectActivity.class);
        // A null bean leaves the extra out entirely, which is the case
        // cancelAndMissingExtraStoreNothing covers.
        if (bean != null) intent.putExtra("data", bean.toString());
        // setup() takes the activity through create, start and resume before get() returns it, so
        // its views are already bound.
        AddCollectActivity activity = Robolectric.buildActivity(AddCollectActivity.class, intent).setup().get();
        // Lets work posted during setup run before the caller reads the views.
        idle();
        return activity;
    }

    static CollectBean page() {
        CollectBean bean = new CollectBean();
        bean.setUrl(URL);
        bean.setTitle("Dragon Dance");
        return bean;
    }

    @Test
    public void savesIntoADefaultOrNewFolderAndRemovesWithoutOne() {
        AddCollectActivity a = open(page());
        EditText name = a.findViewById(R.id.tv_name);
        assertEquals("Dragon Dance", name.getText().toString());
        ListView folders = a.findViewById(R.id.list_floder);
        // The default folder is expected to already exist and to sort first, even though the test
        // never created it.
        assertEquals("Default folder", CollectFolderControler.single().getAll().get(0).getFolderName());

        // Creating the same name twice leaves only one "Weekly". The count of 2 (default plus
        // Weekly) is checked in both the store and the list adapter, so they must agree.
        a.findViewById(R.id.btn_creatFolder).performClick();
        confirm("Weekly");
        a.findViewById(R.id.btn_creatFolder).performClick();
        confirm("Weekly");
        assertEquals(2, CollectFolderControler.single().getAll().size());
        assertEquals(2, folders.getAdapter().getCount());
        // The folder id is captured here so the saved bookmark's folderId can be compared against
        // it.
        Long weekly = CollectFolderControler.single().getByName("Weekly").getId();

        // An empty title is refused.
        name.setText("");
        // The finish image is the save action, so a refused save must leave the activity open.
        a.getBaseFinishImage().performClick();
        idle();
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        name.setText("Dragon");
        // row looks up the list row whose folder is "Weekly"; tapping its select button makes that
        // folder the choice.
        row(folders, "Weekly").findViewById(R.id.btn_select).performClick();
        idle();
        a.getBaseFinishImage().performClick();
        // A successful save finishes with RESULT_OK and stores the edited title rather than the
        // page's original one.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        CollectBean saved = CollectControler.single().getByUrl(URL);
        assertEquals("Dragon", saved.getTitle());
        assertEquals(weekly, saved.getFolderId());

        // A second page in the same run starts at the default folder alone.
        CollectBean other = page();
        other.setUrl(URL + "/chapter_1");
        // This save happens with no folder tapped. The bookmark must land in the first (default)
        // folder, so the Weekly choice from the earlier activity does not carry over.
        open(other).getBaseFinishImage().performClick();
        assertEquals(CollectFolderControler.single().getAll().get(0).getId(), CollectControler.single().getByUrl(other.getUrl()).getFolderId());

        // Opened again on the stored bookmark: its folder is chosen, so a tap clears the choice,
        // and saving with no folder removes the bookmark.
        a = open(saved);
        // The row is taken from the new activity's list. Weekly is already selected because the
        // bookmark is stored there, so this tap deselects it.
        row(a.findViewById(R.id.list_floder), "Weekly").findViewById(R.id.btn_select).performClick();
        idle();
        a.getBaseFinishImage().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Saving with no folder chosen still reports RESULT_OK, but it deletes the bookmark
        // instead of storing it.
        assertNull(CollectControler.single().getByUrl(URL));
    }

    @Test
    public void cancelAndMissingExtraStoreNothing() {
        AddCollectActivity a = open(page());
        // The close button cancels: the activity finishes with RESULT_CANCELED and nothing is
        // written.
        a.getBaseClose().performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(CollectControler.single().getByUrl(URL));

        // With no extra at all, the activity finishes during setup itself, before any tap.
        a = open(null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        // An extra that does not parse as a bookmark cancels the same way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCollectActivity.class).putExtra("data", "");
        // The activity is built by hand because open cannot produce an empty-string extra; it only
        // puts bean.toString() or nothing.
        a = Robolectric.buildActivity(AddCollectActivity.class, intent).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
