package com.web.webproject.Bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.converter.PropertyConverter;

@Entity
public class DirectoryBean {
    @Id
    private Long id;
    private String name;
    private Integer state = 0;
    private String url;
    private String path;
    private String mangaurl;
    private String mangaIcon;
    private String manganame;
    private Integer progress = 0;

    @NotNull
    private String directoryID;//唯一标识
    @Convert(converter = Image_Converter.class, columnType = String.class)
    private List<ImageBean> imageList = new ArrayList<ImageBean>();

    @Generated(hash = 361526200)
    public DirectoryBean() {
    }

    @Generated(hash = 1139133785)
    public DirectoryBean(Long id, String name, Integer state, String url,
            String path, String mangaurl, String mangaIcon, String manganame, Integer progress,
            @NotNull String directoryID, List<ImageBean> imageList) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.url = url;
        this.path = path;
        this.mangaurl = mangaurl;
        this.mangaIcon = mangaIcon;
        this.manganame = manganame;
        this.progress = progress;
        this.directoryID = directoryID;
        this.imageList = imageList;
    }

    public String getDirectoryID() {
        return directoryID;
    }

    public void setDirectoryID(String directoryID) {
        this.directoryID = directoryID;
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

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<ImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageBean> imageList) {
        this.imageList = imageList;
    }

    public static class Image_Converter implements PropertyConverter<List<ImageBean>, String> {

        @Override
        public List<ImageBean> convertToEntityProperty(String s) {
            if (s == null)
                return null;
            Type listType = new TypeToken<List<ImageBean>>() {
            }.getType();
            return new Gson().fromJson(s, listType);
        }

        @Override
        public String convertToDatabaseValue(List<ImageBean> list) {
            if (list == null || list.size() == 0)
                return null;
            return new Gson().toJson(list);
        }

    }

    public String getMangaurl() {
        return mangaurl;
    }

    public void setMangaurl(String mangaurl) {
        this.mangaurl = mangaurl;
    }

    public String getManganame() {
        return manganame;
    }

    public void setManganame(String manganame) {
        this.manganame = manganame;
    }

    public String getMangaIcon() {
        return mangaIcon;
    }

    public void setMangaIcon(String mangaIcon) {
        this.mangaIcon = mangaIcon;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }
}
