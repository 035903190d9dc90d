package com.web.webproject.Bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class CollectFolderBean {
    private String folderName;
    private Boolean isSelect;
    private Integer collectCount;
    private String icon;
    @Id
    private Long id;

    public CollectFolderBean(String folderName) {
        this.folderName = folderName;
        isSelect = false;
        setCollectCount(0);
        setIcon("");
    }

    public CollectFolderBean(String folderName, Boolean isSelect) {
        this.folderName = folderName;
        this.isSelect = isSelect;
        setCollectCount(0);
        setIcon("");
    }

    public CollectFolderBean(String folderName, Integer collectCount, String icon, Boolean isSelect, Long id) {
        this.folderName = folderName;
        this.collectCount = collectCount;
        this.icon = icon;
        this.isSelect = isSelect;
        this.id = id;
    }

    @Generated(hash = 1099815433)
    public CollectFolderBean() {
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public Boolean getIsSelect() {
        return this.isSelect;
    }

    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }

    public Integer getCollectCount() {
        return this.collectCount;
    }
}
