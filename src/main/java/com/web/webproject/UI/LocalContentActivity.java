/*
 * Shows the downloaded chapters of one manga. comeIn passes a key, and getData uses it to load the
 * DownLoadBean through Helper_Manga. getData then shows the cover, name and chapter count, and
 * getDirData fills datas by matching folders on disk against the chapter list. Tapping a row
 * writes datas to a temp file as JSON and opens ReadMangaActivity at that index. Deleting a
 * chapter goes through Helper_Manga and clears isSaveTemp so the file is written again. initView
 * must run before getData, and initList before getDirData, because each later step uses views or
 * the adapter that the earlier one sets up.
 */
package com.web.webproject.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.CallBack.ICallBack;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.ControlTool.UrlTool;
import com.web.webproject.Tools.ErrorUtils;
import com.web.webproject.utils.Los;
import com.web.webproject.view.CommonAdapter;
import com.web.webproject.view.DialogUtils;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalContentActivity extends BaseActivity implements View.OnClickListener{

    String kakaURL = "https://mangakakalot.com/";
    String rockURL = "https://mangakakalot.com/";
    String kissURL = "https://mangakakalot.com/";
    String readURL = "https://mangakakalot.com/";
    String m_nelo = "https://manganelo.com/";
    String m_dex = "https://mangadex.org";
    String m_go = "https://mangago.me";
    /**
     * Starts this screen with the key that getData hands to Helper_Manga.getLocalManga;
     * LocalMangaActivity passes the manga URL.
     */
    public static void comeIn(Context context,String key){
        Intent intent = new Intent(context,LocalContentActivity.class);
        intent.putExtra("data",key);
        context.startActivity(intent);
    }
    /**
     * True while the temp file matches datas; saveTempFile skips the write only while this is set.
     */
    boolean isSaveTemp = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.activity_local_content);
        setDefaultTitle("Manga") ;
        // getData writes into mangaIcon, mangaName, mangaProgress and list, so the views must be
        // found first.
        initView();
        getData();
    }

    private void getData() {
        String data = getIntent().getStringExtra("data");
        // finish() does not return, so with no key bean stays null and the else branch below also
        // reports the manga as missing.
        if (data != null) {
            bean = new Helper_Manga().getLocalManga(data);
        }else {
            finish();
        }

        if (bean != null){

            helperManga = new Helper_Manga();
            // A locally saved cover file is preferred. When getMangaIcon returns null, Glide loads
            // the bean's icon value instead.
            File cover = helperManga.getMangaIcon(bean.getUrl(), bean.getIcon());
            if (cover == null){
                Glide.with(this).load(bean.getIcon()).into(mangaIcon);
            }else {
                Glide.with(this).load(cover).into(mangaIcon);

            }

            mangaName.setText(bean.getName());
            // Counts the full chapter list, not the downloaded chapters; a list of 12 shows
            // "Chapter Number:12  ", and a null list shows a blank.
            mangaProgress.setText("Chapter Number:"+(bean.getDirectory()==null ? " " :bean.getDirectory().size()+"  ") );
            // initList must come first, because getDirData ends with
            // commonAdapter.notifyDataSetChanged.
            initList();
            getDirData();

        }else {
            ErrorUtils.instant().reportErrorAndToast(this,"LocalError: manga is missing");
            finish();
        }


    }
    Helper_Manga helperManga ;
    /**
     * Builds datas in the order of the bean's chapter list. Each entry's name is mapped through
     * UrlTool.getNameFromDirectoryTitle, and when a folder on disk has that name, the matching
     * downloaded entry from getDownLoad is added. For example, with two folders and ten chapters,
     * the scan stops once two entries are in datas.
     */
    public void getDirData(){
        if (bean == null){
            return;
        }
        //得到下载章节的列表
        List<DirectoryBean> directory = bean.getDirectory();
        // File.list returns null when the manga folder is missing or is not a directory; the else
        // branch then only logs, and datas is left as it was.
        String[] folderNames = helperManga.getMangaFolder(bean.getUrl()).list();
        if (folderNames != null && folderNames.length >0){
            // datas is cleared, not replaced, so the adapter keeps pointing at the same list.
            datas.clear();
            List<String> strings = Arrays.asList(folderNames);
            try {
                // repeat holds the last matched folder name. If the next chapter maps to the same
                // name it is skipped, so that folder is not added twice in a row.
                String repeat = "";
                for (DirectoryBean dir:directory){
                    // Stops early once datas holds as many entries as there are folders.
                    if (strings.size() <= datas.size()){
                        break;
                    }
                    for (String string:strings){
                        String name = UrlTool.getNameFromDirectoryTitle(dir.getName());
                        if (string.equals(name) ){
                            if (repeat.equals(name)){
                                break;
                            }
                            DirectoryBean bean = getDownLoad(dir.getUrl());
                            // A folder with no matching downloaded entry adds nothing, but it
                            // still becomes the value of repeat.
                            if (bean != null){
                                datas.add(bean);
                            }

                            repeat = string;
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }else {
            Los.e("本地漫画","为找到下载的内容");
        }

        commonAdapter.notifyDataSetChanged();

    }

    /**
     * Linear search of the downloaded chapters by URL. It returns the first match, or null when
     * none has that URL.
     */
    public DirectoryBean getDownLoad(String url){

        List<DirectoryBean> downLoadBeans = bean.getDownloadDirectorys();
        for (DirectoryBean d:downLoadBeans){
            if (d.getUrl().equals(url) ){
                return d;
            }
        }

        return null;
    }
    private CommonAdapter<DirectoryBean> commonAdapter;
    List<DirectoryBean> datas ;
    public void initList(){

        // The list is created once and shared by the adapter, getDirData and the delete path. All
        // of them change it in place.
        if (datas == null){
            datas = new ArrayList<>();
        }

        commonAdapter = new CommonAdapter<DirectoryBean>(this,datas,R.layout.item_directory ) {
            @Override
            protected void onBindData(@NonNull ViewHolder holder, @NonNull DirectoryBean item, int position, ViewGroup parent) {
                if (item == null){
                    return;
                }
                ImageView btn = holder.find(R.id.item_dir_delete);
                TextView dirName = holder.find(R.id.item_dir_name);
                dirName.setText(item.getName());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // position is captured when the row is bound; deleteDialog checks it again
                        // against the current size.
                        deleteDialog(position);
                    }
                });


            }
        };

        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tap on a row that is no longer backed by datas.
                if (position >= datas.size()){
                    ToastUtils.toast("Error：Chapter missing");
                    return;
                }
                saveTempFile(position);

            }
        });

    }
    /**
     * Writes datas as JSON once (again after a delete or the web page), then opens the reader at
     * that position.
     * The reader's index must match the order of datas. If the write fails, the reader is not opened.
     */
    public void saveTempFile(int position){
        if (isSaveTemp){
            ReadMangaActivity.ComeIn(this,position);
            return;
        }
        String json = new Gson().toJson(datas);
        Helper_Manga helperManga = new Helper_Manga();
        boolean saved = helperManga.saveTempfile(json);
        if (saved){
            isSaveTemp = true;
            ReadMangaActivity.ComeIn(this,position);

        }else {
            ToastUtils.toast("Error：save temporaryData  is error");
        }

    }
    /**
     * Shows a confirmation dialog, then checks position again, because datas may have shrunk since
     * the row was bound. A negative or past-the-end position only shows a failure toast.
     */
    public void deleteDialog(int position){
        DialogUtils.instance().showDeleteDialog(this, null, new ICallBack() {
            @Override
            public void result(boolean b, String data) {

                if (position > -1){
                    if (position < datas.size()){
                        DirectoryBean menuBean = datas.get(position);
                        deleteDirectory(menuBean);
                    }else {
                        ToastUtils.toast("Delete Failure");
                    }

                }else {
                    ToastUtils.toast("Delete Failure");
                }

            }
        });
    }

    private void deleteDirectory(DirectoryBean menuBean) {

        if (menuBean == null ){
            ToastUtils.toast("Delete Failure");
            return;
        }

        try {
            // Removal reports back through the callback. On success, the list change, the
            // isSaveTemp reset and the refresh are posted with XUtil.runOnUiThread.
            helperManga.removeMangaDirectory(menuBean, new ICallBack() {
                @Override
                public void result(boolean b, String data) {
                    if (b){

                        XUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.toast("Delete Success");
                                // Removed by object, so index shifts from earlier deletes do not
                                // matter.
                                datas.remove(menuBean);
                                // The reader's list is written again on the next open.
                                isSaveTemp = false;
                                commonAdapter.notifyDataSetChanged();



                            }
                        });


                    }else {
                        ToastUtils.toast("Delete Failure :"+data);
                    }
                }
            });
        } catch (Exception e) {
            ToastUtils.toast("Delete Failure :"+e.getLocalizedMessage());
        }

    }
    protected DownLoadBean bean;
    protected ImageView mangaIcon;
    protected TextView mangaName;
    protected TextView mangaProgress;
    protected ImageView btnDelete;
    protected ListView list;
    protected TextView downMore;
    private void initView() {
        mangaIcon = (ImageView) findViewById(R.id.manga_icon) ;
        mangaName = (TextView) findViewById(R.id.manga_name) ;
        mangaProgress = (TextView) findViewById(R.id.manga_progress) ;
        btnDelete = (ImageView) findViewById(R.id.btn_delete) ;
        btnDelete.setOnClickListener(this);
        list = (ListView) findViewById(R.id.list) ;
        downMore = (TextView) findViewById(R.id.down_more) ;
        downMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_delete) {
        } else if (id == R.id.down_more) {
            // With no bean loaded, tapping down_more does nothing.
            if (bean != null ){
                String url = bean.getUrl();
                // Opens the manga's URL in the web page screen to get more chapters. A download
                // started there writes its own data to the temp file, so it is written again.
                isSaveTemp = false;
                PageControl.getInstance().toWebActivity(this,url);

            }

        }
    }
}
