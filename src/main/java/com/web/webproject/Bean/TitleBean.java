/*
 * Section heading for a home list, with a more flag. The one-argument constructor leaves more set
 * to false.
 */
package com.web.webproject.Bean;

/**
 * 首页分组标题
 */
public class TitleBean extends Bean {
    private String name;
    private boolean more;

    public TitleBean(String name) {
        this(name, false);
    }

    public TitleBean(String name, boolean more) {
        this.name = name;
        this.more = more;
    }

    public String getName() {
        return name;
    }

    public boolean isMore() {
        return more;
    }
}
