package app.alarm.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.norlatia.englishwithjenniferalarm.R;
import com.norlatia.englishwithjenniferalarm.appcore.AlarmApplication;

/**
 * A callback for the alarms {@link RecyclerView} that draws a red panel with a delete icon
 * behind an item while it is swiped.
 */
public class SwipeDeleteCallback extends ItemTouchHelper.Callback {
    /**
     * Set true only while the item is held past the threshold, and reset only when the item is
     * back at zero offset, so it stays true after release until the item is fully restored.
     */
    public boolean thresholdReached;
    public final SwipeActionListener listener;

    public SwipeDeleteCallback(final SwipeActionListener listener) {
        this.listener = listener;
    }

    public static interface SwipeActionListener {
        void onItemSwiped(int position);
    }

    /**
     * Items are swiped left or right to delete them; they are not dragged.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    /**
     * While swiping, draws the delete panel and icon behind the item and fades the item out.
     * Otherwise lifts the dragged item above the other items and moves it.
     */
    @Override
    public void onChildDraw(final Canvas c, final RecyclerView recyclerView,
            final RecyclerView.ViewHolder vh, final float dX, final float dY, final int actionState,
            final boolean isCurrentlyActive) {
        // Action state 1 means the item is being swiped.
        if (actionState == 1) {
            // Only actionState 1 draws the delete panel; every other state takes the lift-and-move
            // branch below.
            final View itemView = vh.itemView;
            final Context context = AlarmApplication.appContext;
            final Resources resources = context.getResources();

            // The delete trash can asset
            final Bitmap icon = BitmapFactory.decodeResource(resources, R.drawable.delete_trash_can);
            // The padding between the delete icon and the item edge.
            final int padding = resources.getDimensionPixelOffset(R.dimen.alarm_list_delete_icon_padding);
            // The width that needs to be swiped while holding the item to reach the threshold.
            final int actionThreshold = icon.getWidth() + (2 * padding);
            // The paint used to fill the panel behind the item.
            final Paint color = new Paint();
            color.setColor(ContextCompat.getColor(context, R.color.red));

            // The sign of dX tells the swipe direction, only the distance is used here.
            final int translationX = Math.round(Math.abs(dX));
            // The width of the panel, which stops growing at the threshold.
            final int rounded = Math.min(translationX, actionThreshold);
            // The panel and icon are laid out from a fixed item height measured up from the
            // bottom, not from the view's own top.
            final int top = (itemView.getBottom() - resources.getDimensionPixelSize(R.dimen.alarm_list_item_height));

            // Turn back to false as soon as the item is fully restored.
            if (translationX == 0) {
                thresholdReached = false;
            }

            // Only mark the threshold as reached while the item is still held beyond it.
            if (translationX > actionThreshold && isCurrentlyActive) {
                thresholdReached = true;
            }

            // Get the panel's rectangle bounds and fill it with a solid color
            if (dX > 0) {
                // Drag start is from the left edge
                c.drawRect(itemView.getLeft(), top, rounded, itemView.getBottom(), color);

                // The icon appears only once the swipe passes the padding, which keeps the source
                // width translationX - padding above zero.
                if (translationX > padding) {
                    Rect dst = new Rect();
                    // The padding is maintained along the vertical edge of the alarm item.
                    dst.left = itemView.getLeft() + padding;
                    // This centres the icon vertically; an item 72 high with a 24 high icon gives
                    // an offset of 24.
                    dst.top = top + ((itemView.getBottom() - top - icon.getHeight()) / 2);
                    dst.right = Math.min(translationX, dst.left + icon.getWidth());
                    dst.bottom = dst.top + icon.getHeight();

                    // While the icon is only partly revealed, only its revealed part is drawn.
                    Rect src = null;
                    // For example, with left 0, padding 16 and an icon 24 wide, a translationX of
                    // 30 gives dst.right 30 and src.right 14.
                    if (translationX < dst.left + icon.getWidth()) {
                        src = new Rect();
                        src.left = 0;
                        src.top = 0;
                        src.right = translationX - padding;
                        src.bottom = icon.getHeight();
                    }
                    c.drawBitmap(icon, src, dst, color);
                }
            } else {
                // Drag start is from the right edge
                c.drawRect((float) itemView.getRight() - rounded, top, itemView.getRight(), itemView.getBottom(), color);

                if (translationX > padding) {
                    int right = itemView.getRight() - translationX;

                    Rect dst = new Rect();
                    dst.right = itemView.getRight() - padding;
                    dst.top = top + ((itemView.getBottom() - top - icon.getHeight()) / 2);
                    dst.left = Math.max(right, dst.right - icon.getWidth());
                    dst.bottom = dst.top + icon.getHeight();

                    Rect src = null;
                    // This mirrors the left-edge case, but crops from the bitmap's left so its
                    // right-hand part shows first; icon 24, padding 16 and translationX 30 give
                    // src.left 10.
                    if (right > dst.right - icon.getWidth()) {
                        src = new Rect();
                        src.top = 0;
                        src.right = icon.getWidth();
                        src.bottom = icon.getHeight();
                        src.left = src.right - (translationX - padding);
                    }
                    c.drawBitmap(icon, src, dst, color);
                }
            }

            // Set the alarm item alpha according to swipe percentage
            final float alpha = 1.0f - (Math.abs(dX) / itemView.getWidth());
            itemView.setAlpha(alpha);
            itemView.setTranslationX(dX);
        } else {
            final View itemView = vh.itemView;
            // The tag holds the original elevation, and while it is set, later calls during the
            // drag skip this lift.
            if (isCurrentlyActive && itemView.getTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation) == null) {
                // Lift the dragged item above all other items and remember its elevation.
                final float originalElevation = ViewCompat.getElevation(itemView);
                final int count = recyclerView.getChildCount();
                float max = 0;
                for (int i = 0; i < count; i++) {
                    final View child = recyclerView.getChildAt(i);
                    if (child == itemView) {
                        continue;
                    }
                    final float elevation = ViewCompat.getElevation(child);
                    if (elevation > max) {
                        max = elevation;
                    }
                }
                // One more than the highest sibling keeps the item above all of them, and with no
                // siblings it gets elevation 1.
                ViewCompat.setElevation(itemView, max + 1);
                itemView.setTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation, originalElevation);
            }
            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }
    }
}
