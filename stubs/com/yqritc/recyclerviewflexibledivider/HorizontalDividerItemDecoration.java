/*
 * Stand-in for recyclerview-flexibledivider's HorizontalDividerItemDecoration (not served here):
 * a small working replacement.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A 1 px line of one colour under every row but the last, inset by a margin on both sides. */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SIZE = 1;

    private final Paint paint = new Paint();
    private final int margin;

    private HorizontalDividerItemDecoration(int color, int margin) {
        paint.setColor(color);
        this.margin = margin;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) continue;
            int top = child.getBottom()
                    + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + SIZE, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent, state) ? 0 : SIZE);
    }

    private static boolean isLast(View child, RecyclerView parent, RecyclerView.State state) {
        return parent.getChildAdapterPosition(child) == state.getItemCount() - 1;
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0, a fully transparent colour, unless colorResId is called, so no visible line is
         * drawn then; the library instead falls back to the theme's listDivider drawable.
         */
        private int color;
        private int margin;

        public Builder(Context context) {
            this.context = context;
        }

        /** The inset on the left and on the right, in px. */
        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder colorResId(int colorResId) {
            color = ContextCompat.getColor(context, colorResId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(color, margin);
        }
    }
}
