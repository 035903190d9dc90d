/*
 * Dialog that calls onTouchOutside, empty by default, when a touch lands outside its window, then
 * lets Dialog's own touch handling run.
 */
package com.web.webproject.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 点击弹窗外部时先回调 onTouchOutside
 */
public class OutsideClickDialog extends Dialog {

    public OutsideClickDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected void onTouchOutside() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View decor = getWindow().getDecorView();
        // ACTION_OUTSIDE covers touches reported outside the window; a down event whose local
        // coordinates fall outside 0..width or 0..height of the decor view also counts.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE || (event.getAction() == MotionEvent.ACTION_DOWN
                && (event.getX() < 0 || event.getY() < 0 || event.getX() > decor.getWidth() || event.getY() > decor.getHeight()))) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }
}
