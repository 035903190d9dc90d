/*
 * Listener that receives a ZoomListView.Action through its single method.
 */
package com.web.webproject.view;

import java.util.EventListener;

public interface SwipeListener extends EventListener {



    void OnAction(ZoomListView.Action action);
}
