/*
 * Opens a notification dialog when the bound view is tapped. onSingleClick asks DialogHelper for
 * an icon dialog with the notification icon and an empty title, and its callback runs
 * setupDialogContent. That method hides the cancel button, relabels the other button as cancel and
 * wires it to a DismissClickListener, then shows the description as HTML.
 */
package seldavio.lovecounter.love_qu;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;

import seldavio.lovecounter.R;

//Notification simgesi tıklama dinleyicisi
class NotificationClickListener extends DebouncedClickListener {
    final G_Lists activity;
    final String description;
    /**
     * The description is captured when G_Lists binds the listener after each successful load.
     */
    NotificationClickListener(G_Lists activity, String description) {
        this.activity = activity; this.description = description;
    }
    // Dialog içeriğini hazırlar
    private void setupDialogContent(String description, Dialog dialog, ImageView imageS, Button nativeIdBtn,
                                    Button cancelBtn, ProgressBar progressBar, TextView infoText, CardView cardView) {
        // A button or text view missing from the dialog is simply skipped.
        if (cancelBtn != null) cancelBtn.setVisibility(View.GONE);
        if (nativeIdBtn != null) {
            nativeIdBtn.setText(activity.getResources().getString(R.string.cancel));
            nativeIdBtn.setOnClickListener(new DismissClickListener(this, dialog));
        }
        // The description is rendered with the text "*<p>" placed before it.
        if (infoText != null) infoText.setText(Html.fromHtml("*<p>" + description));
    }
    @Override
    public void onSingleClick(View v) {
        // self is passed into the callback so setupDialogContent runs on this listener.
        NotificationClickListener self = this;
        Dialog dialog = DialogHelper.createIconDialog(activity,
                R.drawable.notification_icon,
                "",
                (dlg, imageS, l1, l2, pb, info, cv) -> self.setupDialogContent(description, dlg, imageS, l1, l2, pb, info, cv));
        dialog.show();
    }
}
