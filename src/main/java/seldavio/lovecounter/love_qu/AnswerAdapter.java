/*
 * Shows answer choices as clickable cards and colours them from a selection pair kept in
 * selectedFirst and selectedSecond. Callers change the pair with setSelectedRange, or replace both
 * the list and the pair with updateItems. Both redraw every row, and onBindViewHolder reads the
 * pair to decide which cards stay enabled and which turn green or dark primary. A tap goes through
 * a debounced listener to the OnAnswerClickListener given at construction. updateItems also
 * reports true to its BooleanListener one second after the redraw.
 */
package seldavio.lovecounter.love_qu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.dialog.BooleanListener;
import app.dialog.DebouncedClickListener;
import app.dialog.Logger;

import model.ListItem;

import seldavio.lovecounter.R;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {

    private final Context context;
    private List<ListItem> items;
    private final OnAnswerClickListener listener;
    /**
     * Selection pair read by every bind. When both are -1, no choice has been made and the cards
     * are enabled. When both are -2, every card is disabled with no highlight. Any other pair
     * locks the cards and highlights rows: if the values are equal, only that row turns green; if
     * they differ, the selectedSecond row is green and the selectedFirst row is dark primary.
     */
    private int selectedFirst = -1, selectedSecond = -1;

    public interface OnAnswerClickListener {
        /**
         * The card and text view of the tapped row come with the position, so the receiver can
         * restyle that row without a rebind.
         */
        void onAnswerClick(View view, int position,CardView cardView,TextView textView);
    }

    public AnswerAdapter(Context context, List<ListItem> items,  OnAnswerClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Null-tolerant helper for the delayed callback in updateItems; whenever it fires, it passes
     * true.
     */
    private static void notifyCallback(@Nullable BooleanListener listener) {
        if (listener != null)
            listener.onValueChanged(true);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedRange(int first, int second) {
        selectedFirst = first;
        selectedSecond = second;
        notifyDataSetChanged();
        Logger.logError("Ans_Adp","calisttiiii");
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(List<ListItem> newItems, int first, int second, BooleanListener listener) {
        // The list reference is stored as given, and later binds read from that same list.
        items = newItems;
        selectedFirst = first;
        selectedSecond = second;
        notifyDataSetChanged(); // RecyclerView'ı yeniden render et

        // A Handler built with no argument posts to the calling thread's Looper, so this must be
        // called on a thread that has one, normally the main thread. The listener receives true
        // about 1000 ms later, on a fixed delay that does not wait for drawing to finish.
        new Handler().postDelayed(() -> notifyCallback(listener), 1_000);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
        ListItem item = items.get(position);
        if (item != null) {
            // Restores the inflated layout params, because a recycled holder may have been
            // collapsed to 0x0 by a null entry.
            holder.itemView.setLayoutParams(holder.defaultParams);
            holder.textView.setText(Html.fromHtml(item.getText()));

            // Default colours are set here only for the unselected state. Other states keep whatever
            // background a recycled holder already had unless a branch below sets it.
            if (selectedFirst == -1 && selectedSecond == -1) {
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_color1));
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.yumusaksiyah));
            }

            if (selectedFirst == -1 && selectedSecond == -1) {
                holder.cardView.setEnabled(true);
            } else if (selectedFirst == -2 && selectedSecond == -2) {
                holder.cardView.setEnabled(false);
            } else {
                // Worked example: first=2 and second=4 give row 4 green with white text, row 2
                // dark primary with white text, and every other row the base colour with dark
                // text. first=second=3 gives only row 3 green.
                holder.cardView.setEnabled(false);
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_color1));

                if (selectedFirst == selectedSecond) {

                    if (position == selectedSecond) {
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        holder.textView.setTextColor(Color.WHITE);
                    }else {
                        holder.textView.setTextColor(ContextCompat.getColor(context, R.color.yumusaksiyah));
                    }
                } else {
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.yumusaksiyah));
                    if (position == selectedSecond) {
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        holder.textView.setTextColor(Color.WHITE);
                    }
                    if (position == selectedFirst) {
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ColorPrimaryDark));
                        holder.textView.setTextColor(Color.WHITE);
                    }
                }
            }
        } else {
            // A null entry stays in the list but takes no space on screen.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
    }

    @NonNull
    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row RecyclerView layout
        // params, which the holder saves as defaultParams.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quest_ans, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        private final CardView cardView;
        private final ViewGroup.LayoutParams defaultParams;

        public AnswerViewHolder(@NonNull View itemView) {
            super(itemView);
            // Captured once, so binds can undo a 0x0 collapse when this holder is reused for a
            // non-null item.
            defaultParams = itemView.getLayoutParams();
            cardView = itemView.findViewById(R.id.card_ans);
            textView = itemView.findViewById(R.id.text__ans);

            // The holder is an inner class so the click handler can reach the adapter's listener.
            // The position is read at click time and can be RecyclerView.NO_POSITION (-1) while
            // the row is being removed.
            cardView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (listener != null) {
                        listener.onAnswerClick(view, getAdapterPosition(), cardView, textView);
                    }
                }
            });
        }
    }
}
