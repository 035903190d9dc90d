/*
 * Follows a manga from its parsed page to files on disk and through each local screen. parseManga
 * fetches and parses the manga page into a DownLoadBean kept in the temp file. DownSelectActivity
 * picks chapters and starts DownloadingActivity, which runs the download queue. LocalMangaActivity
 * and LocalContentActivity list what is on disk, and ReadMangaActivity shows the pages. Judging by
 * the asserts, chapter state 1 means picked, 3 means on disk and 5 means paused. The static
 * helpers render ListView rows from the adapter, pop started intents and confirm dialogs.
 */
package com.web.webproject.UI;

import static com.web.webproject.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DirectoryControler;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.ControlTool.DownLoad.DownLoadHelper;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.TestHost;
import com.web.webproject.eventbus.MessageWrap;
import com.web.webproject.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Downloads of a manga from the stand-in site, the local manga screens and the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMangaTest {
    /**
     * The md5 of this url names the manga's folder under the download base directory, where its
     * data.json is kept.
     */
    static final String MANGA = "https://mangakakalot.com/manga/moonlit-harbor";
    Application app;

    @Before
    public void setUp() {
        TestHost.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    /** Main2Activity's part: parse the manga page and keep it in temporary.json. */
    void parseManga() {
        new Helper_Manga().getLocalManga(); // what home does on start; it makes the base folder
        Object[] result = new Object[1];
        // The callback leaves the bean on success or the message on failure, so a failed fetch
        // shows its reason in the assert below.
        DownLoadUtils.instance().startDownLoad(app, MANGA, (ok, bean, msg) -> result[0] = ok ? bean : msg);
        waitFor("the manga page", () -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof DownLoadBean);
        // The bean's string form is written to the temp file, which the picker screen then reads.
        assertTrue(new Helper_Manga().saveTempfile(result[0].toString()));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View row(ListView list, int i) {
        // Each call builds a fresh view from the adapter with no convertView, not the row laid out
        // on screen; clicks on it act on that item.
        return list.getAdapter().getView(i, null, list);
    }

    static Intent next(Activity a) {
        // The next screen may be started from a background reply, so the test polls with peek,
        // which leaves the intent in place, before taking it.
        waitFor("the next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the looper runs whatever the positive button posted before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int resId(View v, int id) {
        // This compares the resource id the drawable was made from, which tells apart the select
        // icons.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    DownSelectActivity openSelect() {
        return open(DownSelectActivity.class, new Intent(app, DownSelectActivity.class));
    }

    static void pick(DownSelectActivity a, int... rows) {
        for (int i : rows) {
            row(a.findViewById(R.id.list_directory_down), i).performClick();
        }
    }

    static int selected(DownSelectActivity a) {
        ListView list = a.findViewById(R.id.list_directory_down);
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only state 1, a picked chapter, counts. Chapters already on disk have other states
            // and are not counted.
            n += ((DirectoryBean) list.getAdapter().getItem(i)).getState() == 1 ? 1 : 0;
        }
        return n;
    }

    static List<DirectoryBean> rows(DownloadingActivity d) {
        ListView list = d.findViewById(R.id.list_down);
        List<DirectoryBean> beans = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) beans.add((DirectoryBean) list.getAdapter().getItem(i));
        return beans;
    }

    static File folder(DirectoryBean chapter) {
        // A chapter's files sit in its path under the manager base directory.
        return new File(DownLoadUtils.instance().getManagerBaseDirectory(), chapter.getPath());
    }

    /** Picks the chapters, downloads them and runs the queue until every chapter is on disk. */
    DownloadingActivity download(int... chapters) {
        parseManga();
        DownSelectActivity select = openSelect();
        pick(select, chapters);
        select.findViewById(R.id.btn_download).performClick();
        DownloadingActivity d = open(DownloadingActivity.class, next(select));
        // The wait only ends once every chapter listed in the queue reaches state 3.
        waitFor("the chapters on disk", () -> rows(d).stream().allMatch(c -> c.getState() == 3));
        return d;
    }

    @Test
    public void downSelect_picksAtMostTenAndSelectAllKeepsTheLimit() {
        parseManga();
        DownSelectActivity a = openSelect();
        // The parsed page lists 12 chapters.
        assertEquals("Total:12Chapters", text(a.getWindow().getDecorView(), R.id.tv_directoryCount));
        View download = a.findViewById(R.id.btn_download);
        View all = a.findViewById(R.id.btn_allSelect);
        // Eleven rows are tapped. The eleventh is refused with a toast, so the selection stops at
        // 10.
        pick(a, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no more than 10 chapters at a time", ShadowToast.getTextOfLatestToast());
        assertEquals(10, selected(a));
        // The download button is orange while any chapter is picked and white when none is.
        assertEquals(app.getResources().getColor(R.color.bg_orange), ((ColorDrawable) download.getBackground()).getColor());

        all.performClick(); // already at the limit
        assertEquals(10, selected(a));
        all.performClick(); // clears every choice
        assertEquals(0, selected(a));
        assertEquals(app.getResources().getColor(R.color.bg_white), ((ColorDrawable) download.getBackground()).getColor());

        // Chapters picked by hand count once when select all fills up to the limit.
        pick(a, 0, 1);
        // Rows 0 and 1 were already picked by hand, so select all fills only up to 10 in total
        // rather than adding 10 more.
        all.performClick();
        assertEquals(10, selected(a));
        // Resetting keeps the next assert from matching the toast shown earlier in the test.
        ShadowToast.reset();
        pick(a, 11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no more than 10 chapters at a time", ShadowToast.getTextOfLatestToast());
        assertEquals(10, selected(a));
    }

    @Test
    public void downSelect_downloadGreysSavedChaptersAndTheTitleButtonsLeave() {
        DownloadingActivity d = download(0, 1);
        // The stored manga has the two downloaded chapters, and the first holds 3 images.
        DownLoadBean saved = new Helper_Manga().getLocalManga(MANGA);
        assertEquals(2, saved.getDownloadDirectorys().size());
        assertEquals(3, saved.getDownloadDirectorys().get(0).getImageList().size());
        // The queue screen was opened for this manga, passed through the "download" extra.
        assertEquals(MANGA, d.getIntent().getStringExtra("download"));

        DownSelectActivity a = openSelect();
        ListView list = a.findViewById(R.id.list_directory_down);
        View first = row(list, 0);
        // A chapter on disk shows the select_3 icon and one not yet saved shows select_1. Tapping
        // a saved chapter does not pick it.
        assertEquals(R.mipmap.select_3, resId(first, R.id.btn_select));
        assertEquals(R.mipmap.select_1, resId(row(list, 2), R.id.btn_select));
        first.performClick();
        assertEquals(0, selected(a));

        // The title's finish text opens the queue for this manga and closes the picker, while the
        // close button only closes it.
        a.getBaseFinishTv().performClick();
        Intent queue = shadowOf(a).getNextStartedActivity();
        assertEquals(DownloadingActivity.class.getName(), queue.getComponent().getClassName());
        assertEquals(MANGA, queue.getStringExtra("download"));
        assertTrue(a.isFinishing());

        DownSelectActivity b = openSelect();
        b.getBaseClose().performClick();
        assertTrue(b.isFinishing());
    }

    public static class Home {
        /**
         * A synchronized list is used because EventBus may call onGetMessage from a thread other
         * than the test's.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onGetMessage(MessageWrap m) {
            got.add(m.message);
        }
    }

    @Test
    public void downloading_storesReportsAndRunsThePausableQueue() {
        parseManga();
        DownSelectActivity select = openSelect();
        pick(select, 0, 1);
        select.findViewById(R.id.btn_download).performClick();
        Intent intent = next(select);
        Home home = new Home();
        EventBus.getDefault().register(home);
        DownloadingActivity d;
        ListView list;
        // Holding the queue's lock keeps its worker from taking the first chapter before the pause.
        synchronized (DownLoadHelper.instance()) {
            d = open(DownloadingActivity.class, intent);
            list = d.findViewById(R.id.list_down);
            // The first row's icon pauses that chapter before it is taken; tapping it again later
            // restarts it.
            row(list, 0).findViewById(R.id.item_image_mangaIcon).performClick();
        }
        EventBus.getDefault().unregister(home);
        // Opening the queue posts exactly one message, "refreshHome".
        assertEquals(Collections.singletonList("refreshHome"), home.got);
        // Both picked chapters are stored for this manga.
        assertEquals(2, DirectoryControler.single().getByMangaUrl(MANGA).size());
        // The download is also reported to the backend under this device's id.
        waitFor("the download report", () -> String.valueOf(Backend.downloads.get(TestHost.ANDROID_ID)).contains(MANGA));

        DirectoryBean paused = rows(d).get(0), other = rows(d).get(1);
        waitFor("the other chapter", () -> other.getState() == 3);
        // The paused chapter stays at state 5 while the other one finishes.
        assertEquals(5, (int) paused.getState());
        assertEquals(app.getString(R.string.state_downloadpause), text(row(list, 0), R.id.item_tv_downState));
        assertEquals(3, folder(other).list().length);
        // Nothing of the paused chapter is written, not even its first image.
        assertFalse(new File(folder(paused), paused.getImageList().get(0).getName()).exists());

        row(list, 0).findViewById(R.id.item_image_mangaIcon).performClick(); // restart
        waitFor("the restarted chapter", () -> paused.getState() == 3);
        View done = row(list, 0);
        assertEquals(app.getString(R.string.state_downloadsuccess), text(done, R.id.item_tv_downState));
        // Both the downloaded count and the progress read 3, the chapter's image count.
        assertEquals("3", text(done, R.id.item_tv_downNum));
        assertEquals("3", text(done, R.id.item_tv_Progress));
        assertEquals(3, folder(paused).list().length);

        // Deleting a row, once confirmed, removes the row, the chapter's folder and its stored
        // record.
        row(list, 1).findViewById(R.id.item_btn_delete).performClick();
        confirmDialog();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(folder(other).exists());
        assertEquals(1, DirectoryControler.single().getByMangaUrl(MANGA).size());
    }

    @Test
    public void localManga_listsOpensDeletesAndClosesWhenEmpty() {
        download(0);
        LocalMangaActivity m = open(LocalMangaActivity.class, new Intent(app, LocalMangaActivity.class));
        assertEquals(app.getString(R.string.mydownlaod), m.getBaseTitle().getText().toString());
        ListView list = m.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Moonlit Harbor", text(first, R.id.item_manga_name));
        // The progress line counts the chapters on disk, here only one.
        assertEquals("Local Chapter :1", text(first, R.id.item_manga_progress));

        // Tapping the manga opens its chapter list, with the url in "data".
        list.performItemClick(first, 0, 0);
        Intent content = shadowOf(m).getNextStartedActivity();
        assertEquals(LocalContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(MANGA, content.getStringExtra("data"));
        m.getBaseFinishTv().performClick();
        Intent queue = shadowOf(m).getNextStartedActivity();
        assertEquals(DownloadingActivity.class.getName(), queue.getComponent().getClassName());
        // Opened from this screen, the queue gets no "download" extra.
        assertNull(queue.getStringExtra("download"));

        // Deleting the manga removes its data.json and all its stored chapters. Afterwards
        // getByMangaUrl returns null, not an empty list.
        first.findViewById(R.id.item_manga_delete).performClick();
        confirmDialog();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(new File(DownLoadUtils.instance().getManagerBaseDirectory(), Utils.md5(MANGA) + "/data.json").exists());
        assertNull(DirectoryControler.single().getByMangaUrl(MANGA));

        LocalMangaActivity empty = open(LocalMangaActivity.class, new Intent(app, LocalMangaActivity.class));
        // With nothing on disk, the screen shows a toast and closes itself.
        assertEquals("No Local Manga ", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    LocalContentActivity openContent() {
        return open(LocalContentActivity.class, new Intent(app, LocalContentActivity.class).putExtra("data", MANGA));
    }

    @Test
    public void localContent_listsChaptersOnDiskOpensReaderDeletesAndOpensMore() {
        download(0, 1);
        LocalContentActivity c = openContent();
        View page = c.getWindow().getDecorView();
        assertEquals("Moonlit Harbor", text(page, R.id.manga_name));
        // The number comes from the parsed page's 12 chapters, not from the two on disk.
        assertEquals("Chapter Number:12  ", text(page, R.id.manga_progress));
        ListView list = c.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());

        // Opening the second row passes position 1, and the temp file is rewritten as a JSON array
        // of objects for the reader.
        list.performItemClick(row(list, 1), 1, 1);
        Intent read = shadowOf(c).getNextStartedActivity();
        assertEquals(ReadMangaActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(1, read.getIntExtra("position", -1));
        assertTrue(new Helper_Manga().getTempFile().startsWith("[{"));

        // The row's chapter is kept so its folder can be checked once the row is gone.
        DirectoryBean shown = (DirectoryBean) list.getAdapter().getItem(0);
        row(list, 0).findViewById(R.id.item_dir_delete).performClick();
        confirmDialog();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(folder(shown).exists());
        assertEquals(1, DirectoryControler.single().getByMangaUrl(MANGA).size());
        // the reader opens the chapter now shown in that row
        list.performItemClick(row(list, 0), 0, 0);
        ReadMangaActivity r = open(ReadMangaActivity.class, shadowOf(c).getNextStartedActivity());
        // After the delete, the reader opens the chapter that now sits in row 0, not the deleted
        // one.
        assertEquals(((DirectoryBean) list.getAdapter().getItem(0)).getName(), text(r.getWindow().getDecorView(), R.id.tv_title));

        // "Download more" opens the web view on the manga url.
        c.findViewById(R.id.down_more).performClick();
        Intent web = shadowOf(c).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), web.getComponent().getClassName());
        assertEquals(MANGA, web.getStringExtra("url"));
        // The web page keeps the manga it parses in the same temp file; back here, a row opens its chapter.
        parseManga();
        // After parseManga writes the bean form back to the temp file, the row still opens its own
        // chapter.
        list.performItemClick(row(list, 0), 0, 0);
        r = open(ReadMangaActivity.class, shadowOf(c).getNextStartedActivity());
        assertEquals(((DirectoryBean) list.getAdapter().getItem(0)).getName(), text(r.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void reader_showsTheChapterFromDiskAndMovesBetweenChapters() throws Exception {
        download(0, 1);
        LocalContentActivity c = openContent();
        ListView chapters = c.findViewById(R.id.list);
        String name0 = ((DirectoryBean) chapters.getAdapter().getItem(0)).getName();
        DirectoryBean chapter0 = (DirectoryBean) chapters.getAdapter().getItem(0);
        String name1 = ((DirectoryBean) chapters.getAdapter().getItem(1)).getName();
        // The third page is removed from disk and the second is replaced by an 8x8 square. Page 1
        // now has height equal to width, and page 2 must be fetched from its url.
        assertTrue(new File(folder(chapter0), chapter0.getImageList().get(2).getName()).delete());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder(chapter0), chapter0.getImageList().get(1).getName()));
        chapters.performItemClick(row(chapters, 0), 0, 0);
        ReadMangaActivity r = open(ReadMangaActivity.class, shadowOf(c).getNextStartedActivity());

        View page = r.getWindow().getDecorView();
        ListView list = r.findViewById(R.id.list_Read);
        View control = r.findViewById(R.id.read_bg_control);
        assertEquals(name0, text(page, R.id.tv_title));
        assertEquals(3, list.getAdapter().getCount());
        // The button for the previous chapter is hidden on the first chapter.
        assertEquals(View.GONE, r.findViewById(R.id.btn_last).getVisibility());
        // A page read from disk is sized to the screen width and the 8x12 image's ratio.
        View image = row(list, 0).findViewById(R.id.item_image);
        int width = ReadMangaActivity.getScreenWidth(r);
        assertEquals(width, image.getLayoutParams().width);
        // The height follows the image ratio: for a 320 px wide screen, 320 * 12 / 8 gives 480.
        assertEquals(width * 12 / 8, image.getLayoutParams().height);
        // A page missing on disk is fetched from its url, then sized the same way.
        View fetched = row(list, 2).findViewById(R.id.item_image);
        // Until its fetch completes, the missing page keeps a MATCH_PARENT width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, fetched.getLayoutParams().width);
        // A row bound again to the square page on disk while its fetch is in flight keeps that page.
        View reused = list.getAdapter().getView(1, row(list, 2), list).findViewById(R.id.item_image);
        waitFor("the fetched page", () -> fetched.getLayoutParams().width == width);
        assertEquals(width * 12 / 8, fetched.getLayoutParams().height);
        assertEquals(width, reused.getLayoutParams().height);

        // Tapping a page toggles the control overlay on and off.
        image.performClick();
        assertEquals(View.VISIBLE, control.getVisibility());
        image.performClick();
        assertEquals(View.GONE, control.getVisibility());

        // Moving to the last chapter hides "next" and shows the button for the previous chapter,
        // which leads back to the first chapter.
        r.findViewById(R.id.btn_next).performClick();
        assertEquals(name1, text(page, R.id.tv_title));
        assertEquals(View.GONE, r.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.btn_last).getVisibility());
        r.findViewById(R.id.btn_last).performClick();
        assertEquals(name0, text(page, R.id.tv_title));
        // The back button closes the reader.
        r.findViewById(R.id.btn_back).performClick();
        assertTrue(r.isFinishing());
    }
}
