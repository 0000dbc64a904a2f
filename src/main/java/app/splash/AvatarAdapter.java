/*
 * Feeds a RecyclerView grid of avatar images from a list of AvatarItem entries and reports taps
 * back to its owner through OnItemClickListener. onCreateViewHolder inflates avatar_item, and the
 * holder records the layout parameters it was inflated with. onBindViewHolder then loads either a
 * file-backed avatar or a drawable resource through Picasso, with a gender-based image as both
 * placeholder and error fallback. A null entry is bound with zero-size parameters so it takes no
 * space, and a later bind restores the saved parameters. Clicks are debounced and pass the
 * holder's current adapter position.
 */
package app.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import app.dialog.DebouncedClickListener;
import app.dialog.ScreenUtil;

import seldavio.lovecounter.R;

class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

    OnItemClickListener listener;
    Context context;
    String gender;
    private List<AvatarItem> avatars;
    int columns;

    /**
     * gender must be non-null, because binding calls gender.equals for every non-null item.
     */
    AvatarAdapter(Context context, List<AvatarItem> avatars,String gender, OnItemClickListener listener) {
        this.context = context;
        this.avatars = avatars;
        this.gender = gender;
        this.listener = listener;
        this.columns = ScreenUtil.getColumnCount(context);
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }


    @Override
    public void onBindViewHolder(AvatarAdapter.AvatarViewHolder holder, int position) {
        AvatarItem avatar = avatars.get(position);
        if (avatar != null) {
            // A recycled holder may have been collapsed by an earlier null entry, so the
            // parameters captured at creation are put back before every non-null bind.
            holder.itemView.setLayoutParams(holder.defaultParams);
            // A resource id of 0 marks an avatar stored as a file
            if (avatar.getResId() == 0 && !avatar.getPath().isEmpty()){
                File imgFile = new File(avatar.getPath());
                // The fallback is partner_male only when gender equals "man"; any other value gets
                // partner_female.
                Picasso.get().load(imgFile)
                        .centerCrop()
                        .fit()
                        .error(gender.equals("man") ? R.drawable.partner_male : R.drawable.partner_female)
                        .placeholder(gender.equals("man") ? R.drawable.partner_male : R.drawable.partner_female)
                        .into(holder.imageView);
            } else
            Picasso.get().load(avatar.getResId())
                    .centerCrop()
                    .fit()
                    .error(gender.equals("man") ? R.drawable.partner_male : R.drawable.partner_female)
                    .placeholder(gender.equals("man") ? R.drawable.partner_male : R.drawable.partner_female)
                    .into(holder.imageView);
        } else {
            // A null entry is kept in the count but given a 0 x 0 size, so it leaves no visible
            // gap in the grid.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public AvatarAdapter.AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.avatar_item, parent, false);
        return new AvatarViewHolder(v);
    }


    class AvatarViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        ViewGroup.LayoutParams defaultParams;

        AvatarViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_avatar);
            // Read once before any bind changes them, so this value serves as the reference for
            // restoring collapsed items.
            defaultParams = itemView.getLayoutParams();
            imageView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed, and the listener receives that value unchanged.
                    AvatarAdapter.AvatarViewHolder.this.getOuter().listener.onItemClick(v, AvatarAdapter.AvatarViewHolder.this.getAdapterPosition());
                }
            });
        }

        final AvatarAdapter getOuter() {
            return AvatarAdapter.this;
        }
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

}
