/*
 * One chapter image: the url to fetch, plus name and path for its saved file. DownLoadHelper
 * writes each image into the chapter folder under its name.
 */
package com.web.webproject.Bean;

/**
 * 章节中的一张图片
 */
public class ImageBean {
    private String url;
    private String name;
    private String path;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
