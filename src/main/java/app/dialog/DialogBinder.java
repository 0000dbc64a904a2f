/*
 * Callback contract that receives a dialog together with its badge, buttons, progress bar, text
 * and card views to bind.
 */
package app.dialog;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

// Definition of the listener
public interface DialogBinder {
    void bindDialog(Dialog dialog, ImageView badge, Button ok, Button cancel, ProgressBar progBar, TextView text, CardView shell);
}
