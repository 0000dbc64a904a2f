/*
 * Shows an icon dialog with a loading message. Once the dialog hands back its views, the spinner,
 * buttons and bubble are hidden and an UploadTask starts posting the file to the primary URL. The
 * static response and errorMessage fields are shared with UploadTask: they are cleared at the
 * start of each upload and read once it finishes, so overlapping uploads overwrite each other's
 * values.
 */
package app.photo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.dialog.BooleanListener;
import app.dialog.DialogHelper;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.App;

public class UploadHelper {
    /**
     * Written on UploadTask's background thread and read in onPostExecute on the UI thread.
     */
    static String response;
    static String errorMessage;
    public static void uploadFile(Context context, String file, String action, String slug, BooleanListener callback) {
        DialogHelper.createIconDialog(context,0,context.getResources().getString(R.string.yukleniyor), (dialog, imageView, positiveButton, negativeButton, progressBar, bubbleView, cardView) -> {
            prepareAndUpload(slug, context, action, callback, file, dialog, imageView, positiveButton, negativeButton, progressBar, bubbleView, cardView);
        }).show();
    }
    private static void prepareAndUpload(String slug, Context context, String action, BooleanListener callback, String filePath, Dialog dialog, ImageView imageView, Button positiveButton, Button negativeButton, ProgressBar progressBar, TextView bubbleView, CardView cardView) {
        // Each view is hidden only if the dialog supplied it.
        if (progressBar!=null) progressBar.setVisibility(View.GONE);
        if (positiveButton!=null) positiveButton.setVisibility(View.GONE);
        if (negativeButton!=null) negativeButton.setVisibility(View.GONE);
        if (bubbleView!=null) bubbleView.setVisibility(View.GONE);

        // The slug becomes UploadTask's fileName and is sent as the file_name part; the execute
        // arguments are the URL first, then the local path.
        new UploadTask(slug, context, action, dialog, callback).execute(App.getPrimaryUrl(), filePath);
    }
}
