/*
 * Handles taps on every button of Ad_N through one debounced listener class. It finds the pressed
 * button by comparing the view with the activity's fields and then calls the matching activity
 * method. It reads and writes the activity's package-private state directly and stores a changed
 * text color itself through LoveDatabase.
 */
package seldavio.lovecounter.love_no;

import android.content.Intent;
import android.view.View;

import app.dialog.ColorPickerDialog;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.PermissionHelper;

import app.love.db.LoveDatabase;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_k.CropActivityMulti;

class ButtonClickListener extends DebouncedClickListener {

    private final Ad_N activity;

    ButtonClickListener(Ad_N activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleClick(View view) {
        if (view == activity.saveButton) {
            // Saving is refused while the body is empty or only whitespace, even if a title was
            // typed.
            if (activity.noteEdit.getText().toString().trim().isEmpty()) { // no text added
                DialogHelper.showErrorToast(activity.context, activity.getResources().getString(R.string.hicnotyazil));
            } else {
                activity.saveNote();
            }
        } else if (view == activity.exitButton) {
            // The exit button deletes unsaved photo files and closes without the unsaved-changes
            // prompt that back and the back arrow show.
            activity.deleteUnsavedPhotos();
        } else if (view == activity.colorButton) {
            ColorPickerDialog.show(activity, activity.textColor, null, this::applyTextColor);
        } else if (view == activity.alarmButton) {
                // The reminder picker opens only when PermissionHelper reports notification
                // permission.
                if (PermissionHelper.checkNotificationPermission(activity.context)) activity.showDatePicker();
        } else if (view == activity.lockButton) {
            activity.showPasswordDialog(activity.password.isEmpty() ? "0" : "1");
        } else if (view == activity.dayText || view == activity.monthYearText || view == activity.timeText) {
            activity.showEditDatePicker();
        } else if (view == activity.backButton) {
            activity.onExitRequested();
        } else if (view == activity.addPhotoButton) {
            Intent intent = new Intent(activity, CropActivityMulti.class);        // multiple image select
            intent.putExtra("bolum", "note");
            activity.startActivityForResult(intent, 5);
        }
    }

    /**
     * The new color is shown at once; a stored note also gets it written now, while a new note's
     * color is saved later by insertNote.
     */
    private void applyTextColor(int color) {
        activity.textColor = color;
        activity.noteEdit.setTextColor(color);
        if (activity.extras != null && activity.noteId != 0 && activity.noteId != -1) {
            LoveDatabase db = new LoveDatabase(activity.context);
            db.openDatabase();
            db.updateNoteTextColor(activity.noteId, activity.textColor, new ColorChangeCallback(this, db));
        }
    }
}
