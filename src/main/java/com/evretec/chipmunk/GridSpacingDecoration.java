package com.evretec.chipmunk;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same spacing between the cells of a grid, and none at its outer edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacingPx;

    public GridSpacingDecoration(Context context, float spacingDp) {
        spacingPx = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = position % columns;
        // Each cell gives up the same width in all, so the cells stay equal.
        outRect.left = column * spacingPx / columns;
        outRect.right = spacingPx - (column + 1) * spacingPx / columns;
        outRect.top = position < columns ? 0 : spacingPx;
    }
}
