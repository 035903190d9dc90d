/*
 * greenDAO entity caching one reply string per tag. UrlCacheControler looks rows up by tag and
 * reuses the stored id on update, so each tag keeps a single row.
 */
package com.web.webproject.Bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 按 tag 缓存的接口回复
 */
@Entity
public class UrlCacheData {
    /**
     * Null on a new object. On update, the controller copies in the id of the existing row with
     * the same tag.
     */
    @Id
    private Long id;
    private String tag;
    /**
     * The raw reply text, stored as is with no parsing.
     */
    private String result;

    public UrlCacheData() {
    }

    public UrlCacheData(Long id, String tag, String result) {
        this.id = id;
        this.tag = tag;
        this.result = result;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
