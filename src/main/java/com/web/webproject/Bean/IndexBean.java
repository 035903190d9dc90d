/*
 * Extends Bean with a name and an int icon, both set by the constructor.
 */
package com.web.webproject.Bean;

public class IndexBean extends Bean {
    String name;
    int icon;

    public IndexBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
