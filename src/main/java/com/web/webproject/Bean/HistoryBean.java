/*
 * greenDAO entity for one browsing-history entry, holding a page title, its url and a time value,
 * with a nullable row id.
 */
package com.web.webproject.Bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 浏览历史
 */
@Entity
public class HistoryBean {
    /**
     * Null for a new entry, so that the store assigns the id on insert.
     */
    @Id
    private Long id;
    private String title;
    private String url;
    private long time;

    public HistoryBean() {
    }

    public HistoryBean(Long id, String title, String url, long time) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
