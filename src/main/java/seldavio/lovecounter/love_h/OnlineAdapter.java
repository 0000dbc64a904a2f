/*
 * Binds a list of Detail entries to cards in a RecyclerView whose title can hold links and act as
 * a button. onBindViewHolder reads the Detail fields and uses them to set the title's gravity and
 * linked text, show or hide the date and description, and apply a background color or hide the
 * card. It also sizes the card from the screen width and the list length. The image URL goes to
 * ImageLoader, and only when its callback reports success does attachClickListener give the title
 * a click. That click opens PhotoDetailActivity, an activity named by the author field, or a web
 * link.
 */
package seldavio.lovecounter.love_h;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.ImageLoader;
import app.dialog.Logger;
import app.dialog.ScreenUtil;
import app.photo.Detail;
import app.photo.NoOpCallback;

import java.util.List;
import java.util.Objects;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_k.AppTextView;

public class OnlineAdapter extends RecyclerView.Adapter<OnlineAdapter.OnlineHolder> {
    public interface OnlineListener {
    }

    Context context;
    /**
     * Null is allowed and reads as zero items.
     */
    private List<Detail> items;
    OnlineListener listener;
    /**
     * Read once in the constructor; onBindViewHolder derives each card's width from screenWidth.
     */
    int screenHeight;
    int screenWidth;

    /**
     * Holds the card's child views, found once at inflation; text_title is cast to AppTextView, so
     * the layout's view with that id must be of that type or the cast fails.
     */
    static class OnlineHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView descriptionView;
        TextView dateView;
        AppTextView titleView;
        ImageView imageView;

