/*
 * Bookmark entity stored by greenDAO, with an optional folder link. It round-trips through JSON:
 * toString writes every field with Gson, and getBean parses them back.
 */
package com.web.webproject.Bean;

import com.google.gson.Gson;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地书签；toString 为 JSON，getBean 读回
 */
@Entity
public class CollectBean {
    /**
     * A new bookmark leaves this null, and greenDAO assigns the row id on insert.
     */
    @Id
    private Long id;
    private String title;
    private String url;
    private String image;
    private Long folderId;

    public CollectBean() {
    }

    public CollectBean(Long id, String title, String url, String image, Long folderId) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.image = image;
        this.folderId = folderId;
    }

    public static CollectBean getBean(String json) {
        try {
            // Returns null on malformed JSON instead of throwing, and Gson also gives null for
            // null input, so callers must check the result.
            return new Gson().fromJson(json, CollectBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Serializes every field, id included, so getBean restores the same row id as well.
        return new Gson().toJson(this);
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }
}
