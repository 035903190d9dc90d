/*
 * Read-only search suggestion, where the page to open is baseUrl joined with data. Having no
 * setters, its fields are filled only by reflection.
 */
package com.web.webproject.Bean;

/**
 * 搜索联想项：打开 baseUrl + data
 */
public class AutoBean {
    private String value;
    private String data;
    private String baseUrl;

    public String getValue() {
        return value;
    }

    public String getData() {
        return data;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
