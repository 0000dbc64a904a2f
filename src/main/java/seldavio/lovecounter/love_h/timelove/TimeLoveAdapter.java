/*
 * Shows timeline entries as cards in a RecyclerView and narrows them with a text search.
 * onCreateViewHolder inflates one card layout per holder, and ViewHolder looks up its views once
 * and keeps the inflated layout params. onBindViewHolder copies title, description, date, color
 * and image path from the item at a position into those views, and loadImage fetches the picture
 * with Picasso. filter() and setItems() change which items are shown and then refresh the whole
 * list, and a long press on a card reports the view and its current position to the listener.
 */
package seldavio.lovecounter.love_h.timelove;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import model.TimelineItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.ScreenUtil;

import seldavio.lovecounter.R;

/**
 * RecyclerView adapter for timeline cards; items is the shown list and allItems holds the
 * full copy that filter() searches.
 */
public class TimeLoveAdapter extends RecyclerView.Adapter<TimeLoveAdapter.ViewHolder> {
    final Context context;
    ArrayList<TimelineItem> allItems;
    private final OnItemLongClickListener listener;
    /**
     * Both paddings are dp values converted to pixels for this screen. bigPadding / 3 becomes the
     * image corner radius: at a density of 2, 22dp gives 44px, and 44 / 3 gives 14px with integer
     * division.
     */
    int smallPadding, bigPadding;
    private List<TimelineItem> items;

    /**
     * The passed list is kept by reference as items, so filter() later clears and refills the
     * caller's list; allItems is a separate copy of its contents at construction.
     */
    public TimeLoveAdapter(Context context, List<TimelineItem> items, OnItemLongClickListener listener) {
        this.items = items;
        allItems = new ArrayList<>();
        allItems.addAll(items);
        this.listener = listener;
        this.context = context;
        smallPadding = ScreenUtil.dpToPx(context, 2);
        bigPadding = ScreenUtil.dpToPx(context, 22);
    }

    /**
     * Picasso loads the path, resizes it to width by height and center-crops it to fill that box.
     * RGB_565 stores 2 bytes per pixel with no alpha. Rounded corners are applied only when the
     * radius is nonzero and the width is above 512, so narrower images keep square corners. The
     * same empty drawable is shown while loading and on failure. Callers pass height before width.
     */
    public static void loadImage(final ImageView imageView, String filePath, int iconRadius, int height, int width) {

        RequestCreator requestCreator = Picasso.get().load(filePath);
        requestCreator.resize(width, height);
        requestCreator.centerCrop();
        requestCreator.config(Bitmap.Config.RGB_565);
        if (iconRadius != 0 && width > 512) {
            requestCreator.transform(
                    new RoundedCornersTransformation(iconRadius, iconRadius));
        }
        requestCreator.placeholder(R.drawable.empty);
        requestCreator.error(R.drawable.empty);
        requestCreator.into(imageView);
    }

    /**
     * Replaces both lists: items becomes the new list and allItems a fresh full copy, so
     * later filters search the new data.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<TimelineItem> newItems) {
        this.items = newItems;
        allItems = new ArrayList<>();
        allItems.addAll(items);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    void filter(String charText, FilterListener filterListener) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(allItems);
        } else {
            for (TimelineItem wp : allItems) {
                if ((wp.getTitle() + wp.getDescription()).toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
        }
        // The listener gets the match count before the list refreshes, and it is optional.
        if (filterListener != null)
            filterListener.onFilterResult(items.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item at this position may be null, and that case takes the collapsing branch below.
        TimelineItem timelineItem = items.get(position);
        if (timelineItem != null) {
            holder.itemView.setLayoutParams(holder.defaultParams);
            String title, description, colorStart, date, filePath;
            int height, width;
            title = timelineItem.getTitle();
            description = timelineItem.getDescription();
            colorStart = timelineItem.getColor();
            date = timelineItem.getDate();
            filePath = timelineItem.getImageUrl();

            height = timelineItem.getHeight();
            width = timelineItem.getWidth();

            // Title, description and date are rendered as HTML, and a null or empty value shows
            // "-".
            if (title != null && !title.isEmpty())
                holder.titleView.setText(Html.fromHtml(title));
            else
                holder.titleView.setText("-");

            if (description != null && !description.isEmpty())
                holder.descriptionView.setText(Html.fromHtml(description));
            else
                holder.descriptionView.setText("-");

            // The color string must be in a form Color.parseColor accepts, such as "#FF4081". It
            // tints the card background, the line's background drawable and the dot. The dot's
            // previous filter is cleared before the new one is set.
            if (colorStart != null && !colorStart.isEmpty()) {
                holder.cardView.setCardBackgroundColor(Color.parseColor(colorStart));
                holder.loveDotView.clearColorFilter();
                holder.lineView.getBackground().setColorFilter(Color.parseColor(colorStart), PorterDuff.Mode.SRC_ATOP);
                holder.loveDotView.setColorFilter(Color.parseColor(colorStart), PorterDuff.Mode.SRC_ATOP);
            } else
                holder.cardView.setCardBackgroundColor(Color.WHITE);

            if (date != null && !date.isEmpty())
                holder.dateView.setText(Html.fromHtml(date));
            else
                holder.dateView.setText("-");

            // GONE, not INVISIBLE, so a card without an image takes no space for it.
            if (filePath != null && !filePath.isEmpty()) {
                holder.timeLoveImage.setVisibility(View.VISIBLE);
                loadImage(holder.timeLoveImage, filePath, bigPadding / 3, height, width);
            } else
                holder.timeLoveImage.setVisibility(View.GONE);

        } else {
            // A null item is collapsed to a zero-size view; the inflated params are restored when
            // the holder is reused for a real item.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.timelove, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return items != null ? items.size() : 0;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface FilterListener {
        void onFilterResult(int count);
    }

    /**
     * Not static, so the long-press handler can reach the adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, descriptionView, dateView;
        public LinearLayout titleDescLayout;
        CardView cardView;
        ImageView loveDotView, timeLoveImage;
        View lineView;
        /**
         * Captured from the freshly inflated view in the constructor, before any binding can
         * replace its params.
         */
        final ViewGroup.LayoutParams defaultParams;

        public ViewHolder(View itemView) {
            super(itemView);
            defaultParams = itemView.getLayoutParams();
            cardView = itemView.findViewById(R.id.card_ans);
            titleView = itemView.findViewById(R.id.text_title);
            descriptionView = itemView.findViewById(R.id.text_description);
            dateView = itemView.findViewById(R.id.text_date);
            lineView = itemView.findViewById(R.id.line_view);
            loveDotView = itemView.findViewById(R.id.love_dot);
            timeLoveImage = itemView.findViewById(R.id.image_timelove);
            titleDescLayout = itemView.findViewById(R.id.title_desc_layout);

            // A long press opens the item menu; the position is read at press time so it follows
            // later inserts or moves.
            cardView.setOnLongClickListener(view -> {
                if (listener != null)
                    listener.onItemLongClick(view, getAdapterPosition());
                return true;
            });
        }
    }
}
