/*
 * Draws a timeline behind the list: a two-pixel vertical line down the center of the RecyclerView,
 * plus a short horizontal line and a dot at each visible child's vertical middle. getItemOffsets
 * spaces each item, with a narrower margin on one side that alternates by adapter position. onDraw
 * then reads the laid-out child bounds to place the marks. The three drawables are loaded once in
 * the constructor and reused, and their bounds are reset on every draw.
 */
package com.tallerel.dynamic.Dynamic.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerel.dynamic.R;

public final class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Base margin in pixels; every offset below is a multiple of it or a fixed 20.
     */
    private int spacing;
    Drawable dot;
    Drawable verticalLine;
    Drawable horizontalLine;
    private Context context;

    public DividerDecoration(Context context) {
        this.context = context;
        spacing = 100;
        verticalLine = ContextCompat.getDrawable(this.context, R.drawable.gray_line);
        dot = ContextCompat.getDrawable(this.context, R.drawable.single_test);
        horizontalLine = ContextCompat.getDrawable(this.context, R.drawable.horizontal_line);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView,
                               RecyclerView.State state) {
        rect.left = spacing;
        rect.right = spacing;
        rect.bottom = spacing * 3; //一个item 底部留白 三倍


        // With spacing 100, position 0 gets top 100 and position 1 gets top 400; other positions
        // keep the top value passed in.
        if (recyclerView.getChildAdapterPosition(view) == 0) {
            rect.top = spacing;
        } else if (recyclerView.getChildAdapterPosition(view) == 1) {
            rect.top = spacing * 4;
        }
        // Even positions shrink the left margin to 20 and odd ones the right, so position 1 ends
        // with left 100, right 20, top 400 and bottom 300.
        if (recyclerView.getChildAdapterPosition(view) % 2 == 0) {
            rect.left =20;
        }else {
            rect.right = 20;
        }
    }


    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int top =recyclerView.getPaddingTop();
        int bottom =recyclerView.getHeight()-recyclerView.getPaddingBottom();
        int width = recyclerView.getMeasuredWidth();
        // The line is two pixels wide around the center, so a width of 1080 gives bounds 539 to
        // 541.
        verticalLine.setBounds(width / 2 - 1, top, width / 2 + 1, bottom);

        verticalLine.draw(canvas);//draw the vertical line

        int center = recyclerView.getMeasuredWidth()/2;
        int childCount = recyclerView.getChildCount();
        for(int i=0;i<childCount;i++){
            View childView = recyclerView.getChildAt(i);
            //draw the dot
            int dotCenter = childView.getTop() + (childView.getBottom() - childView.getTop()) / 2;
            int dotTop = dotCenter - dot.getIntrinsicHeight() / 2;
            int dotBottom = dotTop + dot.getIntrinsicHeight();
            //draw the horizontal line
            int lineLeft = childView.getRight();
            int lineRight = center;
            int lineCenter = childView.getTop() + (childView.getBottom() - childView.getTop()) / 2;
            if (childView.getLeft() < center) {
                // the line spans from the center to the child's left edge
                lineLeft = center;
                lineRight = childView.getLeft();
            }
            horizontalLine.setBounds(lineLeft, lineCenter, lineRight, lineCenter + 2);//draw the line
            horizontalLine.draw(canvas);

            //draw the dot
            int dotLeft = center - dot.getIntrinsicWidth() / 2;
            int dotRight = center + dot.getIntrinsicWidth() / 2;
            // The halves use integer division, so an intrinsic width of 31 gives center minus 15
            // to center plus 15.
            dot.setBounds(dotLeft, dotTop, dotRight, dotBottom);

            // The dot is drawn after both lines, so it covers them where they meet.
            dot.draw(canvas);
        }
    }

}
