/*
 * Renders one card per ListItem. Each card has a name, an optional rank column, a text body, a
 * profile card with a fill colour and an optional stroke, a photo, an answer card colour and an
 * optional info banner. Every visual property comes from the item's strings. Colours are parsed
 * with Color.parseColor, and a null or empty field falls back to a default. Every property is set
 * in both branches, so a recycled holder never shows the previous row's values. The dp sizes are
 * converted to pixels once in the constructor and reused for every bind. A null entry collapses
 * its row to 0x0.
 */
package seldavio.lovecounter.love_qu;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.List;

import app.dialog.ImageLoader;
import app.dialog.ScreenUtil;

import model.ListItem;

import seldavio.lovecounter.R;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameViewHolder> {
    private final Context context;
    private List<ListItem> items;
    /**
     * Pixel values of 2 dp (stroke), 30 dp (rank column width) and 8 dp (icon padding), computed
     * once per adapter.
     */
    int strokeWidthPx,nameWidthPx,iconPaddingPx;
    public interface ItemListener {
    }

    int selectedIndex = -1;
    int selectedOffset = -1;

    public GameListAdapter(final Context context, List<ListItem> items, ItemListener itemListener) {
        this.context = context;
        this.items = items;
        strokeWidthPx = ScreenUtil.dpToPx(context, 2);
        nameWidthPx = ScreenUtil.dpToPx(context, 30);
        iconPaddingPx = ScreenUtil.dpToPx(context, 8);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        ListItem item = items.get(position);
        if (item != null) {
            // Undoes a possible 0x0 collapse left on a recycled holder by a null entry.
            holder.itemView.setLayoutParams(holder.itemParams);
            if (item.getName() != null && !item.getName().isEmpty()) {
                holder.nameText.setText(Html.fromHtml(item.getName()));
            } else {
                holder.nameText.setText("-");
            }
            // With no rank, the rank view keeps its visibility but gets width 0, so its column
            // takes no space. With a rank, the width is fixed at the 30 dp value. The width is
            // changed in place on the view's existing layout params.
            if (item.getRank() != null && !item.getRank().isEmpty()) {
                holder.rankText.setText(Html.fromHtml(item.getRank()));
                holder.rankText.getLayoutParams().width = nameWidthPx;
            } else {
                holder.rankText.setText("");
                holder.rankText.getLayoutParams().width = 0;
            }
            if (item.getText() != null && !item.getText().isEmpty()) {
                holder.contentText.setText(Html.fromHtml(item.getText()));
            } else {
                holder.contentText.setText("-");
            }
            // An empty colour uses the primary colour. A non-empty string must be something
            // Color.parseColor accepts, such as #RRGGBB, because it throws
            // IllegalArgumentException otherwise.
            if (item.getColor() != null && !item.getColor().isEmpty()) {
                holder.profileCard.setCardBackgroundColor(Color.parseColor(item.getColor()));
            } else {
                holder.profileCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ColorPrimary));
            }
            // The highlight is read as a three-way string: "true" gives a green stroke, "false" a
            // dark primary stroke, and any other value no stroke. It is compared with equals
            // directly, so every item must carry a non-null highlight.
            if (item.getHighlight().equals("true")) {
                holder.profileCard.setStrokeWidth(strokeWidthPx);
                holder.profileCard.setStrokeColor(ContextCompat.getColor(context, R.color.green));
            } else if (item.getHighlight().equals("false")) {
                holder.profileCard.setStrokeWidth(strokeWidthPx);
                holder.profileCard.setStrokeColor(ContextCompat.getColor(context, R.color.ColorPrimaryDark));
            } else {
                holder.profileCard.setStrokeWidth(0);
            }
            if (item.getPhotoUrl() != null && !item.getPhotoUrl().isEmpty()) {
                // URLs containing "prf_user_" are shown with no padding. Other images are inset by
                // 8 dp on every side. Padding is set in both cases because holders are reused.
                // With no URL, the partner_female drawable is shown instead.
                if (item.getPhotoUrl().contains("prf_user_")) {
                    holder.userIcon.setPadding(0, 0, 0, 0);
                } else {
                    holder.userIcon.setPadding(iconPaddingPx, iconPaddingPx, iconPaddingPx, iconPaddingPx);
                }
                ImageLoader.loadUrl(holder.userIcon, item.getPhotoUrl());
            } else {
                holder.userIcon.setImageResource(R.drawable.partner_female);
            }
            if (item.getBackgroundColor() != null && !item.getBackgroundColor().isEmpty()) {
                holder.answerCard.setCardBackgroundColor(Color.parseColor(item.getBackgroundColor()));
            } else {
                holder.answerCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ColorPrimary));
            }
            // The banner appears only when upInfo has text, with a white background if no colour
            // is given. GONE removes it from the layout entirely.
            if (item.getUpInfo() != null && !item.getUpInfo().isEmpty()) {
                holder.upInfoCard.setVisibility(View.VISIBLE);
                holder.upInfoText.setText(Html.fromHtml(item.getUpInfo()));
                if (item.getUpInfoColor() != null && !item.getUpInfoColor().isEmpty()) {
                    holder.upInfoCard.setCardBackgroundColor(Color.parseColor(item.getUpInfoColor()));
                } else {
                    holder.upInfoCard.setCardBackgroundColor(Color.WHITE);
                }
            } else {
                holder.upInfoCard.setVisibility(View.GONE);
            }
        } else {
            // A null entry is kept in the list but takes no space on screen.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_list_item_n, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * A static holder keeps no adapter reference. Every view is looked up once here and reused by
     * each bind.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView contentText;
        public TextView rankText;
        public CardView answerCard;
        public ImageView userIcon;
        public CardView upInfoCard;
        public TextView upInfoText;
        private final MaterialCardView profileCard;
        private final ViewGroup.LayoutParams itemParams;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            // Saved from the inflated layout, so binds can restore it after a 0x0 collapse.
            this.itemParams = itemView.getLayoutParams();
            this.profileCard = itemView.findViewById(R.id.card_prf);
            this.answerCard = itemView.findViewById(R.id.card_ans);
            this.nameText = itemView.findViewById(R.id.text_name);
            this.contentText = itemView.findViewById(R.id.text_content);
            this.rankText = itemView.findViewById(R.id.text_sira);
            this.userIcon = itemView.findViewById(R.id.user_icon);
            this.upInfoCard = itemView.findViewById(R.id.card_up_info);
            this.upInfoText = itemView.findViewById(R.id.text_up_info);
        }
    }
}
