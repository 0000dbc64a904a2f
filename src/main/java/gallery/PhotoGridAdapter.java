/*
 * Shows photo files as square cells: each cell's side is the screen width divided by the column
 * count, and Picasso loads the file at the item's path into it, decoded to a fixed width and
 * height. updateItems swaps the list and the column count and redraws every row. Debounced taps
 * and long presses on a cell's frame go to the ItemListener along with the cell's current adapter
 * position.
 */
package gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import app.dialog.DebouncedClickListener;
import model.BackgroundSpec;
import seldavio.lovecounter.R;

/**
 * A row of a note's photos; a click or long click reports the photo's position.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {
    private final Context context;
    private List<BackgroundSpec> items;
    private int columns;
    private final int width;
    private final int height;
    private ItemListener listener;

    /**
     * width and height are the pixel size Picasso decodes each file to before center-cropping it;
     * they stay fixed for the life of the adapter, even when the columns change.
     */
    public PhotoGridAdapter(Context context, List<BackgroundSpec> items, int columns, int width, int height, String section, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.columns = columns;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    public interface ItemListener {
        void onItemClick(View view, int position);

        default void onItemLongClick(View view, int position) {
        }
    }

    public void setOnItemClickListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and the column count, then redraws every row;
     * notifyDataSetChanged names no specific change, so no item animations run.
     */
    public void updateItems(List<BackgroundSpec> items, int columns) {
        this.items = items;
        this.columns = columns;
        notifyDataSetChanged();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.image_item_ph, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // Integer division: on a 1080-pixel-wide screen with 3 columns each cell is 360 by 360;
        // columns must be at least 1.
        int size = context.getResources().getDisplayMetrics().widthPixels / columns;
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // A missing or unreadable file shows the notimage drawable instead of leaving the cell
        // empty.
        Picasso.get().load(new File(items.get(position).getPath()))
                .resize(width, height)
                .centerCrop()
                .error(R.drawable.notimage)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before its photos are known.
        return items == null ? 0 : items.size();
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView image;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_item);
            FrameLayout layout = itemView.findViewById(R.id.image_layout);
            layout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) listener.onItemClick(v, getAdapterPosition());
                }
            });
            layout.setOnLongClickListener(v -> {
                if (listener != null) listener.onItemLongClick(v, getAdapterPosition());
                // Returning true consumes the long press, so no tap is reported after it.
                return true;
            });
        }
    }
}
