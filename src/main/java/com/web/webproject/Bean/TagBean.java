/*
 * Ranking tag with a fixed name and a mutable selected flag, so a list can move the highlight
 * between tags.
 */
package com.web.webproject.Bean;

/**
 * 排行标签
 */
public class TagBean {
    private String name;
    private boolean select;

    public TagBean(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
