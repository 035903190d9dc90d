/*
 * Builds a rating-prompt dialog from a layout and shows it at 80% of the screen width, unless a
 * stored flag says the user already chose to rate. That flag lives in the "app" shared preferences
 * and is set only by the rate button, which also opens the app's detail page through Tools. The
 * close button and the already-rated case both finish the host activity.
 */
package com.web.webproject.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.APPAplication;
import com.web.webproject.Tools.Tools;

public class ScoreDialog implements View.OnClickListener {
    private AlertDialog alertDialog;
    private Activity activity;

    protected TextView tvTitle;
    protected TextView btnToScore, btnFinishi;
    protected View rootView;
    String message;
    String okmessage = "OK ~ *(੭\t*ˊᵕˋ)੭*";

    /**
     * Building the dialog here means show() and onClick can use alertDialog without a null check
     * on the normal path.
     */
    public ScoreDialog(Activity activity) {
        getDialog(activity);
    }

    public AlertDialog getDialog(Activity activity) {
        this.activity = activity;
        View childView = LayoutInflater.from(activity).inflate(R.layout.dialog_score, null);
        initView(childView);
        alertDialog = new AlertDialog.Builder(activity).setView(childView).create();
        return alertDialog;
    }

    public void show() {
        if (activity == null) {
            return;
        }
        // Once the user has chosen to rate, later calls skip the dialog and finish the activity
        // straight away.
        boolean scoredDialogstate = activity.getSharedPreferences("app", Context.MODE_PRIVATE).getBoolean("scoredDialogstate", false);
        if (scoredDialogstate) {
            activity.finish();
            return;
        }
        // The window exists only after show(), so setLayout must come after it. Example: a 1080 px
        // screen gives a dialog 864 px wide.
        alertDialog.show();
        // 将dialog宽度设为屏幕宽度的80%
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        alertDialog.getWindow().setLayout(width * 8 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_toScore) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            if (activity != null) {
                // commit() writes the flag synchronously, before the store page opens.
                activity.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putBoolean("scoredDialogstate", true).commit();
            }
            Tools.launchAppDetail(activity);
            return;
        }
        if (view.getId() == R.id.btn_finishi) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void initView(View rootView) {
        tvTitle = rootView.findViewById(R.id.tv_title);
        btnToScore = rootView.findViewById(R.id.btn_toScore);
        btnToScore.setOnClickListener(this);
        btnFinishi = rootView.findViewById(R.id.btn_finishi);
        btnFinishi.setOnClickListener(this);
        message = "Hi, thanks for using " + APPAplication.app.getResources().getString(R.string.app_name) + ", if you like it, please give it 5 stars!";
        tvTitle.setText(message);
        btnToScore.setText(okmessage);
    }
}
