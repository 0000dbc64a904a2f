/*
 * Binds a list of ImageItem bitmaps into RecyclerView cells, each a fixed fraction of the screen
 * width, with a dot shown on the selected cell. The list is shared with the caller, who removes
 * entries directly and then calls removeItem, while updateItem swaps a bitmap in place and
 * setSelectedPosition moves the dot. Taps on a cell or on its delete button are debounced and
 * passed, with the holder's adapter position, to the ItemActionListener.
 */
package seldavio.lovecounter.love_k;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.dialog.DebouncedClickListener;
import app.dialog.ImageItem;
import app.dialog.Logger;
import app.dialog.ScreenUtil;

import seldavio.lovecounter.R;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    /**
     * Held by reference, not copied, so the caller's changes show up here; removeItem depends on
     * this.
     */
    List<ImageItem> images;
    Context context;
    /**
     * Full screen width; each cell takes width/3.2, e.g. 1080 px gives (int) 337.5 = 337 px, about
     * 3.2 cells across the screen.
     */
    int itemWidth;
    ItemActionListener listener;
    /**
     * Starts at 0, so the first item shows the dot until a selection is set.
     */
    int selectedPosition;

    public ImageAdapter(Context context, List<ImageItem> images, seldavio.lovecounter.love_k.ImageAdapter.ItemActionListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        itemWidth = ScreenUtil.getScreenWidth(context);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every cell so the previously selected cell hides its dot as well as showing the
        // new one.
        notifyDataSetChanged();
    }

    /**
     * The list is shared with the caller, which has already removed the item; this only updates
     * the strip.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }

    public void updateItem(int position, Bitmap bitmap) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        images.get(position).setBitmap(bitmap);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder viewHolder, int i) {
        ImageItem imageItem = images.get(i);
        if (imageItem.getBitmap() != null) {
            // Width is reapplied on each bind because a recycled holder may carry the 0x0 params
            // of a null-bitmap item.
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams((int) ((itemWidth / 3.2f)), ViewGroup.LayoutParams.MATCH_PARENT));
            viewHolder.imageView.setImageBitmap(imageItem.getBitmap());

            // INVISIBLE rather than GONE keeps the dot's space, so cells don't shift when the
            // selection moves.
            if (selectedPosition == i) {
                viewHolder.dotView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dotView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Items without an image are collapsed to zero size
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            Logger.logError("pathhhhhh", "nulllllllllll");
        }
    }


    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_item_ph_multi, viewGroup, false);
        seldavio.lovecounter.love_k.ImageAdapter.ImageViewHolder imageViewHolder = new seldavio.lovecounter.love_k.ImageAdapter.ImageViewHolder(view);

        return imageViewHolder;

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (images != null) {
            return images.size();
        }
        return 0;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView, selectImage, deleteImage;
        FrameLayout imageLayout;
        public View dotView;

        public ImageViewHolder(View view) {
            super(view);

            imageLayout = view.findViewById(R.id.image_layout);
            imageView = view.findViewById(R.id.image_item);
            selectImage = view.findViewById(R.id.image_select);
            deleteImage = view.findViewById(R.id.image_delete);
            dotView = view.findViewById(R.id.view_dot);

            imageLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the
                        // holder is being removed, and the listener receives that value as-is.
                        listener.onItemClick(view, ImageViewHolder.this.getAdapterPosition());
                    }

                }
            });

            // Forced visible on every holder, whatever the layout declares.
            deleteImage.setVisibility(View.VISIBLE);
            deleteImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (listener != null) {
                        listener.onItemDelete(view, ImageViewHolder.this.getAdapterPosition());
                    }
                }
            });


        }

    }

    public interface ItemActionListener {
        void onItemClick(View view, int position);

        void onItemDelete(View view, int position);
    }
}
