/*
 * One comic as parsed and kept as JSON. It holds the source url, name, cover icon and base URL,
 * the full chapter directory, the chapters picked for download, and paging links. toString and
 * getBean round-trip the whole object through Gson, along with any fields inherited from Bean.
 */
package com.web.webproject.Bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 一部漫画：解析结果，data.json / temporary.json 的内容
 */
public class DownLoadBean extends Bean {
    private String url;
    private String name;
    private String icon;
    /**
     * Has a setter but no getter, so it leaves the object only through the JSON form.
     */
    private String baseURL;
    private List<DirectoryBean> directory;
    private List<DirectoryBean> downloadDirectorys;
    private List<PageBean> pageBeans;

    /**
     * Static nested, so Gson can build it without an outer instance. In code, its fields are set
     * only through createPageBean.
     */
    public static class PageBean {
        private String text;
        private String href;
    }

    public PageBean createPageBean(String text, String href) {
        PageBean pageBean = new PageBean();
        pageBean.text = text;
        pageBean.href = href;
        return pageBean;
    }

    public static DownLoadBean getBean(String json) {
        try {
            // Returns null instead of throwing on malformed JSON, so callers must check before
            // use.
            return new Gson().fromJson(json, DownLoadBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so unset lists are missing from the JSON and
        // come back as null after getBean.
        return new Gson().toJson(this);
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public List<DirectoryBean> getDirectory() {
        return directory;
    }

    public void setDirectory(List<DirectoryBean> directory) {
        this.directory = directory;
    }

    public List<DirectoryBean> getDownloadDirectorys() {
        return downloadDirectorys;
    }

    public void setDownloadDirectorys(List<DirectoryBean> downloadDirectorys) {
        this.downloadDirectorys = downloadDirectorys;
    }

    public void setPageBeans(List<PageBean> pageBeans) {
        this.pageBeans = pageBeans;
    }
}
