/*
 * Opens the app's screens from one shared instance, which the static initializer creates. Each
 * method builds an explicit Intent for one activity, may add one extra, and starts it from the
 * Context it is given. The extras "isfirst", "url" and "searchName" are the keys under which those
 * values are passed. The ranking and similar-manga methods first report a click through
 * ReportUtils and then start their screen.
 */
package com.web.webproject.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.web.webproject.Tools.ReportUtils;

public class PageControl {

    private static PageControl pageControl;

    static {
        // The instance is created when the class loads, so getInstance never returns null.
        pageControl = new PageControl();
    }

    public static PageControl getInstance() {
        return pageControl;
    }


    /*去首页*/
    public void toHome(Activity activity) {
        Intent intent = new Intent(activity, Home_RecommendActivity.class);
        activity.startActivity(intent);
    }

    public void toHowToUse(Activity context, boolean isfirst) {
        Intent intent = new Intent(context, HowToUseActivity.class);
        intent.putExtra("isfirst", isfirst);
        context.startActivity(intent);
    }


    /*
     * 跳转浏览器界面
     * */
    public void toWebActivity(Context activity, String url) {
        // The url is passed through unchecked, so a null url arrives as a null extra.
        Intent intent = new Intent(activity, Main2Activity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /*
     * 跳转下载页面
     * */
    public void toDownLoadPage(Context context) {
        Intent intent = new Intent(context, LocalMangaActivity.class);
        context.startActivity(intent);
    }

    /*
     * 跳转收藏页面
     * */
    public void toFavoritePage(Context context) {
        Intent intent = new Intent(context, MyFavoriteActivity.class);
        context.startActivity(intent);
    }

    /*
     * 排名
     * */
    public void toRankActivity(Context context) {
        // The click is reported under "home_toRanking" with an empty value before the screen
        // opens.
        ReportUtils.getInstance().click(context,"home_toRanking","");
        Intent intent = new Intent(context, RankActivity.class);
        context.startActivity(intent);
    }

    /*
     * 相似漫画
     * */
    public void toSimilarPage(Context context) {
        ReportUtils.getInstance().click(context,"home_ToSimilarPage","");
        Intent intent = new Intent(context, SimilarMangaActivity.class);
        context.startActivity(intent);
    }



    /*
     * 搜索
     * */
    public void toSearch(Activity context,String searchName) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchName", searchName);
        context.startActivity(intent);
    }


}
