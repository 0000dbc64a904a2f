/*
 * Lets the caller of createFinishDialog fill in the result dialog after its colors are applied, by
 * passing the dialog along with its buttons, counters, images, progress bar and root layout.
 */
package app.dialog;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public interface FinishDialogCallback {
    void bindViews(Dialog dialog, Button cancelBtn, Button okBtn, TextView tvTotal, TextView tvTotalTrue, TextView tvTotalFalse, TextView tvMonthPoint, ImageView imageCup, ImageView imageBack, TextView tvSuccessRate, ImageView imageSad, ProgressBar progressBar, LinearLayout allLayout);
}
