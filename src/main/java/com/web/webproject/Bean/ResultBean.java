/*
 * Read-only item from a server data list, filled by reflection. The field names must match the
 * JSON keys exactly, including chapter_name, comic_rated and comic_score.
 */
package com.web.webproject.Bean;

/**
 * 服务器 data 列表中的一项（Gson 读取）
 */
public class ResultBean extends Bean {
    private String name;
    private String url;
    private String image;
    private String chapter_name;
    private String[] tags;
    private String comic_rated;
    private String comic_score;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public String[] getTags() {
        return tags;
    }

    public String getComic_rated() {
        return comic_rated;
    }

    public String getComic_score() {
        return comic_score;
    }

    @Override
    public String toString() {
        // Prints only name and url, so it serves logging and cannot be parsed back into an object.
        return "ResultBean{name=" + name + ", url=" + url + "}";
    }
}
