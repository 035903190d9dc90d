/*
 * Wires a browser screen's bottom navigation bar and pop-up menu panel, found in the given
 * activity's layout, to one click handler. Page actions (back, forward, home, refresh, share,
 * collectPage) are handed to the host through CallBack. Menu items act directly: downloads after a
 * storage permission check, the bookmark/history screen, Tools.launchAppDetail, help, and a
 * disclaimer dialog read from an asset file. After every click the handler toggles the menu panel
 * if the menu button was pressed and otherwise hides it; setCallBack must be called for the page
 * actions to do anything.
 */
package com.web.webproject.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.Tools.Tools;
import com.xuexiang.xutil.system.PermissionUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ControlHelper implements View.OnClickListener {
    protected TextView collectPage;
    protected TextView myDownLoad;
    protected TextView sharePage;
    protected TextView refresh;
    protected TextView userName;
    protected TextView btnBookmarks;
    protected TextView btnRateus;
    protected TextView btnHelp;
    protected RelativeLayout bgControl;
    private ImageView btnBack;
    private ImageView btnForward;
    protected ImageView btnControl;
    private ImageView btnHome;
    private TextView btnAboutme;
    Activity context;
    CallBack callBack;
    /**
     * Passed to ImageView.setAlpha(int), whose range is 0 to 255, so back and forward start
     * dimmed.
     */
    private final int disable=100;
    private final String NAME="dmac.txt";
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
    public ControlHelper(Activity context) {
        this.context = context;
        initView();
    }
    void initView(){
        // Any missing view throws here and is swallowed, leaving that field and every later one
        // null; showControl, closeControl and openController need bgControl to be set.
        try{
            userName=context.findViewById(R.id.user_name);
            collectPage=context.findViewById(R.id.collectPage);
            collectPage.setOnClickListener(this);
            myDownLoad=context.findViewById(R.id.myDownLoad);
            myDownLoad.setOnClickListener(this);
            sharePage=context.findViewById(R.id.sharePage);
            sharePage.setOnClickListener(this);
            refresh=context.findViewById(R.id.refresh);
            refresh.setOnClickListener(this);
            btnBookmarks=context.findViewById(R.id.btn_bookmarks);
            btnBookmarks.setOnClickListener(this);
            btnRateus=context.findViewById(R.id.btn_rateus);
            btnRateus.setOnClickListener(this);
            btnHelp=context.findViewById(R.id.btn_help);
            btnHelp.setOnClickListener(this);
            bgControl=context.findViewById(R.id.bg_control);
            btnAboutme=context.findViewById(R.id.btn_aboutme);
            btnAboutme.setOnClickListener(this);
            bgControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bgControl.setVisibility(View.GONE);
                }
            });
            btnBack=context.findViewById(R.id.btnBack1);
            btnForward=context.findViewById(R.id.btnForward1);
            btnControl=context.findViewById(R.id.btnControl);
            btnHome=context.findViewById(R.id.btnHome1);
            btnBack.setOnClickListener(this);
            btnForward.setOnClickListener(this);
            btnHome.setOnClickListener(this);
            btnControl.setOnClickListener(this);
            btnBack.setAlpha(disable);
            btnForward.setAlpha(disable);
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View view) {
        // Menu items run their action and then toggle the panel with openController; while the
        // panel is visible that hides it, so the closeControl call at the end finds it gone and
        // does nothing.
        if (view.getId()==R.id.myDownLoad){
            myDownLoad(null);
            openController(null);
        }else if (view.getId()==R.id.btn_bookmarks){
            openBookMarks(0);
            openController(null);
        }else if (view.getId()==R.id.btn_rateus){
            Tools.launchAppDetail(context);
            openController(null);
        }else if (view.getId()==R.id.btn_help){
            help(null);
            openController(null);
        }else if (view.getId() == R.id.btnBack1) {
            // Page actions are dropped when no CallBack has been set.
            if (callBack!=null)
                callBack.clickBack();
        } else if (view.getId() == R.id.btnForward1) {
            if (callBack!=null)
                callBack.clickForward();
        } else if (view.getId() == R.id.btnHome1) {
            if (callBack!=null)
                callBack.clickHome();
        }else if (view.getId()==R.id.refresh){
            if (callBack!=null)
                callBack.refresh();
        }else if (view.getId()==R.id.sharePage){
            if (callBack!=null)
                callBack.share();
        }else if (view.getId()==R.id.collectPage){
            if (callBack!=null)
                callBack.collectPage();
        }else if (view.getId() == R.id.btn_aboutme) {
            showAboutMe(context);
        }
        // Runs after every branch: the menu button toggles the panel and any other click hides it
        // if it is showing.
        if (view.getId() == R.id.btnControl) showControl();
        else closeControl();

    }
    private AlertDialog alertDialog;
    public void showAboutMe(Context context){
        // The dialog, including its message, is built on first use and reused, so the asset is
        // read only once per helper.
        if (alertDialog==null){
            alertDialog=new AlertDialog.Builder(context)
                    .setTitle("Disclaimer")
                    .setMessage(getFromAssets(context,NAME))
                    .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create();
        }
        alertDialog.show();

    }
    /**
     * Reads a text asset line by line, appending a newline after each line including the last, so
     * lines "a" and "b" give "a\nb\n"; any failure, such as a missing file, yields an empty
     * string.
     */
    public String getFromAssets(Context context,String fileName){
        try (InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line="";
            String result="";
            while((line = bufReader.readLine()) != null)
                result += line+"\n";
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Toggles between VISIBLE and GONE, the same as openController.
     */
    public void showControl(){
        if (bgControl.getVisibility()==View.VISIBLE)
            bgControl.setVisibility(View.GONE);
        else bgControl.setVisibility(View.VISIBLE);
    }
    public void closeControl(){
        if (bgControl.getVisibility()==View.VISIBLE)
            bgControl.setVisibility(View.GONE);
    }
    public void myDownLoad(View view){
        // When the permission is missing, this click only starts the request; the download page
        // opens on a later click once access is granted, since the request's callbacks do nothing.
        if (PermissionWrite()){
            PageControl.getInstance().toDownLoadPage(context);
        }
    }
    public void openController(View view) {
        if (bgControl.getVisibility()==View.VISIBLE)
            bgControl.setVisibility(View.GONE);
        else bgControl.setVisibility(View.VISIBLE);
    }
    public boolean PermissionWrite(){
        if (!PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")){
            PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {

                        }

                        @Override
                        public void onDenied() {

                        }
                    })
                    .request();
            // Returning false while the request is pending tells the caller not to go on with this
            // click.
            return false;
        }
        return true;
    }
    /**
     * The type extra selects the starting page of Activity_History: 1 opens history and any other
     * value the bookmarks page; the menu always passes 0.
     */
    public void openBookMarks(int type){
        Intent intent = new Intent(context,Activity_History.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    public void help(View view) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }


    /**
     * Implemented by the host to carry out the page actions this helper does not handle itself.
     */
    public interface CallBack{
        void clickHome();
        void clickForward();
        void clickBack();
        void share();
        void collectPage();
        void refresh();
    }
}
