/*
 * Holds a list of AutoBean suggestions behind a plain getter and setter, with no other logic.
 */
package com.web.webproject.Bean;

import java.util.List;

public class AutoListBean {
    private List<AutoBean> suggestions;

    public List<AutoBean> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<AutoBean> suggestions) {
        this.suggestions = suggestions;
    }
}
