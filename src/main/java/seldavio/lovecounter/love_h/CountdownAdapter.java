/*
 * Binds a list of CardItem entries to countdown cards in a RecyclerView. The constructor stores
 * the context, list and listener and reads the screen size once. RecyclerView then calls
 * onCreateViewHolder to inflate online_item_countdown and onBindViewHolder to fill each card.
 * Binding renders count, title and date as HTML and applies a color string to the card and its
 * background image. Image and icon URLs go to ImageLoader, and R.drawable.empty is used when a URL
 * is missing.
 */
package seldavio.lovecounter.love_h;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ImageLoader;
import app.dialog.ScreenUtil;
import app.photo.CardItem;

import java.util.List;

import seldavio.lovecounter.R;

public class CountdownAdapter extends RecyclerView.Adapter<CountdownAdapter.CountdownHolder> {
    public interface CountdownListener {
    }

    Context context;
    /**
     * Kept as passed in; null is allowed and reads as zero items.
     */
    private List<CardItem> items;
    CountdownListener listener;
    int screenHeight;
    int screenWidth;

    /**
     * Caches the card's child views once per inflated item so binding does not repeat findViewById
     * lookups; the background image is the view with id imageView12.
     */
    static class CountdownHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView countView;
        ImageView backgroundImage;
        ImageView iconView;
        TextView titleView;
        TextView dateView;

        private CountdownHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.card_view);
            this.titleView = (TextView) view.findViewById(R.id.text_title);
            this.countView = (TextView) view.findViewById(R.id.text_count);
            this.dateView = (TextView) view.findViewById(R.id.text_date);
            this.backgroundImage = (ImageView) view.findViewById(R.id.imageView12);
            this.iconView = (ImageView) view.findViewById(R.id.image_icon);
        }
    }

    public CountdownAdapter(Context context, List<CardItem> list, CountdownListener countdownListener) {
        this.context = context;
        this.items = list;
        this.listener = countdownListener;
        // Read once here, so these values reflect the screen size at construction only.
        this.screenHeight = ScreenUtil.getScreenHeight(context);
        this.screenWidth = ScreenUtil.getScreenWidth(context);
    }

    @Override
    public int getItemCount() {
        List<CardItem> list = this.items;
        // A null list counts as empty, so RecyclerView never asks to bind a position from it.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(CountdownHolder countdownHolder, int i) {
        // Positions come from RecyclerView and stay below getItemCount, so the list is non-null
        // here.
        CardItem cardItem = this.items.get(i);
        // Each text view is reset to an empty string when its field is missing, because holders
        // are recycled and would otherwise keep the previous item's text.
        if (cardItem.getCount() == null || cardItem.getCount().isEmpty()) {
            countdownHolder.countView.setText("");
        } else {
            countdownHolder.countView.setText(Html.fromHtml(cardItem.getCount()));
        }
        if (cardItem.getTitle() == null || cardItem.getTitle().isEmpty()) {
            countdownHolder.titleView.setText("");
        } else {
            countdownHolder.titleView.setText(Html.fromHtml(cardItem.getTitle()));
        }
        if (cardItem.getDate() == null || cardItem.getDate().isEmpty()) {
            countdownHolder.dateView.setText("");
        } else {
            countdownHolder.dateView.setText(Html.fromHtml(cardItem.getDate()));
        }
        if (cardItem.getCount() == null || cardItem.getCount().isEmpty()) {
            countdownHolder.countView.setText("");
        } else {
            countdownHolder.countView.setText(Html.fromHtml(cardItem.getCount()));
        }
        // With no color the card is shown and the background image gets color int 0, which is
        // fully transparent.
        if (cardItem.getColor() == null || cardItem.getColor().isEmpty()) {
            countdownHolder.cardView.setVisibility(View.VISIBLE);
            countdownHolder.backgroundImage.setBackgroundColor(0);
        } else {
            // A color of "0" hides the card
            if (cardItem.getColor().equals("0")) {
                countdownHolder.cardView.setVisibility(View.INVISIBLE);
            } else {
                countdownHolder.cardView.setVisibility(View.VISIBLE);
                // Color.parseColor accepts forms such as "#FF8800" or a named color and throws on
                // anything else; the exception is only printed, so on a bad value both views keep
                // the colors from their last bind.
                try {
                    countdownHolder.backgroundImage.setBackgroundColor(Color.parseColor(cardItem.getColor()));
                    countdownHolder.cardView.setCardBackgroundColor(Color.parseColor(cardItem.getColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            countdownHolder.backgroundImage.setImageResource(0);
        }
        // An empty URL sets the placeholder drawable so a recycled holder does not keep the
        // previous picture; otherwise ImageLoader fills the view with no result callback.
        if (cardItem.getImageUrl() == null || cardItem.getImageUrl().isEmpty()) {
            countdownHolder.backgroundImage.setImageResource(R.drawable.empty);
        } else {
            ImageLoader.load(this.context, null, cardItem.getImageUrl(), 0, countdownHolder.backgroundImage, null);
        }
        if (cardItem.getIconUrl() == null || cardItem.getIconUrl().isEmpty()) {
            countdownHolder.iconView.setImageResource(R.drawable.empty);
        } else {
            ImageLoader.load(this.context, null, cardItem.getIconUrl(), 0, countdownHolder.iconView, null);
        }
    }

    @Override
    public CountdownHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is still passed so the layout's params are resolved against it.
        return new CountdownHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.online_item_countdown, viewGroup, false));
    }
}
