/*
 * Turns taps on a comment row into actions on ActivationAct, reading rows straight from its
 * comments list by adapter position. An emoji tap opens the reaction dialog. The overflow tap
 * opens a popup whose chosen action handleMenuAction dispatches: reacting, replying through
 * AddActivity, a delete confirmation ending in ActivationAct.deleteComment, or blocking the row's
 * device in the Blocks preferences.
 */
package seldavio.lovecounter.love_act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.dialog.AppPrefs;
import app.dialog.DialogHelper;
import app.dialog.DialogHelper2;

import seldavio.lovecounter.R;

class CommentActionListener implements CommentAdapter.OnCommentActionListener {
final ActivationAct activity;
final String deviceId;
final int postId;

CommentActionListener(ActivationAct activity, String deviceId, int postId) {
    this.activity = activity;
    this.deviceId = deviceId;
    this.postId = postId;
}

@Override
public void onEmojiClick(View item, int position) {
    activity.openPhraseDialog(
            activity.comments.get(position).getPhrase(),
            activity.comments.get(position).getId(),
            position,
            activity.comments.get(position).getPhraseCounts());
}

@Override
public void onDeleteClick(View v, int position) {
    try {
        // istrue tells whether the row was written from this device and is passed to
        // showPopupMenu. Any failure, such as an index out of range, only shows an error toast.
        boolean istrue = activity.comments.get(position).getDeviceId().equals(deviceId);
        DialogHelper2.showPopupMenu(activity, v, istrue, activity.comments.get(position).getContent(), position,
                (action, menuItem) -> handleMenuAction(position, postId, action, menuItem));
    } catch (Exception e) {
        DialogHelper.showErrorToast(activity,"hata");
    }
}

private void handleMenuAction(int position, int postId, String action, int menuItem) {
    switch (action) {
        case "phrase":
            activity.openPhraseDialog(activity.comments.get(position).getPhrase(), activity.comments.get(position).getId(), position, activity.comments.get(position).getPhraseCounts());
            break;
        case "reply":
            Intent intent = new Intent(activity, AddActivity.class);
            intent.putExtra("post_id", postId);
            intent.putExtra("comment_item_id", activity.comments.get(position).getId());
            // Request code 70 routes the result to ActivationAct.onActivityResult, which reloads
            // the list when a nonzero id comes back.
            activity.startActivityForResult(intent, 70);
            break;
        case "delete":
            DialogHelper.createMessageDialog(activity, activity.getResources().getString(R.string.sil),
                    activity.getResources().getString(R.string.silmekistiyor),
                    "<font color = '#00897b'>" + activity.getResources().getString(R.string.evet) + "</font>",
                    "<font color = '#EF5350'>" + activity.getResources().getString(R.string.vazgec) + "</font>",
                    "", R.drawable.ic_delete_white_48dp, true, 0, R.color.white,
                    which -> confirmDelete(menuItem, which)).show();
            break;
        case "block":
            SharedPreferences.Editor editor = activity.getSharedPreferences("Blocks", Context.MODE_PRIVATE).edit();
            // The device id is stored as both key and value. Later loads drop rows whose id has a
            // non-empty value, so rows already on screen stay until the next fetch.
            editor.putString(activity.comments.get(menuItem).getDeviceId(), activity.comments.get(menuItem).getDeviceId());
            editor.apply();
            DialogHelper.showErrorToast(activity, activity.getResources().getString(R.string.blocklistesine));
            break;
    }
}

private void confirmDelete(int position, int which) {
    // Deletes only when the dialog reports choice 1 and a network is available.
    if (which == 1 && AppPrefs.isNetworkAvailable(activity))
        activity.deleteComment(activity.comments.get(position).getId(), position);
}
}
