/*
 * Fills a grid of avatar cells: each Integer in the list goes to a CustomShapeImageView built on
 * every bind, which is placed in the row's FrameLayout. The premium flag is read once in the
 * constructor. For non-premium users, cells from position seven onward show a locked image and a
 * badge. Clicks go from each holder's view to the single OnItemClickListener, along with the
 * holder's current adapter position.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.meg7.widget.CustomShapeImageView;
import seldavio.lovecounter.R;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

    Context context;
    OnItemClickListener listener;
    int parentWidth, gridSpacing, premiumSize, premiumPadding;
    List<Integer> items;
    Drawable placeholder;
    boolean isPremium;

    public AvatarAdapter(Context context, List<Integer> items, int parentWidth, int gridSpacing, Drawable placeholder, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.parentWidth = parentWidth;
        this.gridSpacing = gridSpacing;
        this.items = items;
        this.placeholder = placeholder;
        this.premiumSize = ScreenUtil.dpToPx(context, 15);
        this.premiumPadding = ScreenUtil.dpToPx(context, 3);
        // Premium status is fixed here, so binds by this adapter don't see later changes until a
        // new adapter is built.
        this.isPremium = AppPrefs.isPremium(context);
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        private AvatarViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.container_view);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (AvatarAdapter.this.listener != null) {
                        // The position is read at click time rather than captured at bind. It can
                        // be RecyclerView.NO_POSITION (-1) if the item was removed, and that value
                        // is passed on unchecked.
                        AvatarAdapter.this.listener.onItemClick(v, AvatarViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }

    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, final int position) {
        Integer item = items.get(position);

        CustomShapeImageView mViewCircle = new CustomShapeImageView(context, R.drawable.partner_male, 3, item);

        // Holders are recycled, so views added by an earlier bind are cleared first. Otherwise
        // each rebind would stack another image and badge.
        holder.container.removeAllViews();
        // Each cell is a truncated sixth of parentWidth: 725 px gives 725/6 = 120.83, so 120 px.
        // The height follows the content.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) ((float) this.parentWidth / 6), ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.container.setLayoutParams(params);
        holder.container.setPadding(30, 30, 30, 40);

        // items past the first seven are locked for non-premium users and get a premium badge
        if (!this.isPremium && position > 6) {
            mViewCircle.setImageResource(R.drawable.button_grad);
            holder.container.addView(mViewCircle);

            // The badge is a premiumSize square pinned top-right. Because FrameLayout draws
            // children in the order they are added, it sits over the image.
            ImageView premium = new ImageView(this.context);
            FrameLayout.LayoutParams sizeParams = new FrameLayout.LayoutParams(this.premiumSize, this.premiumSize);
            sizeParams.gravity = Gravity.RIGHT|Gravity.TOP;
            premium.setImageResource(R.drawable.premium_home);
            premium.setBackgroundResource(R.drawable.oval_white);
            premium.setPadding(this.premiumPadding, this.premiumPadding, this.premiumPadding, this.premiumPadding);

            premium.setLayoutParams(sizeParams);
            holder.container.addView(premium);
        } else {
            // With no placeholder, unlocked cells are left empty.
            if (this.placeholder != null) {
                mViewCircle.setImageDrawable(this.placeholder);
                holder.container.addView(mViewCircle);
            }
        }
    }

    @NonNull
    @Override
    public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shape_item_layout, viewGroup, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items != null ? items.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
