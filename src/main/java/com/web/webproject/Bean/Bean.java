/*
 * Carries one tag string; setTag returns this so that calls can be chained.
 */
package com.web.webproject.Bean;

public class Bean {
    String tag;

    public String getTag() {
        return tag;
    }

    public Bean setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
