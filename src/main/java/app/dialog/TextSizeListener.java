/*
 * Updates the text size dialog while its SeekBar moves, writing the size into both the preview
 * text view and the title of DialogHelper2.dialog. That field must already point to this dialog
 * before the user drags.
 */
package app.dialog;

import android.content.Context;
import android.widget.SeekBar;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_k.CTextView;

class TextSizeListener implements SeekBar.OnSeekBarChangeListener {
    final Context context;
    final CTextView textView;
    /**
     * Lowest size shown. It starts at 10, and since the clamp branch assigns progress + (10 -
     * progress), which equals 10, it never changes.
     */
    int size;

    TextSizeListener(Context context, CTextView textView) {
        this.context = context;
        this.textView = textView;
        this.size = 10;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Values below the minimum are shown as the minimum size of 10
        if (progress < this.size) {
            this.size = progress + (10 - progress);
            DialogHelper2.dialog.setTitle(DialogHelper2.createStyledTitle(context, context.getResources().getString(R.string.textsize) + "(" + this.size + ")"));
            textView.setTextSize(this.size);
            return;
        }
        DialogHelper2.dialog.setTitle(DialogHelper2.createStyledTitle(context, context.getResources().getString(R.string.textsize) + "(" + progress + ")"));
        // Only the preview and the title are adjusted; the SeekBar keeps its own progress. For
        // example, dragging to 4 shows 10 here while getProgress stays 4.
        textView.setTextSize(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
