/*
 * Contract for site-specific manga parsers: build a chapter list from a parsed page, fetch a
 * chapter's data, and report results through a CallBack_Object.
 */
package com.web.webproject.ControlTool.DownLoad.manga;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.CallBack.CallBack_Object;

import java.util.List;

import org.jsoup.nodes.Element;

public interface ImangaParsing {
    void DownLoadFromURL(String url,String htmlResult,CallBack_Object callBack_object);
    void getIconFormURL(DirectoryBean directoryBean,CallBack_Object callBack_object);
    List<DirectoryBean> getList(String ManganameStr, String urlStr, String IconStr, Element doc, String baseURL);
}
