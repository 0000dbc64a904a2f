/*
 * Feeds a RecyclerView grid from a list of BackgroundSpec entries. Null entries become loading
 * rows, header entries become bulleted titles, and all other entries become image cells loaded
 * from file paths through Picasso. getItemViewType maps each entry to a code that
 * onCreateViewHolder turns into a holder, and onBindViewHolder then sizes and fills that holder.
 * Selection is a SparseBooleanArray keyed by adapter position; the toggle, select-all and clear
 * methods change it, and each image bind reads it to show or hide the mark. Clicks and long clicks
 * on image cells go to an optional listener with the cell's current adapter position.
 */
package seldavio.lovecounter.love_ga;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import holder.LoadingHolder;

import com.squareup.picasso.Picasso;

import model.BackgroundSpec;

import java.io.File;
import java.util.List;

import app.dialog.DebouncedClickListener;
import app.dialog.Logger;
import app.dialog.ScreenUtil;

import seldavio.lovecounter.R;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    List<BackgroundSpec> items;
    Context context;
    /**
     * Overwritten on every image bind, so it only ever holds the file of the most recently bound
     * cell.
     */
    File currentFile;
    /**
     * imageSize starts at 512 and is rewritten by the column switch on each bind. Column counts
     * outside 2 to 6 keep whatever value the previous bind left. padding is 10 dp converted to
     * pixels.
     */
    int screenWidth, padding, imageSize = 512;
    OnItemClickListener listener;
    /**
     * Only true values are stored, because deselection deletes the key, so size() equals the
     * number of selected positions.
     */
    SparseBooleanArray selected;
    private int columns;
    private LoadingHolder loadingHolder;

    public GalleryAdapter(Context context, List<BackgroundSpec> items, int columns, @Nullable OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.columns = columns;
        selected = new SparseBooleanArray();
        // Screen width and padding are measured once here, and every later bind reuses them.
        screenWidth = ScreenUtil.getScreenWidth(context);
        padding = ScreenUtil.dpToPx(context, 10);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type codes are 3 for a null entry (loading row), 2 for a header and 1 for an image;
        // onCreateViewHolder must test the same numbers.
        BackgroundSpec item = items.get(position);
        if (item == null) return 3;
        else if (item.isHeader()) return 2;
        else return 1;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setItemSelected(int position, boolean isSelected) {
        // Deselecting removes the key instead of storing false, which keeps getSelectedCount equal
        // to the number of marked cells.
        if (isSelected) {
            selected.put(position, true);
        } else selected.delete(position);
        // A full refresh makes every bound cell re-read its mark state.
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectAll() {
        for (int i = 0; i < getItemCount(); i++) {
            // Loading rows and headers are skipped so they never count as selected; positions that
            // are already selected stay selected.
            if (items.get(i) == null || items.get(i).isHeader()) continue;
            selected.put(i, true);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<BackgroundSpec> items, int columns) {
        this.items = items;
        this.columns = columns;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Returns the live array, not a copy. clearSelection swaps in a new instance, so a reference
     * taken earlier keeps its old keys.
     */
    public SparseBooleanArray getSelectedItems() {
        return selected;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearSelection() {
        // Replaces the array instead of clearing it, then redraws so every mark is hidden.
        selected = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for an absent key, so an unselected position flips
        // to selected.
        setItemSelected(position, !selected.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ImageHolder) {
            ImageHolder h = (ImageHolder) holder;
            BackgroundSpec item = items.get(position);
            if (item != null) {

                // A relative path is resolved against the process working directory, not any
                // gallery folder.
                currentFile = new File(item.getPath());

                // Cell height is screenWidth divided by a per-column factor. For example, 3
                // columns on a 1080 px screen gives (int)(1080 / 5f) = 216 px, with images decoded
                // at up to 720 px. Other column counts leave the holder's current layout params
                // unchanged.
                switch (columns) {
                    case 2: {
                        h.itemView.setLayoutParams(new RecyclerView.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth / (float) 3)));

                        imageSize = 720;
                        break;
                    }
                    case 3: {
                        h.itemView.setLayoutParams(new RecyclerView.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth / (float) 5)));

                        imageSize = 720;
                        break;
                    }
                    case 4: {
                        h.itemView.setLayoutParams(new RecyclerView.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth / (float) 8)));

                        imageSize = 512;
                        break;
                    }
                    case 5: {
                        h.itemView.setLayoutParams(new RecyclerView.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth / (float) 10)));

                        imageSize = 256;
                        break;
                    }
                    case 6: {
                        h.itemView.setLayoutParams(new RecyclerView.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth / (float) 13)));

                        imageSize = 256;
                        break;
                    }
                }

                // resize with centerCrop fills a square of imageSize. onlyScaleDown stops smaller
                // files from being enlarged. empty shows while loading and notimage shows on
                // failure.
                Picasso.get().load(currentFile)
                        .resize(imageSize, imageSize)
                        .centerCrop()
                        .onlyScaleDown()
                        .error(R.drawable.notimage)
                        .placeholder(R.drawable.empty)
                        .into(h.image);

                // Both visibility branches are needed because holders are recycled and may still
                // show the mark of an earlier position.
                boolean isSelected = selected.get(position);
                ImageView selectMark = h.selectMark;
                if (isSelected) selectMark.setVisibility(View.VISIBLE);
                else selectMark.setVisibility(View.GONE);
            } else {
                // Zero-size params collapse the cell so it takes no space in the grid.
                h.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                Logger.logError("pathhhhhh", "nulllllllllll");
            }
        } else if (holder instanceof TextHolder) {
            TextHolder h = (TextHolder) holder;
            BackgroundSpec header = items.get(position);
            if (header != null && header.isHeader()) {
                // The title is prefixed with a bullet and two non-breaking spaces, rendered
                // through Html.fromHtml.
                h.title.setText(Html.fromHtml("<font>&#8226;&nbsp;&nbsp;" + header.getTitle() + "</font>"));
                h.title.setTextColor(Color.BLACK);
                // The vertical padding is twice the 10 dp padding field on both top and bottom.
                h.title.setPadding(h.title.getPaddingLeft(), padding * 2, h.title.getPaddingRight(), padding * 2);

                // Text shrinks as columns grow: 6 or more columns give 11 sp, 4 or 5 give 12 sp,
                // and fewer give 14 sp.
                h.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, columns > 5 ? 11 : (columns > 3) ? 12 : 14);
            }
        } else if (holder instanceof LoadingHolder) {
            // Keeps a reference to the most recently bound loading row.
            loadingHolder = (LoadingHolder) holder;
            loadingHolder.progress.setIndeterminate(true);
            loadingHolder.retryButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // no action is attached to the retry button
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These branches mirror the codes from getItemViewType, and any other code, including 1,
        // inflates an image cell.
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
            return new TextHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.loading_item, parent, false);
            return new LoadingHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.image_item_gallery, parent, false);
            return new ImageHolder(view);
        }
    }

    /**
     * pos is the adapter position read at the moment of the gesture.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
        void onItemLongClick(View v, int pos);
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        TextView title;
        public TextHolder(View v) {
            super(v);
            title = v.findViewById(R.id.text_title);
        }
    }

    /**
     * Non-static so its click handlers can reach the adapter's listener field.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image, selectMark;
        FrameLayout layout;
        public ImageHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.image_layout);
            image = v.findViewById(R.id.image_item);
            selectMark = v.findViewById(R.id.image_select);
            layout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // getAdapterPosition is read at click time, so the position follows later
                    // inserts and removals rather than the bind-time index.
                    if (listener != null)
                        listener.onItemClick(view, getAdapterPosition());
                }
            });
            layout.setOnLongClickListener(this::notifyLongClick);
        }

        private boolean notifyLongClick(View v) {
            if (listener != null) listener.onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press, so the view does not also report a normal
            // click for it.
            return true;
        }
    }

    interface ItemMarker {
    }
}
