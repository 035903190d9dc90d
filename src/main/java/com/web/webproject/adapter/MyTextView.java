/*
 * Text view that pulses while its content is loading and stops when told.
 */
package com.web.webproject.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * 文字; setStreamState(true) 时文字闪动 (加载中)
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStreamState(boolean stream) {
        if (stream) {
            // Fades to 30% opacity over 600 ms and back, repeating until clearAnimation. A second
            // true call replaces the running animation.
            AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
            animation.setDuration(600);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            startAnimation(animation);
        } else {
            clearAnimation();
        }
    }
}