        private OnlineHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.card_view);
            this.titleView = (AppTextView) view.findViewById(R.id.text_title);
            this.imageView = (ImageView) view.findViewById(R.id.imageView12);
            this.descriptionView = (TextView) view.findViewById(R.id.textView25);
            this.dateView = (TextView) view.findViewById(R.id.text_date);
        }
    }

    public OnlineAdapter(Context context, List<Detail> list, OnlineListener onlineListener) {
        this.context = context;
        this.items = list;
        this.listener = onlineListener;
        this.screenHeight = ScreenUtil.getScreenHeight(context);
        this.screenWidth = ScreenUtil.getScreenWidth(context);
    }

    /**
     * Starts an ACTION_VIEW intent for a link tapped inside the title text; the system picks a
     * handler by the parsed URI's scheme.
     */
    private void openUrl(String link) {
        this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
    }

    private static boolean isWebLink(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Runs as ImageLoader's result callback; when loaded is false nothing is attached, so the
     * title stays without a click action after the bind cleared it. Here desc receives the item's
     * filePath value, viewText its category and part its description.
     */
    private void attachClickListener(OnlineHolder onlineHolder, Detail detail, int postId, String title, String desc, String viewText, String date, String image, String part, boolean loaded) {
        if (loaded) {
            onlineHolder.titleView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // An empty author opens PhotoDetailActivity with the whole Detail, but only
                    // when desc is non-empty; an empty desc makes the tap do nothing.
                    if (detail.getAuthor() == null || detail.getAuthor().isEmpty()) {
                        if (desc == null || desc.isEmpty()) {
                            return;
                        }
                        Intent intent = new Intent(OnlineAdapter.this.context, PhotoDetailActivity.class);
                        intent.putExtra("data", detail);
                        // Both extras carry the image view's transition name, which ViewCompat
                        // returns as null when none was set.
                        intent.putExtra("name", ViewCompat.getTransitionName(onlineHolder.imageView));
                        intent.putExtra("title_name", ViewCompat.getTransitionName(onlineHolder.imageView));
                        OnlineAdapter.this.context.startActivity(intent);
                        try {
                            // Runs after startActivity, so a failure here is only printed and does
                            // not undo the launch.
                            M_A.showAdIfAllowed(OnlineAdapter.this.context.getResources().getString(R.string.gecis));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // The target is either a web link or the name of an activity class
                    if (!detail.getAuthor().contains("http")) {
                        try {
                            // initialize false loads the class without running its static
                            // initializers; asSubclass throws ClassCastException when the class is
                            // not an Activity, and that, like ClassNotFoundException, lands in the
                            // catch below and shows an error toast.
                            Class<? extends Activity> target = Class.forName(detail.getAuthor(), false, OnlineAdapter.this.context.getClassLoader()).asSubclass(Activity.class);
                            Intent intent2 = new Intent(OnlineAdapter.this.context, target);
                            // The target activity reads the values handed to attachClickListener
                            // under these keys.
                            intent2.putExtra("post_id", postId);
                            intent2.putExtra("title", title);
                            intent2.putExtra("desc", desc);
                            intent2.putExtra("view", viewText);
                            intent2.putExtra("date", date);
                            intent2.putExtra("image", image);
                            intent2.putExtra("part", part);
                            OnlineAdapter.this.context.startActivity(intent2);
                            try {
                                M_A.showAdIfAllowed(OnlineAdapter.this.context.getResources().getString(R.string.gecis));
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        } catch (Exception e) {
                            Logger.logError("TOKEN-GETVIEW", Objects.requireNonNull(e.getMessage()));
                            DialogHelper.showErrorToast(OnlineAdapter.this.context, OnlineAdapter.this.context.getResources().getString(R.string.guncel));
                            return;
                        }
                    }
                    try {
                        // Reached whenever the author contains "http" anywhere; a value such as
                        // "see http notes" has no web scheme, so isWebLink fails and the tap does
                        // nothing.
                        Uri uri = Uri.parse(detail.getAuthor());
                        if (isWebLink(uri)) {
                            OnlineAdapter.this.context.startActivity(new Intent("android.intent.action.VIEW", uri));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logError("TOKEN-GETVIEW", Objects.requireNonNull(e.getMessage()));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        List<Detail> list = this.items;
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(OnlineHolder onlineHolder, int i) {
        final Detail detail = this.items.get(i);
        // A null entry leaves the holder's views as they were last bound.
        if (detail != null) {
            final int photoId = detail.getPhotoId();
            // The Detail getters carry other meanings, as in ContentAdapter: name is the title,
            // filePath the text, url the colour, caption the image, thumbUrl the date, category
            // the view text, rating the title alignment and likes the card size.
            final String title = detail.getName();
            final String url = detail.getFilePath();
            final String category = detail.getUrl();
            final String imageUrl = detail.getCaption();
            final String date = detail.getThumbUrl();
            final String text = detail.getCategory();
            final String description = detail.getDescription();
            final int align = detail.getRating();
            final int sort = detail.getLikes();
            if (title != null) {
                // Map the align code to a text gravity
                if (align == 4) {
                    onlineHolder.titleView.setGravity(Gravity.START | Gravity.BOTTOM);
                } else if (align == 2) {
                    onlineHolder.titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                } else if (align == 3) {
                    onlineHolder.titleView.setGravity(Gravity.CENTER);
                } else if (align == 5) {
                    onlineHolder.titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else if (align == 6) {
                    onlineHolder.titleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                } else {
                    onlineHolder.titleView.setGravity(Gravity.START | Gravity.TOP);
                }
                // ImageLoader turns the title into a Spannable and applyLinks routes each link tap
                // to openUrl; the LinkMovementMethod set below is what lets those spans receive
                // touches.
                Spannable spannable = ImageLoader.createSpannable(this.context, onlineHolder.titleView, title);
                ImageLoader.applyLinks(spannable, link -> openUrl(link), new NoOpCallback());
                onlineHolder.titleView.setText(spannable);
                onlineHolder.titleView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                onlineHolder.titleView.setText("");
            }
            // A missing date or description removes its view with GONE, so it takes no space in
            // the card.
            if (date == null || date.isEmpty()) {
                onlineHolder.dateView.setVisibility(View.GONE);
            } else {
                onlineHolder.dateView.setVisibility(View.VISIBLE);
                onlineHolder.dateView.setText(Html.fromHtml(date));
            }
            if (text == null || text.isEmpty()) {
                onlineHolder.descriptionView.setVisibility(View.GONE);
            } else {
                onlineHolder.descriptionView.setVisibility(View.VISIBLE);
                onlineHolder.descriptionView.setText(Html.fromHtml(text));
            }
            // category holds the getUrl value used as a color; only the image view's background is
            // set from it, not the card's.
            if (category == null || category.isEmpty()) {
                onlineHolder.cardView.setVisibility(View.VISIBLE);
                onlineHolder.imageView.setBackgroundColor(0);
            } else {
                // A color of "0" hides the card
                if (category.equals("0")) {
                    onlineHolder.cardView.setVisibility(View.INVISIBLE);
                } else {
                    onlineHolder.cardView.setVisibility(View.VISIBLE);
                    try {
                        onlineHolder.imageView.setBackgroundColor(Color.parseColor(category));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                onlineHolder.imageView.setImageResource(0);
            }
            // Cleared before loading so a recycled holder never keeps the previous item's click
            // action; it is set again only through the load callback.
            onlineHolder.titleView.setOnClickListener(null);
            // With no image URL no callback runs, so the title gets no click action.
            if (imageUrl == null || imageUrl.isEmpty()) {
                onlineHolder.imageView.setImageResource(R.drawable.empty);
            } else {
                ImageLoader.load(this.context, null, imageUrl, 0, onlineHolder.imageView,
                        loaded -> attachClickListener(onlineHolder, detail, photoId, title, url, text, date, imageUrl, description, loaded));
            }
            // A single item fills the width; otherwise the sort value picks the card size
            int size = this.items.size();
            // Example with screenWidth 1080 and several items: sort 3 gives 972 wide, sort 2 gives
            // 432, any other sort 648; a single item takes the full 1080.
            float width = size != 1 ? sort == 3 ? this.screenWidth * 0.9f : sort == 2 ? this.screenWidth * 0.4f : this.screenWidth * 0.6f : this.screenWidth;
            // Heights keep fixed ratios, truncated by the casts: one item width/16*9 (1080 to
            // 607), sort 3 width/14*9 (972 to 624), sort 2 width/10*9 (432 to 388), otherwise
            // width/13*9 (648 to 448).
            onlineHolder.itemView.setLayoutParams(this.items.size() == 1 ? new LinearLayout.LayoutParams((int) width, (int) (width / 16.0f * 9.0f)) : sort == 3 ? new LinearLayout.LayoutParams((int) width, (int) (width / 14.0f * 9.0f)) : sort == 2 ? new LinearLayout.LayoutParams((int) width, (int) (width / 10.0f * 9.0f)) : new LinearLayout.LayoutParams((int) width, (int) (width / 13.0f * 9.0f)));
        }
    }

    @Override
    public OnlineHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates online_item against the parent without attaching it, since RecyclerView adds
        // the view itself.
        return new OnlineHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.online_item, viewGroup, false));
    }
}
