/*
 * Shows sticker thumbnails in ActionSheet's horizontal grid. Each StickerItem URL is loaded
 * through Picasso at 128 px, and a missing or failing URL shows the empty drawable. Each holder
 * forwards taps, with the adapter position read at tap time, to the ItemClickListener that
 * ActionSheet uses to select or clear a sticker. The adapter keeps the list it is given by
 * reference.
 */
package seldavio.lovecounter.love_h.timelove;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import model.StickerItem;

import java.util.List;

import app.dialog.DebouncedClickListener;

import seldavio.lovecounter.R;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>{

    private List<StickerItem> items;
    ItemClickListener itemClickListener;

    Context context;

    public PhotoAdapter(Context context,List<StickerItem> item,ItemClickListener itemClickListener) {
        this.context = context;
        this.items = item;
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The click listener is attached once per holder and reads the position on each tap, so a
     * recycled holder reports the item it currently shows.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        private PhotoViewHolder(View view){
            super(view);
            imageView = view.findViewById(R.id.image_item);
            imageView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ItemClickListener clickListener = PhotoAdapter.this.itemClickListener;
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // A null or empty URL shows the empty drawable; an IllegalArgumentException from Picasso
        // does the same.
        StickerItem currentItem = items.get(position);
        if (currentItem.getUrl() != null && !currentItem.getUrl().isEmpty()){
            try {
                final int width = 128;
                final int height = 128;
                Picasso.get()
                        .load(currentItem.getUrl())
                        .resize(width, height)
                        .placeholder(R.drawable.empty)
                        .error(R.drawable.empty)
                        .centerInside()
                        .into(holder.imageView);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
                holder.imageView.setImageResource(R.drawable.empty);
            }
        } else {
            holder.imageView.setImageResource(R.drawable.empty);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no items.
        return items != null ? items.size() : 0;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_photo_item, parent, false);
        return new PhotoViewHolder(view);
    }

}
