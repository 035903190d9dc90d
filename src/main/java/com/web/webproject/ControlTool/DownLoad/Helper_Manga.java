/*
 * Sets up a manga download and handles the manga's saved files on local storage. startDownLoad
 * stores the bean and callback in fields and picks the chapters marked for download.
 * getDownLoadIcon then has DownLoadUtils.getIconFromDirectory fetch their images, appends those
 * chapters to the bean, saves it through saveMangaData and ends in onSuccess or onError. The other
 * methods read back saved manga, the temporary JSON file and icons, or delete a manga's or
 * chapter's folder and rows. Folders follow the layout base/md5(mangaUrl)/chapterName, shared with
 * DownLoadUtils.
 */
package com.web.webproject.ControlTool.DownLoad;

import android.text.TextUtils;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DirectoryControler;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.CallBack.CallBack_Object;
import com.web.webproject.CallBack.CallBack_String;
import com.web.webproject.CallBack.ICallBack;
import com.web.webproject.ControlTool.File.FileUtils;
import com.web.webproject.ControlTool.UrlTool;
import com.web.webproject.Tools.ReportUtils;
import com.web.webproject.utils.Los;
import com.web.webproject.utils.Utils;
import com.xuexiang.xutil.XUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Helper_Manga {
    /**
     * The fields must be set first, because addDownLoadList reads bean and getDownLoadIcon reports
     * through callBack. A second call on the same instance replaces both fields.
     */
    public  void startDownLoad(DownLoadBean downLoadBean, CallBack callBack){
    this. bean =downLoadBean;
    this.callBack =callBack;

        getDownLoadIcon(addDownLoadList());
}
/**
 * onSuccess receives the saved bean; onError receives a message that starts with ERROR.
 */
public interface CallBack{

        void onSuccess(DownLoadBean manga);
        void Progress(int progress,int total,String message);
        void onError(String message);

    }
    /**
     * Cache for getMangaIcon, keyed by manga folder path plus image file name; it is created on
     * first use.
     */
    Map<String ,File> icons;
    DownLoadBean bean;
    CallBack callBack;
    /**
     * Gives true if any chapter in list has exactly this URL. url must be non-null, because equals
     * is called on it.
     */
    public boolean isSaveUrl(List<DirectoryBean> list,String url){
        for (DirectoryBean directoryBean:list){
            if (url.equals(directoryBean.getUrl()))
                return true;

        }
        return false;
    }
    /**
     * Writes json to temporary.json in the base folder. Each failure is reported through
     * ReportUtils with its reason and returns false.
     */
    public boolean saveTempfile(String json){
        File file = FileUtils.instanc().creatFile(DownLoadUtils.instance().getManagerBaseDirectory(), "temporary.json");
        if (file ==null) {
            HashMap<String,String> map =new HashMap<>();
            map.put("原因","file is null");
            ReportUtils.getInstance().click(XUtil.getContext(),"保存临时文件失败","",map);
            Los.e("日志", " file ---null ");
        return false;
        }
        boolean b=FileUtils.instanc().save(file,json);
        if (!b){
            HashMap<String,String> map =new HashMap<>();
            map.put("原因","save is error");
            ReportUtils.getInstance().click(XUtil.getContext(),"保存临时文件失败","",map);
        }

        return b;
    }
    /**
     * Returns the temporary file's text, or an empty string when the folder or the file cannot be
     * obtained.
     */
    public String getTempFile(){
        String baseUrl = DownLoadUtils.instance().getManagerBaseDirectory();
        File Folder = FileUtils.instanc().creatFolder(baseUrl);
        if (Folder != null) {
            File tempFile = FileUtils.instanc().creatFile(baseUrl, "temporary.json");
            if (tempFile != null) {
               String  temp =FileUtils.instanc().readFile(tempFile);
               return temp;
            }
        }
        return "";
    }
    /**
     * Reads data.json from the same md5(url) folder that saveMangaData writes, then parses it with
     * DownLoadBean.getBean. Returns null for an empty url, a missing file or empty content.
     */
    public DownLoadBean getLocalManga(String url){
        if (TextUtils.isEmpty(url))
            return null;
        String path =DownLoadUtils.instance().getManagerBaseDirectory()+ File.separator+Utils.md5(url);
        File Folder = FileUtils.instanc().creatFolder(path);
        if (Folder != null) {
            File f = FileUtils.instanc().creatFile(path, "data.json");
            if (f != null) {
              String  temp =FileUtils.instanc().readFile(f);
              if (!TextUtils.isEmpty(temp))
                  return DownLoadBean.getBean(temp);
            }
        }
        return null;
    }
/**
 * Gives the icon File at base/md5(url) plus the name taken from iconUrl, and caches it in icons so
 * later calls skip creatFile. Returns null if either argument is empty or the file cannot be
 * obtained; a null result is not cached, so the next call tries again.
 */
public File getMangaIcon(String url,String iconUrl){
    if (TextUtils.isEmpty(url)||TextUtils.isEmpty(iconUrl))
        return  null;
    if (icons ==null){
        icons =new HashMap<>();
    }
    String key="";
    String baseUrl = DownLoadUtils.instance().getManagerBaseDirectory() + File.separator + Utils.md5(url);

    String name =UrlTool.getImageNameFramUrl(iconUrl);
    key =baseUrl+name;
    File temp =icons.get(key);
    if (temp ==null) {
        File file = FileUtils.instanc().creatFile(baseUrl,name);
        if (file !=null){
            icons.put(key,file);
            return file;
        }else{
            return temp;
        }
    }
    else
        return temp;
}
    /**
     * Each subfolder's data.json is parsed, and missing, empty or unparseable ones are logged and
     * skipped. Null means the base folder is missing or empty, while a folder whose entries all
     * fail gives an empty list, so callers must handle both.
     */
    public  List<DownLoadBean> getLocalManga(){
        File temp=getMangaBaseFolders();
        if (temp ==null){
            Los.e(" filepic "," 漫画 文件夹不存在");
            return null;
        }
        String[] fileList;
        fileList =temp.list();
        if (fileList ==null||fileList.length ==0){
            Los.e(" filepic "," 漫画  文件夹为空"+temp.getAbsolutePath());
            return null;
        }

        List<DownLoadBean> result=new ArrayList<>();
        for (int i=0;i<fileList.length;i++){
           String url =temp.getAbsolutePath();
            File filepic =FileUtils.instanc().creatFile(url+ File.separator+fileList[i],"data.json");
                      if (FileUtils.instanc().isFileExists(filepic)){
                          String json =FileUtils.instanc().readFile(filepic);

                          if (!TextUtils.isEmpty(json)) {
                              DownLoadBean manga =DownLoadBean.getBean(json);
                              if (manga !=null) {
                                      result.add(manga);
                              }else{
                                  Los.e(" filepic "," 漫画  文件夹: "+" 漫画为空 "+json);
                              }
                          }
                          else
                              Los.e(" filepic "," 漫画  文件夹: "+" 漫画json文件为空 "+filepic.getAbsolutePath());
                      }
                      else
                          Los.e(" filepic "," 漫画  文件夹: "+" 漫画json文件不存在 ");
        }

        return result;
    }
    public  File getMangaFolder(String url){
        File temp =getMangaBaseFolders();
        if (temp ==null)
            return  null;
        temp =FileUtils.instanc().creatFolder(temp.getPath()+File.separator+Utils.md5(url));
        if (temp !=null)
            return temp;
        return null;
    }
    /**
     * The folder name comes from UrlTool.getNameFromDirectoryTitle, the same name addDownLoadList
     * puts into a chapter's path. That is how removeDirectory finds a chapter's folder from its
     * name.
     */
    public  File getMangaDirectoryFolder(String url, String directoryTitle){
        File temp =getMangaBaseFolders();
        if (temp ==null)
            return  null;
        temp =FileUtils.instanc().creatFolder(temp.getPath()+File.separator+Utils.md5(url)+File.separator+ UrlTool.getNameFromDirectoryTitle(directoryTitle));
        if (temp !=null)
            return temp;
        return null;
    }
    public File getMangaBaseFolders(){
        String url =DownLoadUtils.instance().getManagerBaseDirectory();
        File temp =FileUtils.instanc().creatFolder(url);
        return temp;
    }

    /**
     * Picks chapters with state 1 and no path yet, gives each the relative path
     * md5(mangaUrl)/chapterName and the manga icon, and returns them; returns null when none
     * qualify. A chapter that already has a path is skipped, so calling again does not pick it
     * twice. Example: [state 1 no path, state 0, state 1 with path] yields only the first.
     */
    private List<DirectoryBean> addDownLoadList() {
        String key =Utils.md5(bean.getUrl());
        List<DirectoryBean> result =null;
        for (int i =0;i<bean.getDirectory().size();i++){
            DirectoryBean downLoadDirectory =bean.getDirectory().get(i);
            if (!TextUtils.isEmpty(downLoadDirectory.getPath())||downLoadDirectory.getState().intValue()!=1) {
                continue;
            }
            else{
                downLoadDirectory.setPath(key+File.separator+UrlTool.getNameFromDirectoryTitle(downLoadDirectory.getName()));
                downLoadDirectory.setMangaIcon(bean.getIcon());
                if (result ==null)
                    result =new ArrayList<>();
                result.add(downLoadDirectory);
            }
        }
        return result;
    }
    /**
     * A null or empty selection ends in onError and no request is made.
     */
    private void getDownLoadIcon(List<DirectoryBean> list){
        if (list ==null||list.size() ==0){
            Los.e(" 日志"," 章节个数 null");
            if (callBack !=null)
                callBack.onError("ERROR:Not Select Directory");

            return;
        }else{
            Los.e(" 日志"," 章节个数"+list.size());

        }

        DownLoadUtils.instance().getIconFromDirectory(list, new CallBack_Object() {
            @Override
            public void result(boolean success, Object object, String message) {

                if (success) {
                    Los.e(" 日志", " 章节个数结果" + success +"  "+ message+"  ");
                    if (object ==null){

                        if (callBack !=null)
                            callBack.onError("ERROR:Get picture is fail");
                        return;
                    }
                    List<DirectoryBean> chapters= (List<DirectoryBean>) object;
                    if (chapters ==null||chapters.size() ==0){
                        if (callBack !=null)
                            callBack.onError("ERROR:Get picture is fail");
                        return;
                    }
                    // Only chapters that got images are added. Appending to an existing list keeps
                    // the chapters saved by earlier runs.
                    List<DirectoryBean> list =bean.getDownloadDirectorys();

                    if (list ==null){

                        bean.setDownloadDirectorys(chapters);
                    }
                    else
                        list.addAll(chapters);

                    // The bean with its new chapters is written to disk before onSuccess, which
                    // runs on the UI thread through setResult.
                    DownLoadUtils.instance().saveMangaData(bean, new CallBack_String() {
                        @Override
                        public void result(boolean success, String message) {
                            if (success) {

                                if (callBack!=null)
                                callBack.onSuccess(bean);
                            }else
                            {
                                if (callBack!=null)
                                    callBack.onError("ERROR:Save File is Fail  message: "+ message);
                            }
                        }
                    });
                }else{

                    Los.e(" 错误信息 " +message);
                    if (callBack!=null)
                        callBack.onError("ERROR: getIconFromDirectory is error");
                }
            }
        });
    }

    public void removeManga(){

    }
    /**
     * The stored row is removed before the folder; an exception from that removal is not caught
     * here.
     */
    public void removeMangaDirectory(DirectoryBean directoryBean,ICallBack callBack){
        DirectoryControler.single().remove(directoryBean);
        removeDirectory(directoryBean,callBack);
    }
    /**
     * Deletes the chapter folder found from its manga URL and name. A missing folder still reports
     * success, and any exception is reported as false with its message.
     */
    public void removeDirectory(DirectoryBean directoryBean,ICallBack callBack){

      try {
          File file =getMangaDirectoryFolder(directoryBean.getMangaurl(),directoryBean.getName());
          if (file !=null){
              FileUtils.instanc().DeleteFolder(file.getAbsolutePath());
          }

          if (callBack !=null)
              callBack.result(true,"suc");

        }catch (Exception e){
          if (callBack !=null)
              callBack.result(false,""+e.getLocalizedMessage());
          e.printStackTrace();
      }
    }
    /**
     * Rows are removed by id, then the whole md5(url) folder is deleted; an exception goes to the
     * callback as false.
     */
    public void removeManga(DownLoadBean downLoadBean,ICallBack callBack){
        try {
            // The manga's chapter rows go too, so a new download does not show them as saved.
            List<DirectoryBean> rows = DirectoryControler.single().getByMangaUrl(downLoadBean.getUrl());
            if (rows != null) {
                for (DirectoryBean row : rows) DirectoryControler.single().remove(row.getId());
            }
            File file = getMangaFolder(downLoadBean.getUrl());
            if (file !=null){

                FileUtils.instanc().DeleteFolder(file.getAbsolutePath());
            }

            if (callBack !=null)
                callBack.result(true,"suc");

        }catch (Exception e){
            if (callBack !=null)
                callBack.result(false,""+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
