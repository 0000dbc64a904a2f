/*
 * Drives the contextual action mode used while calendar notes are selected. It inflates the menu,
 * forces the delete action into the bar and hands delete and edit taps to the activity. When the
 * mode ends it clears the adapter's selection and tells the activity the mode is gone.
 */
package seldavio.lovecounter.love_ca;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import model.Note;

import seldavio.lovecounter.R;

class CalendarActionCallback implements ActionMode.Callback {
    Context context;
    NoteAdapter adapter;
    Cal_Act activity;
    ArrayList<Note> events;

    public CalendarActionCallback(Context context, NoteAdapter adapter, Cal_Act activity, ArrayList<Note> events) {
        this.context = context;
        this.adapter = adapter;
        this.activity = activity;
        this.events = events;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate( R.menu.menu_cal_one,menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.clearSelection();
        activity.clearActionMode();

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_delete)
            activity.confirmDelete();
        else if (itemId == R.id.action_edit)
            activity.editSelected();

        // Returning false reports the item as not handled; the mode is not finished here, and the
        // activity's methods decide what follows.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

}
