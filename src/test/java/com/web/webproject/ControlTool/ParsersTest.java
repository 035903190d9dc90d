package com.web.webproject.ControlTool;

import static com.web.webproject.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.ControlTool.DownLoad.manga.Manga_dog_Download;
import com.web.webproject.ControlTool.DownLoad.manga.Manga_ore_DownLoad;
import com.web.webproject.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each other site's parser on its stand-in pages: the manga page gives name, cover and chapters,
 * and DownLoadUtils routes the first chapter back to the same parser for its image list.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Before
    public void setUp() {
        TestHost.prepare();
    }

    /**
     * Chapter step through DownLoadUtils, which picks the parser by the chapter URL; a chapter
     * page's placeholder image without a source is not one of its images.
     */
    static void chapterStep(DownLoadBean bean, String name, int chapters, int images) {
        assertEquals(name, bean.getName());
        assertTrue(bean.getIcon(), UrlTool.checkURL(bean.getIcon()));
        assertEquals(chapters, bean.getDirectory().size());
        DirectoryBean chapter = bean.getDirectory().get(0);
        AtomicReference<List<DirectoryBean>> result = new AtomicReference<>();
        DownLoadUtils.instance().getIconFromDirectory(Collections.singletonList(chapter), (ok, list, msg) -> {
            assertTrue(msg, ok);
            result.set((List<DirectoryBean>) list);
        });
        waitFor("the image list", () -> result.get() != null);
        assertEquals(1, result.get().size());
        assertEquals(images, chapter.getImageList().size());
        assertFalse(chapter.getImageList().get(0).getName().isEmpty());
        assertTrue(UrlTool.checkURL(chapter.getImageList().get(0).getUrl()));
    }

    static void check(String url, String name, int chapters, int images) {
        chapterStep(DownLoadTest.page(url), name, chapters, images);
    }

    @Test
    public void mangadog() throws Exception {
        AtomicReference<Object> page = new AtomicReference<>();
        Manga_dog_Download.instance().DownLoadFromURL("https://mangadog.club/detail/lucky-star/4316.html", "",
                (ok, bean, msg) -> page.set(ok ? bean : msg));
        waitFor("the manga page", () -> page.get() != null);
        chapterStep((DownLoadBean) page.get(), "lucky star", 3, 3);
    }

    /** The site's home page has no manga block, and an address without its scheme can't be fetched. */
    @Test
    public void mangadogReportsAPageItCannotRead() throws Exception {
        for (String url : new String[]{"https://mangadog.club/", "mangadog.club/detail/lucky-star/4316.html"}) {
            AtomicReference<Object> ok = new AtomicReference<>();
            Manga_dog_Download.instance().DownLoadFromURL(url, "", (success, bean, msg) -> ok.set(success));
            waitFor("the answer for " + url, () -> ok.get() != null);
            assertEquals(url, false, ok.get());
        }
    }

    @Test
    public void mangakakalot() throws Exception {
        check("https://mangakakalot.com/manga/moonlit-harbor", "Moonlit Harbor", 12, 3);
    }

    @Test
    public void mangadex() throws Exception {
        check("https://mangadex.org/title/31877/quiet-orbit", "Quiet Orbit", 12, 3);
    }

    @Test
    public void mangazuki() throws Exception {
        check("https://mangazuki.online/mangas/noodle-knights/", "noodle-knights", 12, 3);
    }

    @Test
    public void oremanga() throws Exception {
        DownLoadBean bean = DownLoadTest.page("http://www.oremanga.com/the-salt-road");
        // a chapter address has fewer than five slashes, so there is nothing to cut
        String chapter = bean.getDirectory().get(0).getUrl();
        assertEquals(chapter, Manga_ore_DownLoad.getInstanse().getURL(chapter));
        chapterStep(bean, "The Salt Road", 12, 3);
    }

    /** Its chapter links are paths on the site itself. */
    @Test
    public void komikmanga() throws Exception {
        check("https://komikmanga.com/manga/paper-lanterns/", "Paper Lanterns", 12, 3);
    }

    @Test
    public void mangawk() throws Exception {
        check("https://mangawk.com/read-river-song", "River song", 3, 3);
    }

    /** A chapter's third page has no images; the other two have three each. */
    @Test
    public void yomangaInfoReadsEveryPageOfAChapter() throws Exception {
        check("https://yomanga.info/manga/harbor-ghosts/", "Harbor Ghosts", 12, 6);
    }
}
