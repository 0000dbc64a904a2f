/*
 * LinearLayoutManager whose layout pass catches an IndexOutOfBoundsException from the base class
 * and logs it instead of crashing.
 */
package seldavio.lovecounter.love_k;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.Logger;

public class ContentLinearLayoutManager extends LinearLayoutManager {

    public ContentLinearLayoutManager(Context context) {
        super(context);
    }

    public ContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logError("ContentLinearLayout","meet a IOOBE in RecyclerView");
        }
    }
}
