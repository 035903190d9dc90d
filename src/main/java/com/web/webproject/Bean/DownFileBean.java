/*
 * greenDAO entity for one plain file download. It holds the name, save path, title, source url, a
 * state string, a time value and byte progress. The class only stores values: it enforces none of
 * the state names in its note and does no progress arithmetic.
 */
package com.web.webproject.Bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 普通文件下载记录；state: waiting/pause/downloading/success/error
 */
@Entity
public class DownFileBean {
    /**
     * Left null on new records so that the store assigns the id on insert.
     */
    @Id
    private Long id;
    private String name;
    private String path;
    private String title;
    private String url;
    /**
     * A free-form string; nothing here checks it against the states named in the class note.
     */
    private String state;
    private long time;
    /**
     * Both counters are int, so sizes run from 0 to 2,147,483,647 bytes. Both start at 0 on a new
     * object, and a caller computing a percentage must handle totalBytes 0.
     */
    private int soFarBytes;
    private int totalBytes;

    public DownFileBean() {
    }

    public DownFileBean(Long id, String name, String path, String title, String url, String state,
                        long time, int soFarBytes, int totalBytes) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.title = title;
        this.url = url;
        this.state = state;
        this.time = time;
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }
}
