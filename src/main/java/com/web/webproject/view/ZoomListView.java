package com.web.webproject.view;

/**
 * Action: 滑动方向, SwipeListener.OnAction 的参数类型
 */
public class ZoomListView {

    public enum Action {
    }
}
