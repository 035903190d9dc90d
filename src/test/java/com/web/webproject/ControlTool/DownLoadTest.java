/*
 * Robolectric tests of the manga download path. DownLoadUtils fetches and parses a manga page into
 * a bean with its chapter list. Helper_Manga fetches image lists for the chapters marked with
 * state 1 and saves the manga. DownLoadHelper then downloads queued chapters to disk, reporting
 * events as it goes. Callbacks arrive on other threads, so results land in AtomicReferences or a
 * synchronized list that the tests poll with TestHost.waitFor.
 */
package com.web.webproject.ControlTool;

import static com.web.webproject.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ImageBean;
import com.web.webproject.CallBack.CallBack_DownLoad;
import com.web.webproject.ControlTool.DownLoad.DownLoadHelper;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A manga downloaded from a stand-in manganelo page: page → chapters → image lists and data.json
 * → DownLoadHelper's queue → images on disk where the reader looks.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadTest {
    /**
     * The last segment, dragon-dance, also names the cover image saved beside the chapters.
     */
    static final String URL = "https://manganelo.com/manga/dragon-dance";

    @Before
    public void setUp() {
        TestHost.prepare();
    }

    /** The manga page as DownLoadUtils parses it. */
    static DownLoadBean page(String url) {
        AtomicReference<Object> page = new AtomicReference<>();
        // On success the bean is stored and on failure the message, so the wait ends either way
        // and the assertion below prints the message.
        DownLoadUtils.instance().startDownLoad(RuntimeEnvironment.getApplication(), url, (ok, bean, msg) -> page.set(ok ? bean : msg));
        waitFor("the manga page", () -> page.get() != null);
        assertTrue("" + page.get(), page.get() instanceof DownLoadBean);
        return (DownLoadBean) page.get();
    }

    /** Helper_Manga's answer: the saved bean, or the error text. */
    static Object fetchImageLists(DownLoadBean bean) {
        AtomicReference<Object> result = new AtomicReference<>();
        new Helper_Manga().startDownLoad(bean, new Helper_Manga.CallBack() {
            public void onSuccess(DownLoadBean manga) {
                // If getAndSet returned non-null, a second callback would have fired; exactly one
                // success or error is expected.
                assertNull(result.getAndSet(manga));
            }

            public void Progress(int jindu, int jinduAll, String massage) {
            }

            public void onError(String message) {
                assertNull(result.getAndSet(message));
            }
        });
        waitFor("the image lists", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void downloadsChaptersToDiskAndListsTheManga() throws Exception {
        DownLoadBean bean = page(URL);
        assertEquals("Dragon Dance", bean.getName());
        assertEquals(12, bean.getDirectory().size());
        // State 1 marks the first two chapters as chosen. Only they get image lists and go into
        // the saved manga's downloads.
        bean.getDirectory().get(0).setState(1);
        bean.getDirectory().get(1).setState(1);
        Object saved = fetchImageLists(bean);
        assertTrue("" + saved, saved instanceof DownLoadBean);

        List<DirectoryBean> chapters = ((DownLoadBean) saved).getDownloadDirectorys();
        assertEquals(2, chapters.size());
        // a later image-list request leaves the saved manga's chapters alone
        AtomicReference<Object> later = new AtomicReference<>();
        // A request for chapter 5 alone, made after saving, must not add to the saved chapter
        // list.
        DownLoadUtils.instance().getIconFromDirectory(bean.getDirectory().subList(5, 6), (ok, list, msg) -> later.set(list));
        waitFor("the later image list", () -> later.get() != null);
        assertEquals(2, chapters.size());

        // Listens before queueing, so the first start events are caught.
        List<String> events = listen();
        DownLoadHelper.instance().addDownLoadQueue(chapters);
        DownLoadHelper.instance().startDownLoadTask();
        // Four events are expected: start and done for each of the two chapters.
        waitFor("both chapters", () -> events.size() == 4);
        String base = DownLoadUtils.instance().getManagerBaseDirectory();
        for (DirectoryBean chapter : chapters) {
            assertTrue(events.toString(), events.contains("done " + chapter.getUrl()));
            assertEquals(3, chapter.getImageList().size());
            for (ImageBean image : chapter.getImageList()) {
                // Images are stored under the manager base directory, in the chapter's path, by
                // image name. More than 15 bytes means real data was written.
                File file = new File(base + File.separator + chapter.getPath(), image.getName());
                assertTrue(file.getPath(), file.length() > 15);
            }
        }
        // Reads the saved manga back from disk: one manga, with both chapters and three images in
        // each.
        List<DownLoadBean> local = new Helper_Manga().getLocalManga();
        assertEquals(1, local.size());
        assertEquals(URL, local.get(0).getUrl());
        assertEquals(2, local.get(0).getDownloadDirectorys().size());
        assertEquals(3, local.get(0).getDownloadDirectorys().get(0).getImageList().size());
        // The chapter path's first segment is the manga's folder, which also holds the cover as
        // dragon-dance.png.
        assertTrue(new File(base + File.separator + chapters.get(0).getPath().split("/")[0], "dragon-dance.png").length() > 15);
    }

    @Test
    public void overlappingImageListRequestsEachGetTheirOwnChapters() throws Exception {
        DownLoadBean bean = page(URL);
        AtomicReference<Object> first = new AtomicReference<>(), second = new AtomicReference<>();
        DownLoadUtils.instance().getIconFromDirectory(bean.getDirectory().subList(0, 2), (ok, list, msg) -> first.set(list));
        DownLoadUtils.instance().getIconFromDirectory(bean.getDirectory().subList(2, 5), (ok, list, msg) -> second.set(list));
        waitFor("both image lists", () -> first.get() != null && second.get() != null);
        // Compared as sets, so each callback must get exactly its own chapters, in any order.
        assertEquals(new HashSet<>(bean.getDirectory().subList(0, 2)), new HashSet<>((List<?>) first.get()));
        assertEquals(new HashSet<>(bean.getDirectory().subList(2, 5)), new HashSet<>((List<?>) second.get()));
    }

    @Test
    public void pageFetchedFirstGoesToItsSitesParser() throws Exception {
        AtomicReference<Object> page = new AtomicReference<>();
        // This entry point gives the same parsed bean as startDownLoad does for this page.
        DownLoadUtils.instance().downLoadWithManga(RuntimeEnvironment.getApplication(), URL, (ok, bean, msg) -> page.set(ok ? bean : msg));
        waitFor("the manga page", () -> page.get() != null);
        assertEquals("Dragon Dance", ((DownLoadBean) page.get()).getName());
    }

    /** DownLoadHelper's reports: start, pause and done/failed, each with the chapter URL. */
    static List<String> listen() {
        // Synchronized, because the test thread reads the list while callbacks add to it.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        DownLoadHelper.instance().setDownLoadCallBack(new CallBack_DownLoad() {
            public void start(Object tag) {
                events.add("start " + tag);
            }

            public void Progress(int progress, int total, Object tag) {
            }

            public void pause(Object tag) {
                events.add("pause " + tag);
            }

            public void result(Object tag, boolean isSuccess, String msg, File path) {
                // Tags are the chapter URLs, as the done check above expects.
                events.add((isSuccess ? "done " : "failed ") + tag);
            }
        });
        return events;
    }

    @Test
    public void chapterThatFailsToFetchIsReportedAndNothingSaved() throws Exception {
        DownLoadBean bean = page(URL);
        DirectoryBean chapter = bean.getDirectory().get(0);
        // Swaps the trailing chapter number for 999, giving a chapter URL whose images cannot be
        // fetched.
        chapter.setUrl(chapter.getUrl().replaceAll("\\d+$", "999"));
        chapter.setState(1);
        // Helper_Manga reports this exact error text.
        assertEquals("ERROR:Get picture is fail", fetchImageLists(bean));
        // No manga is saved for the URL.
        assertNull(new Helper_Manga().getLocalManga(URL));
    }
}
