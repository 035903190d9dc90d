/*
 * Gives every RecyclerView item the same pixel gap on each side. The gaps are read from a map
 * keyed by the four side constants, and a side whose key is missing gets 0.
 */
package com.web.webproject.ATest;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * 条目间距, 键 top_decoration / bottom_decoration / left_decoration / right_decoration (px)
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public static final String TOP_DECORATION = "top_decoration";
    public static final String BOTTOM_DECORATION = "bottom_decoration";
    public static final String LEFT_DECORATION = "left_decoration";
    public static final String RIGHT_DECORATION = "right_decoration";

    /**
     * Kept by reference and read on every layout pass, so later edits to the caller's map change
     * the offsets the next time items are laid out.
     */
    private final HashMap<String, Integer> spaces;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Item position plays no part in the offsets. For example, a map holding only
        // top_decoration=10 gives Rect(0, 10, 0, 0) for every item.
        outRect.set(get(LEFT_DECORATION), get(TOP_DECORATION), get(RIGHT_DECORATION), get(BOTTOM_DECORATION));
    }

    private int get(String key) {
        Integer value = spaces.get(key);
        // A missing key would unbox null, so it is mapped to 0 first.
        return value == null ? 0 : value;
    }
}
