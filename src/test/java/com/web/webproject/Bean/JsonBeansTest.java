/*
 * Unit tests of the beans' JSON handling. ResultBuild parses a server reply into a code, a
 * message, extra text and typed data, using a parser the caller supplies. DownLoadBean writes
 * itself as JSON with toString and reads that back with getBean. The replies cover good data,
 * empty data, a refusal and input that is not a usable reply.
 */
package com.web.webproject.Bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonBeansTest {

    /** The parser the callers hand to fromJson: "[]" and shorter count as no data. */
    private static final ResultBuild.getData<List<ResultBean>> LIST = new ResultBuild.getData<List<ResultBean>>() {
        @Override
        public List<ResultBean> getData(String s) {
            // Anything shorter than 3 characters, such as [] or empty text, counts as no data and
            // gives null.
            if (s == null || s.length() < 3)
                return null;
            // The anonymous TypeToken subclass keeps the List<ResultBean> element type, which Gson
            // needs at run time.
            return new Gson().fromJson(s, new TypeToken<List<ResultBean>>() {
            }.getType());
        }
    };

    private static ResultBuild.Result<List<ResultBean>> parse(String reply) {
        return new ResultBuild<List<ResultBean>>().fromJson(reply, LIST);
    }

    @Test
    public void resultBuildReadsGoodEmptyAndBadReplies() {
        // tags is a JSON array and comic_score is a string, and the item maps both.
        ResultBuild.Result<List<ResultBean>> ok = parse("{\"code\":200,\"msg\":\"ok\",\"extraString\":\"5,9\",\"data\":"
                + "[{\"name\":\"Title\",\"url\":\"https://a.example/m/1\",\"image\":\"https://a.example/1.jpg\","
                + "\"chapter_name\":\"Ch 3\",\"tags\":[\"Action\",\"Drama\"],\"comic_rated\":\"PG\",\"comic_score\":\"4.5\"}]}");
        assertEquals(200, ok.getCode());
        assertEquals("5,9", ok.getExtraString());
        ResultBean item = ok.getData().get(0);
        assertEquals("Title", item.getName());
        assertEquals("Ch 3", item.getChapter_name());
        assertEquals("Drama", item.getTags()[1]);
        // The score arrives as the string 4.5 and parses to a float.
        assertEquals(4.5f, Float.valueOf(item.getComic_score()), 0f);

        ResultBuild.Result<List<ResultBean>> none = parse("{\"code\":200,\"msg\":\"ok\",\"data\":[]}");
        assertEquals(200, none.getCode());
        // A data value of [] passes through LIST, which turns it into null, while the code still
        // reads 200.
        assertNull(none.getData());

        ResultBuild.Result<List<ResultBean>> refused = parse("{\"code\":500,\"msg\":\"no such user\"}");
        assertEquals(500, refused.getCode());
        assertEquals("no such user", refused.getMsg());
        assertNull(refused.getData());

        // The inputs are null, empty text, HTML, a reply with no code, and data that is an object
        // rather than a list.
        for (String bad : new String[]{null, "", "<html>502</html>", "{\"msg\":\"no code\"}", "{\"code\":200,\"data\":{\"name\":1}}"}) {
            ResultBuild.Result<List<ResultBean>> result = parse(bad);
            // The input serves as the failure message. None of these inputs may read as 200, and
            // none yields data.
            assertNotEquals(bad, 200, result.getCode());
            assertNull(result.getData());
        }
    }

    @Test
    public void downLoadBeanReadsBackItsOwnJson() {
        ImageBean image = new ImageBean();
        image.setUrl("https://img.example/1/01.jpg");
        image.setName("01.jpg");
        DirectoryBean chapter = new DirectoryBean();
        chapter.setName("Chapter 1");
        chapter.setUrl("https://site.example/m/1/c1");
        chapter.setState(1);
        chapter.setImageList(new ArrayList<>(Arrays.asList(image)));
        DownLoadBean bean = new DownLoadBean();
        bean.setUrl("https://site.example/m/1");
        bean.setName("Manga");
        bean.setIcon("https://site.example/cover.jpg");
        bean.setDirectory(Arrays.asList(chapter));
        // The same chapter serves both as the full chapter list and as the chosen downloads.
        bean.setDownloadDirectorys(Arrays.asList(chapter));

        // Writes the bean as JSON with toString and reads it back with getBean.
        DownLoadBean read = DownLoadBean.getBean(bean.toString());
        assertEquals("https://site.example/m/1", read.getUrl());
        assertEquals("https://site.example/cover.jpg", read.getIcon());
        DirectoryBean readChapter = read.getDownloadDirectorys().get(0);
        assertEquals("Chapter 1", read.getDirectory().get(0).getName());
        // Nested values survive the round trip: the chapter's state, and its image list with each
        // name and URL.
        assertEquals(Integer.valueOf(1), readChapter.getState());
        assertEquals("01.jpg", readChapter.getImageList().get(0).getName());
        assertEquals("https://img.example/1/01.jpg", readChapter.getImageList().get(0).getUrl());

        // Malformed JSON gives null rather than throwing.
        assertNull(DownLoadBean.getBean("{not json"));
    }
}
