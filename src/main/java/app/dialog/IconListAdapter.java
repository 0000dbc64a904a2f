/*
 * RecyclerView adapter that shows parallel lists of labels and icon resource ids in one of two row
 * types, chosen once by the layout resource passed in. list_dialog_item gives text rows with a
 * label and an icon; any other value gives icon rows from icon_item, where positions past 7 carry
 * a premium badge for non-premium users. Both holders send debounced clicks to the shared
 * ItemClickListener with the row's adapter position. Every row is one tenth of the screen width
 * tall.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.LayoutParams;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.Arrays;
import java.util.List;

import seldavio.lovecounter.R;

public class IconListAdapter extends Adapter<ViewHolder> {
    Context context;
    ItemClickListener clickListener;
    List<Integer> iconIds;
    List<String> labels;
    /**
     * Read once in the constructor, so a purchase made later shows only in a new adapter.
     */
    boolean premium;
    /**
     * Screen width in pixels; rows take a tenth of it, so a 1080 px wide screen gives 108 px rows.
     */
    int itemHeight;
    int layoutRes;

    /**
     * Arrays.asList wraps both arrays, so they must be non-null here and the lists have a fixed
     * size. labels needs at least as many entries as iconIds, because the item count comes from
     * iconIds.
     */
    public IconListAdapter(Context context, String[] labels, Integer[] iconIds, int layoutRes, ItemClickListener clickListener) {
        this.context = context;
        this.iconIds = Arrays.asList(iconIds);
        this.labels = Arrays.asList(labels);
        this.layoutRes = layoutRes;
        this.clickListener = clickListener;
        premium = AppPrefs.isPremium(context);
        this.itemHeight = ScreenUtil.getScreenWidth(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Compares the resource id itself, so only list_dialog_item exactly selects text rows.
        if (layoutRes == R.layout.list_dialog_item) {
            view = LayoutInflater.from(context).inflate(R.layout.list_dialog_item, parent, false);
            return new TextItemHolder(view);
        }
        view = LayoutInflater.from(context).inflate(R.layout.icon_item, parent, false);
        return new IconItemHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count follows iconIds only; labels is read at the same positions.
        return iconIds != null ? iconIds.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof TextItemHolder) {
            TextItemHolder textItemHolder = (TextItemHolder) holder;
            if (labels != null) {
                textItemHolder.label.setVisibility(View.VISIBLE);
                textItemHolder.label.setText(labels.get(position));
                textItemHolder.label.setTextColor(Color.BLACK);
            } else {
                textItemHolder.label.setVisibility(View.INVISIBLE);
            }
            if (iconIds != null) {
                textItemHolder.icon.setImageResource(iconIds.get(position));
            } else {
                textItemHolder.icon.setImageResource(R.drawable.empty);
            }
            // Layout params are replaced on every bind: full width, with height cast down from a
            // tenth of the screen width.
            textItemHolder.itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) ((float) itemHeight / 10f)));
        } else if (holder instanceof IconItemHolder) {
            IconItemHolder iconItemHolder = (IconItemHolder) holder;
            if (iconIds != null && iconItemHolder.image != null) {
                iconItemHolder.image.setImageResource(iconIds.get(position));
            } else if (iconItemHolder.image != null) {
                iconItemHolder.image.setImageResource(R.drawable.empty);
            }

            // Positions 0 to 7, the first eight icons, show no badge; from 8 on, the badge appears
            // for non-premium users. GONE removes the badge from the layout instead of leaving its
            // space.
            if (!premium && position > 7) {
                iconItemHolder.premiumIcon.setVisibility(View.VISIBLE);
            } else {
                iconItemHolder.premiumIcon.setVisibility(View.GONE);
            }

            iconItemHolder.itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) ((float) itemHeight / 10f)));
        }

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    class IconItemHolder extends ViewHolder {
        ImageView image;
        ImageView premiumIcon;
        ImageView selectIcon;

        private IconItemHolder(final View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_item);
            selectIcon = (ImageView) itemView.findViewById(R.id.image_select);
            premiumIcon = (ImageView) itemView.findViewById(R.id.image_premium);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (IconItemHolder.this.getAdapter().clickListener != null) {
                        // getAdapterPosition is read at click time, so it gives the row's current
                        // place; it is NO_POSITION (-1) while the adapter is updating, and that
                        // value is passed on as it is.
                        IconItemHolder.this.getAdapter().clickListener.onItemClick(itemView, IconItemHolder.this.getAdapterPosition());
                    }

                }
            });
        }

        /**
         * Lets the anonymous click listener reach the outer adapter's clickListener.
         */
        IconListAdapter getAdapter() {
            return IconListAdapter.this;
        }
    }

    class TextItemHolder extends ViewHolder {
        TextView label;
        ImageView icon;

        private TextItemHolder(final View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.textView1);
            icon = (ImageView) itemView.findViewById(R.id.imageView1);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (TextItemHolder.this.getAdapter().clickListener != null) {
                        TextItemHolder.this.getAdapter().clickListener.onItemClick(itemView, TextItemHolder.this.getAdapterPosition());
                    }

                }
            });
        }

        IconListAdapter getAdapter() {
            return IconListAdapter.this;
        }
    }
}
