package com.web.webproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表; Action 为滑动方向 (SwipeListener.OnAction)
 */
public class ZoomListView extends ListView {

    public enum Action {
        LeftToRight, RightToLeft, TopToBottom, BottomToTop, None
    }

    public ZoomListView(Context context) {
        super(context);
    }

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
