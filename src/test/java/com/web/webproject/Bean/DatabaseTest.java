/*
 * Robolectric tests of the app's greenDAO database, driven through its controller singletons. They
 * cover bookmarks and their folders, download file entries, browsing history, chapters with their
 * image lists, and cached replies keyed by tag. One test builds a schema-version-2 database by
 * hand and checks that the app's setup upgrades it without losing bookmarks. The assertions also
 * fix the order in which bookmarks, history and chapters are returned: newest first.
 */
package com.web.webproject.Bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.web.webproject.APPAplication;

import com.web.webproject.TestHost;
import com.web.webproject.greendao.CollectBeanDao;
import com.web.webproject.greendao.CollectFolderBeanDao;
import com.web.webproject.greendao.DaoMaster;
import com.web.webproject.greendao.DirectoryBeanDao;
import com.web.webproject.greendao.HistoryBeanDao;

import org.greenrobot.greendao.database.StandardDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The database as APPAplication opens it (the manifest's application), through the controllers.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void setUp() {
        TestHost.newProcess();
    }

    private static CollectBean collect(String url, Long folderId) {
        // A null id lets the database assign one, and folderId ties the bookmark to a folder.
        return new CollectBean(null, "T " + url, url, null, folderId);
    }

    @Test
    public void bookmarksAreFoundByFolderAndEditedByUrl() {
        CollectFolderControler.single().add(new CollectFolderBean("Manga"));
        CollectFolderControler.single().add(new CollectFolderBean("News"));
        // Folders are looked up by name to learn the ids the database gave them.
        Long manga = CollectFolderControler.single().getByName("Manga").getId();
        Long news = CollectFolderControler.single().getByName("News").getId();
        CollectControler.single().updata(collect("https://a.example/1", manga));
        CollectControler.single().updata(collect("https://a.example/2", news));
        CollectControler.single().updata(collect("https://a.example/3", manga));

        List<CollectBean> inManga = CollectControler.single().getByFolderId(manga);
        assertEquals(2, inManga.size());
        // Bookmarks in a folder come newest first, and /3 was stored after /1.
        assertEquals("https://a.example/3", inManga.get(0).getUrl());

        // Main2Activity hands the stored bookmark over as JSON; AddCollectActivity moves it.
        CollectBean moved = CollectBean.getBean(CollectControler.single().getByUrl("https://a.example/1").toString());
        moved.setFolderId(news);
        moved.setTitle("Moved");
        CollectControler.single().updata(moved);
        // Manga keeps only /3, so the move left no copy behind.
        assertEquals(1, CollectControler.single().getByFolderId(manga).size());
        assertEquals("Moved", CollectControler.single().getByFolderId(news).get(1).getTitle());
        // There are still three bookmarks in all, so the move changed a row rather than adding
        // one.
        assertEquals(3, CollectControler.single().getAll().size());

        // A new bean for a stored URL replaces that row.
        assertTrue(CollectControler.single().updata(collect("https://a.example/2", manga)));
        // /2 moves to Manga, which goes back to two bookmarks, while the total stays at 3.
        assertEquals(2, CollectControler.single().getByFolderId(manga).size());
        assertEquals(3, CollectControler.single().getAll().size());
    }

    @Test
    public void upgradeFromSchema2KeepsBookmarks() {
        APPAplication app = (APPAplication) RuntimeEnvironment.getApplication();
        // Starts with no database file, so the tables created below are the only ones.
        app.deleteDatabase("mangadogdb");
        SQLiteDatabase old = app.openOrCreateDatabase("mangadogdb", 0, null);
        StandardDatabase db = new StandardDatabase(old);
        // The tables this version-2 copy holds are made with the generated DAOs. false means
        // CREATE TABLE without IF NOT EXISTS.
        CollectBeanDao.createTable(db, false);
        CollectFolderBeanDao.createTable(db, false);
        DirectoryBeanDao.createTable(db, false);
        HistoryBeanDao.createTable(db, false);
        new DaoMaster(db).newSession().getCollectBeanDao().insert(collect("https://a.example/kept", 1L));
        // The SQLite user version is what an open helper compares with its own version to decide
        // on an upgrade.
        old.setVersion(2);
        old.close();

        // Opens the database the way the app does, which runs the upgrade from version 2.
        app.setupDataBase(app);
        TestHost.newProcess();
        // The bookmark inserted before the upgrade is still there.
        assertEquals("https://a.example/kept", CollectControler.single().getAll().get(0).getUrl());
        // The download-file and url-cache tables accept rows after the upgrade.
        assertTrue(DownFileControler.single().add(new DownFileBean()));
        UrlCacheData data = new UrlCacheData();
        data.setTag("Home_RecommendActivity");
        assertTrue(UrlCacheControler.single().updata(data));
    }

    @Test
    public void repeatedDownloadNamesGetFreeSuffixes() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            DownFileBean bean = new DownFileBean();
            bean.setName("a.jpg");
            // The name and path are the same each time. add rewrites the bean's path to a free
            // one, which is read back from the bean.
            bean.setPath("/down/a.jpg");
            DownFileControler.single().add(bean);
            names.add(bean.getPath());
        }
        // The first add keeps the path, and later ones get _1 and _2 before the extension.
        assertEquals(Arrays.asList("/down/a.jpg", "/down/a_1.jpg", "/down/a_2.jpg"), names);
    }

    @Test
    public void historyIsNewestFirstAndAtMost150() {
        for (int i = 0; i < 152; i++) {
            HistoryBean bean = new HistoryBean();
            bean.setTitle("page " + i);
            bean.setUrl("https://h.example/" + i);
            // Times increase with i, so entry 151 is the newest.
            bean.setTime(1000L + i);
            HistoryControler.single().add(bean);
        }
        List<HistoryBean> list = HistoryControler.single().getF150Item();
        // 152 entries are stored and 150 returned, so the two oldest are left out.
        assertEquals(150, list.size());
        assertEquals("https://h.example/151", list.get(0).getUrl());

        HistoryBean again = new HistoryBean();
        // A bean that has only a stored URL and no title.
        again.setUrl("https://h.example/5");
        HistoryControler.single().updata(again);
        // updata brings that entry to the front, and its title is still the stored "page 5".
        assertEquals("page 5", HistoryControler.single().getF150Item().get(0).getTitle());
    }

    @Test
    public void chaptersAreFoundByMangaAndByState() {
        List<DirectoryBean> chapters = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // directoryID stays null, as every parser but MangaDex leaves it.
            DirectoryBean chapter = new DirectoryBean();
            chapter.setName("Chapter " + i);
            chapter.setUrl("https://m.example/manga/1/c" + i);
            chapter.setMangaurl("https://m.example/manga/1");
            chapter.setState(1);
            chapters.add(chapter);
        }
        ImageBean image = new ImageBean();
        image.setUrl("https://m.example/i/1.jpg");
        image.setName("1.jpg");
        chapters.get(0).setImageList(new ArrayList<>(Arrays.asList(image)));
        // Stored twice, but the second addAll adds no duplicates, as the count of 3 below shows.
        DirectoryControler.single().addAll(chapters);
        DirectoryControler.single().addAll(chapters);

        List<DirectoryBean> byManga = DirectoryControler.single().getByMangaUrl("https://m.example/manga/1");
        assertEquals(3, byManga.size());
        // The list is newest first, so chapter 1 comes last and carries the image list that was
        // stored with it.
        assertEquals("Chapter 3", byManga.get(0).getName());
        assertEquals("1.jpg", byManga.get(2).getImageList().get(0).getName());
        // An unknown manga gives null, not an empty list.
        assertNull(DirectoryControler.single().getByMangaUrl("https://m.example/manga/2"));

        DirectoryBean done = DirectoryControler.single().getByUrl("https://m.example/manga/1/c2");
        done.setState(3);
        DirectoryControler.single().updata(done);
        // Once chapter 2 moves to state 3, two chapters remain at state 1, and getByDownState
        // returns those two.
        assertEquals(2, DirectoryControler.single().getByDownState().size());
    }

    @Test
    public void urlCacheIsReplacedByTag() {
        // Nothing is cached yet for this tag.
        assertNull(UrlCacheControler.single().getByTAG("Home_RecommendActivity"));
        for (String reply : new String[]{"{\"page\":1}", "{\"page\":2}"}) {
            UrlCacheData data = new UrlCacheData();
            data.setTag("Home_RecommendActivity");
            data.setResult(reply);
            // The second updata with the same tag replaces the first reply.
            UrlCacheControler.single().updata(data);
        }
        UrlCacheData other = new UrlCacheData();
        other.setTag("Home_favority");
        other.setResult("[]");
        UrlCacheControler.single().updata(other);

        UrlCacheData cached = UrlCacheControler.single().getByTAG("Home_RecommendActivity");
        assertNotNull(cached);
        assertEquals("{\"page\":2}", cached.getResult());
        // A different tag keeps its own row.
        assertEquals("[]", UrlCacheControler.single().getByTAG("Home_favority").getResult());
    }
}
