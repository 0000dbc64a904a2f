/*
 * Binds a list of ListItem into one of three layouts, chosen by the type string given at
 * construction: "game" gives avatar tiles, "level" gives level cards with locks and images, and
 * any other value gives text titles. onCreateViewHolder and onBindViewHolder both branch on that
 * one string, so every row in an adapter uses the same holder class. Taps go to the
 * ItemClickListener with the holder's adapter position, except locked level cards, which show a
 * toast instead. Premium status, and in level mode the user's points and highest level, are read
 * once in the constructor.
 */
package seldavio.lovecounter.love_qu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.dialog.AppPrefs;
import app.dialog.AvatarBitmaps;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.ImageLoader;

import model.EmailSender;
import model.ListItem;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_h.App;

@SuppressLint("SetTextI18n")
public class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ListItem> items;
    Context context;
    ItemClickListener listener;
    String type;
    /**
     * Image ids already given to level cards, so unlocked cards try not to repeat a random image.
     */
    List<Integer> usedIds;
    int randomId, maxLevel, progress;
    int[] colors;
    boolean isPremium;

    /**
     * randomId starts somewhere in 1..15. In "level" mode the constructor reads the total points
     * and derives maxLevel from them, so later point changes need a new adapter to show.
     */
    public LevelAdapter(Context con, List<ListItem> items, String type, ItemClickListener listener) {
        this.items = items;
        this.context = con;
        this.type = type;
        this.listener = listener;
        this.usedIds = new ArrayList<>();
        this.randomId = new Random().nextInt(15) + 1;
        colors = con.getResources().getIntArray(R.array.color_sections_500);

        if (type.equals("level")) {
            EmailSender userLevel = new EmailSender(context);
            progress = userLevel.getTotalPoint();
            this.maxLevel = userLevel.getLevelForPoints(progress);
        }
        isPremium = AppPrefs.isPremium(context);
    }


    public class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout convertLayout;
        TextView premiumText;

        public GameViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_profile);
            convertLayout = itemView.findViewById(R.id.prf_item_convert_id);
            premiumText = itemView.findViewById(R.id.text_prm);
            // The listener gets getAdapterPosition at tap time, so positions stay right after the
            // list shifts.
            convertLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

        }
    }

    public static class LevelViewHolder extends RecyclerView.ViewHolder {
        ImageView image, lockIcon;
        FrameLayout layout, levelCard;
        TextView nameText, levelNameText;

        public LevelViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_back);
            layout = itemView.findViewById(R.id.item_layout);
            nameText = itemView.findViewById(R.id.text_name);
            lockIcon = itemView.findViewById(R.id.item_lock);
            levelCard = itemView.findViewById(R.id.card_lvl);
            levelNameText = itemView.findViewById(R.id.text_lvlname);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        CardView cardView;
        ViewGroup.LayoutParams originalParams;


        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_title);
            cardView = itemView.findViewById(R.id.card_view);
            // Keeps the inflated layout params so a row collapsed for a null item can be restored
            // when the holder is reused.
            originalParams = itemView.getLayoutParams();
            cardView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        listener.onItemClick(v, position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        List<ListItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        if (this.type.equals("game")) {
            GameViewHolder gameHolder = (GameViewHolder) holder;
            String path = item.getImagePath();
            gameHolder.image.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.light_color1), PorterDuff.Mode.SRC_ATOP);
            if (path.contains("premium")) {
                if (!isPremium) {
                    gameHolder.premiumText.setVisibility(View.VISIBLE);
                } else {
                    gameHolder.premiumText.setVisibility(View.GONE);
                }
            } else if (path.contains(AppPrefs.getAndroidId(context))) {
                gameHolder.premiumText.setVisibility(View.GONE);
                Bitmap loadedBitmap = AvatarBitmaps.loadAvatar(context, "avatar_name");
                if (loadedBitmap != null) {
                    Bitmap circularBitmap = AvatarBitmaps.toCircle(loadedBitmap);
                    if (circularBitmap != null) {
                        gameHolder.image.setImageBitmap(circularBitmap);
                    } else {
                        gameHolder.image.setImageBitmap(loadedBitmap);
                    }
                }
                // Returning here keeps ImageLoader from replacing the local avatar with the path.
                return;
            } else {
                gameHolder.premiumText.setVisibility(View.GONE);
            }

            ImageLoader.load(gameHolder.image, path, R.drawable.empty);
        } else if (this.type.equals("level")) {
            LevelViewHolder levelHolder = (LevelViewHolder) holder;
            String levelName = item.getLevelName();
            int limit = item.getRequiredPoints();
            int level = item.getLevel();

            levelHolder.lockIcon.setColorFilter(Color.BLACK);
            levelHolder.levelCard.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.light_color1), PorterDuff.Mode.SRC_ATOP);
            levelHolder.nameText.setVisibility(View.INVISIBLE);
            // A card is locked when its level is above the user's maxLevel. Its tap toast shows
            // the points still needed: a 500 point requirement with 320 points shows 180.
            if (level > maxLevel) {
                // Kilitli seviye
                levelHolder.lockIcon.setVisibility(View.VISIBLE);
                levelHolder.levelNameText.setVisibility(View.VISIBLE);
                levelHolder.levelNameText.setText(levelName + ". Level");
                levelHolder.layout.setOnClickListener(new DebouncedClickListener() {
                    public void onSingleClick(View v) {
                        DialogHelper.showErrorToast(context, levelName + ". level'e " + (limit - progress) + " puan kaldı.");
                    }
                });
                return;
            }

            levelHolder.lockIcon.setVisibility(View.INVISIBLE);
            levelHolder.levelNameText.setVisibility(View.GONE);
            // The holder may be reused from a locked card, so the lock toast listener has to be
            // cleared.
            levelHolder.layout.setOnClickListener(null);

            // From level 16 up, each card shows the image matching its own level number; below
            // that, cards get random images from 1..15.
            if (maxLevel >= 16) {
                ImageLoader.loadWithColorPlaceholder(levelHolder.image, App.getSecondaryUrl() + "img" + (level) + ".png", R.color.light_color4);
                levelHolder.image.setAlpha(1f);
            } else {
                // Benzersiz rastgele resim ID'si
                for (int i = 1; i <= items.size() && usedIds.contains(randomId); i++) {
                    randomId = new Random().nextInt(15) + 1;
                }

                usedIds.add(randomId);
                ImageLoader.loadWithColorPlaceholder(levelHolder.image, App.getSecondaryUrl() + "img" + (randomId) + ".png", R.color.light_color4);
                // Opacity grows with maxLevel: level 8 gives 0.5 minus 0.1, which is 0.4, while
                // level 4 gives 0.25 and is raised to the 0.3 floor.
                float alpha = maxLevel / 16.0F;
                if (alpha <= .3f) {
                    alpha = .3f;
                } else
                    alpha = alpha - 0.1f;
                levelHolder.image.setAlpha(alpha);
            }
        } else {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            CharSequence title = null;
            if (item != null) {
                titleHolder.itemView.setLayoutParams(titleHolder.originalParams);
                String path = item.getTitle();
                title = path;
                // An empty title returns without setting text.
                if (path == null || path.isEmpty())
                    return;

                boolean isBold = item.isBold();
                if (isBold) {
                    // Bold titles are wrapped as HTML with a bullet between non-breaking spaces.
                    title = Html.fromHtml("<b><font>&nbsp; &#8226; &nbsp;" + path + "</font></b>");
                }

                titleHolder.titleText.setText(title);
            } else {
                // A null item is collapsed to a 0 by 0 row rather than removed from the list.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (this.type.equals("game")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quest_profile_item, parent, false);
            return new GameViewHolder(view);
        } else if (this.type.equals("level")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lvl_item, parent, false);
            return new LevelViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mani, parent, false);
            return new TitleViewHolder(view);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }

}
