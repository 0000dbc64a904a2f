/*
 * Gives every RecyclerView item a fixed left inset and bottom inset, in pixels, from the
 * constructor; the top and right of outRect are not set here.
 */
package app.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int bottomOffset;
    private int leftOffset;

    public SpacingDecoration(int leftOffset, int bottomOffset) {
        this.leftOffset = leftOffset;
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftOffset;
        outRect.bottom = bottomOffset;

        parent.getChildAdapterPosition(view);

    }
}
