/*
 * Feeds a RecyclerView with one tile per BackgroundSpec, loading each image through Picasso. Taps
 * are debounced and passed to the OnItemClickListener given at construction. The screen width is
 * read once in the constructor, and every tile is half that width tall. Null entries keep their
 * positions but are bound to zero-size views, so they take no space while adapter positions still
 * match list indexes.
 */
package seldavio.lovecounter.love_set;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import model.BackgroundSpec;

import java.util.List;

import app.dialog.DebouncedClickListener;
import app.dialog.ScreenUtil;

import seldavio.lovecounter.R;

class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    Context context;
    List<BackgroundSpec> items;
    OnItemClickListener itemClickListener;
    /**
     * Captured once in the constructor and used only to size the tiles.
     */
    int screenWidth;

    PhotoGridAdapter(Context context, List<BackgroundSpec> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = listener;
        screenWidth = ScreenUtil.getScreenWidth(context);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_ph, parent, false);
        return new PhotoViewHolder(v);
    }


    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        BackgroundSpec item = items.get(position);
        if (item != null) {
            // RGB_565 drops alpha and uses less memory per pixel than ARGB_8888. onlyScaleDown
            // applies the 360x640 resize only to larger images and never enlarges small ones.
            Picasso.get().load(item.getImage())
                    .config(Bitmap.Config.RGB_565)
                    .resize(360, 640)
                    .onlyScaleDown()
                    .placeholder(R.drawable.place_holder)
                    .into(holder.image);
            // Tiles fill the parent's width and are half the screen width tall. For example, a
            // width of 1080 gives tiles 540 high.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth / 2.0f)));
        } else holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        if (items != null) return items.size();
        else return 0;
    }

    // Receives click events on the items
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }


    class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        FrameLayout layout;

        PhotoViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.image_layout);
            image = itemView.findViewById(R.id.image_item);
            layout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The listener is read from the adapter at click time. getAdapterPosition()
                    // can return NO_POSITION (-1) if the item left the adapter before the click
                    // was handled, and that value is passed on unchanged.
                    getAdapter().itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }

        /**
         * Gives the holder its enclosing adapter instance.
         */
        final PhotoGridAdapter getAdapter() {
            return PhotoGridAdapter.this;
        }

    }


}
