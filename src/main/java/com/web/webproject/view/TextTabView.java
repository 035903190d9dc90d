/*
 * A tab label made of an inflated title TextView and an indicator view, styled from XML
 * attributes. init reads the text, the two colors and the initial selection, then setText applies
 * them. changeState toggles selection later. A color of 0, which is the default when an attribute
 * is missing, leaves the title's current color unchanged. The indicator keeps its space while
 * unselected.
 */
package com.web.webproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.web.mdbrowser.R;

public class TextTabView extends LinearLayout {


    private TextView tv_title;
    private TextView tv_index;
    boolean selectState = false;
    int selectColor = 0;
    int noSelectColor = 0;

    /**
     * Does not call init, so tv_title and tv_index remain null. setText and changeState need one
     * of the attribute constructors.
     */
    public TextTabView(Context context) {
        super(context);

    }

    public TextTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Inflates with this as parent, which attaches the children before findViewById looks them
        // up below.
        View.inflate(context, R.layout.view_texttab_view, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextTabView);

        // attribute indices: 0 select state, 1 text, 2 unselected color, 3 selected color
        String  text    = typedArray.getString(R.styleable.TextTabView_tabText);
        noSelectColor   = typedArray.getColor(R.styleable.TextTabView_tabUnselectColor, 0);
        selectColor     = typedArray.getColor(R.styleable.TextTabView_tabSelectColor, 0);
        selectState     = typedArray.getBoolean(R.styleable.TextTabView_tabSelect, false);
        // All values are read before recycling, because the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

        tv_title = (TextView) findViewById(R.id.texttab_tv_title);
        tv_index = (TextView) findViewById(R.id.texttab_tv_index);

        // setText also applies the colors and selectState, so the initial state shows without a
        // changeState call.
        setText(text);
    }


    /**
     * Example: with selectColor red and select true, the title turns red and the indicator shows.
     * With noSelectColor 0 and select false, the title keeps its previous color and the indicator
     * becomes invisible.
     */
    public void changeState(boolean select) {
        selectState = select;
        if (selectState) {
            if (selectColor != 0) {
                tv_title.setTextColor(selectColor);
            }
            tv_index.setVisibility(View.VISIBLE);
        } else {
            if (noSelectColor != 0) {
                tv_title.setTextColor(noSelectColor);
            }
            tv_index.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Also reapplies colors and indicator visibility for the current selectState.
     */
    public void setText(String text) {
        tv_title.setText(text);
        // Paints the indicator in the selected color; it is only visible while selected.
        if (selectColor != 0) {
            tv_index.setBackgroundColor(selectColor);
        }

        if (selectState) {
            tv_index.setVisibility(View.VISIBLE);
            if (selectColor != 0) {
                tv_title.setTextColor(selectColor);
            }
        } else {
            if (noSelectColor != 0) {
                tv_title.setTextColor(noSelectColor);
            }
            tv_index.setVisibility(View.INVISIBLE);
        }
    }
}
