/*
 * Draws the theme's list divider below each row of a RecyclerView, skipping rows whose adapter
 * position is listed as excluded. getItemOffsets reserves the divider's intrinsic height under
 * each included row. onDraw paints the drawable into that gap, across the list width inside its
 * padding.
 */
package app.alarm.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * The single theme attribute read in the constructor.
     */
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public List<Integer> excludedPositions;
    public Drawable divider;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Excluded rows get no bottom offset, so no empty gap remains where no divider is drawn.
        if (excludedPositions.contains(parent.getChildAdapterPosition(view)))
            outRect.set(0, 0, 0, 0);
        else
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    public ListDividerDecoration(Context context, int[] excludedPositions) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        // Positions are boxed into a list so contains can test adapter positions; {0, 6} excludes
        // the first and seventh rows.
        this.excludedPositions = new ArrayList<>(excludedPositions.length);
        for (int position : excludedPositions)
            this.excludedPositions.add(position);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers span from the left padding to the width minus the right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            // Excluded by adapter position, as in getItemOffsets, whatever the first visible child.
            if (excludedPositions.contains(parent.getChildAdapterPosition(parent.getChildAt(i))))
                continue;
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider sits just below the child's bottom margin, in the gap reserved by getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

}
