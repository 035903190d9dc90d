package com.web.webproject.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.web.mdbrowser.R;

public class TagsView extends RecyclerView {




    /**
     * Creating the view from code skips initView, so the view_tabviews layout is not inflated.
     */
    public TagsView(Context context) {
        super(context);

    }

    public TagsView(Context context, @Nullable AttributeSet attrs) {

        // Passes defStyleAttr 0, so no default style attribute applies.
        this(context,attrs,0);
    }



    public TagsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);



        initView( context, attrs);


    }

    private void initView(Context context, @Nullable AttributeSet attrs) {

        // The inflated child takes its layout params from the layout manager, which the layout may
        // name (app:layoutManager); else a vertical list is used.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        View.inflate(context, R.layout.view_tabviews,this);



    }
}
