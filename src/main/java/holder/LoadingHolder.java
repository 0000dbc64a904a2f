package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import seldavio.lovecounter.R;

/**
 * The loading row at the end of a paged list (layout loading_item): a spinner and a retry image
 * shown when a page failed. The two adapters name the views differently, so each view has two
 * fields.
 */
public class LoadingHolder extends RecyclerView.ViewHolder {
    /**
     * Each pair of fields refers to one view, so changing it through either name changes the same
     * spinner or image.
     */
    public ProgressBar progressBar, progress;
    public ImageView retryImage, retryButton;

    public LoadingHolder(View view) {
        super(view);
        progressBar = progress = view.findViewById(R.id.progressBar);
        retryImage = retryButton = view.findViewById(R.id.image_retry);
    }
}
