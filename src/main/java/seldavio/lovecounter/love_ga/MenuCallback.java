/*
 * Runs the contextual action bar used while gallery items are selected. It inflates menu_main,
 * forwards the select-all, delete and slideshow actions to the activity, and on exit clears the
 * adapter's selection before notifying the activity that the mode has ended.
 */
package seldavio.lovecounter.love_ga;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import model.BackgroundSpec;

import java.util.ArrayList;

import seldavio.lovecounter.R;

class MenuCallback implements ActionMode.Callback {

    GalleryAdapter adapter;
    Context context;
    Ga_Act activity;
    ArrayList<BackgroundSpec> photos;

    public MenuCallback(Context context, GalleryAdapter adapter, Ga_Act activity, ArrayList<BackgroundSpec> photos) {
        this.context = context;
        this.adapter = adapter;
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        mode.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        // The selection is cleared first so the grid redraws without marks, and then the activity
        // is told the mode is gone.
        adapter.clearSelection();
        activity.clearActionMode();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Menu ids are matched against R.id constants; an id matching none of the cases is
            // ignored.
            case R.id.action_all:
                activity.updateSelectionCount();
                break;
            case R.id.action_delete:
                activity.confirmDelete();
                break;
            case R.id.action_slide:
                activity.openSlideshow();
                break;
        }
        // Returns false for every item, including the handled ones.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem delete = menu.findItem(R.id.action_delete);
        // Forces delete to stay as a visible action button rather than moving into the overflow
        // menu.
        delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
}
