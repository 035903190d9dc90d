/*
 * Click callback for list rows: adapterClick gets a group item's position, and childClick gets
 * both group and child positions.
 */
package com.web.webproject.CallBack;

import android.view.View;

/**
 * 列表按钮回调：组按钮与子项按钮
 */
public interface CallBack_Adapter {
    void adapterClick(View itemView, int position);

    void childClick(View view, int groupPosition, int childPosition);
}
