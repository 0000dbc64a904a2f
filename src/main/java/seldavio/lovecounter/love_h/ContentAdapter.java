/*
 * Feeds a RecyclerView a mixed list of objects and picks each row's layout from the element's
 * runtime type. A null element shows a loading footer, a TitleItem a heading, a Detail a photo
 * card, and a DailySection a heading over its own horizontal list of Detail items. getItemViewType
 * maps each element to a number, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder casts the element back and fills that holder, so the three switches must stay
 * in step. When the host RecyclerView uses a GridLayoutManager, a scroll listener asks the
 * registered LoadMoreListener for more rows near the end, then stays quiet until resetLoadingMore
 * is called.
 */
package seldavio.lovecounter.love_h;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.photo.Detail;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.dialog.DailySection;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.Logger;
import app.dialog.ScreenUtil;
import app.dialog.TitleItem;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_k.AppTextView;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    SimpleDateFormat dateFormat;
    Context context;
    List<Object> items;
    /**
     * Device width in pixels, read once in the constructor; ItemHolder sizes every card from it.
     */
    int screenWidth;
    boolean compact;
    /**
     * Bottom gap under each Detail card: 30 dp converted to pixels once, at construction.
     */
    int itemMargin;

    /**
     * How many rows the last visible row may be from the end before a load is requested.
     */
    int loadMoreThreshold = 3;
    /**
     * Overwritten on each scroll event; it holds the adapter's total item count, not a position.
     */
    private int lastVisible;
    /**
     * Overwritten on each scroll event; it holds the position of the last visible item.
     */
    private int firstVisible;
    /**
     * Set once a load has been requested so that further scrolling does not repeat it; only
     * resetLoadingMore clears it.
     */
    private boolean loadingMore;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * May be null; the scroll listener still sets loadingMore then, so nothing more fires until a
     * reset.
     */
    private LoadMoreListener loadMoreListener;

    public ContentAdapter(Context ctx, List<Object> items, boolean compact, RecyclerView recyclerView) {
        this.context = ctx;
        this.items = items;
        this.compact = compact;
        screenWidth = ScreenUtil.getScreenWidth(context);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        itemMargin = ScreenUtil.dpToPx(context, 30);

        // The load-more logic is attached only for grid layouts; with any other layout manager
        // onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    lastVisible = layoutManager.getItemCount();
                    firstVisible = layoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and position 17 last visible, 20 <= 17 + 3 holds and
                    // one request fires; at position 16 the test is 20 <= 19, which fails.
                    if (!loadingMore && lastVisible <= firstVisible + loadMoreThreshold) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        loadingMore = true;
                    }
                }
            });
        }
    }

    /**
     * Call once new rows are in the list, or the load has failed, so that the next scroll near the
     * end can request again.
     */
    public void resetLoadingMore() {
        loadingMore = false;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list returns -1 before get is reached; otherwise the position is taken to be in
        // range.
        if (items == null || items.size() == 0) return -1;

        // A null element in the list stands for the loading footer and must be removed by the
        // caller when the page arrives.
        if (items.get(position) == null) {
            return 4;
        } else if (this.items.get(position) instanceof TitleItem) {
            return 1;
        }  else if (this.items.get(position) instanceof Detail) {
            return 2;
        }  else if (this.items.get(position) instanceof DailySection) {
            return 5;
        }
        // Any other element type falls through to -1, which gets the empty view.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the type fixed when the holder was created; -1 has no case, so an empty-view
        // holder is never bound.
        switch (viewHolder.getItemViewType()) {
            case 1:
                TitleItem item = (TitleItem) this.items.get(position);
                ((TitleHolder) viewHolder).bindTitle(item, position);
                break;
            case 2:
                Detail detail = (Detail) this.items.get(position);
                ((ItemHolder) viewHolder).bindItem(detail, position);
                break;
            case 4:
                ((LoadMoreHolder) viewHolder).bindLoadMore();
                break;
            case 5:
                DailySection section = (DailySection) this.items.get(position);
                ((NestedListHolder) viewHolder).bindSection(section, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemtitle_online, parent, false);
                viewHolder = new TitleHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_item, parent, false);
                viewHolder = new ItemHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_item, parent, false);
                viewHolder = new LoadMoreHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_and_title, parent, false);
                viewHolder = new NestedListHolder(view);
                break;
            // Types with no layout of their own, including -1, get empty_view wrapped in a
            // TitleHolder.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
                viewHolder = new TitleHolder(view);
        }

        return viewHolder;
    }

    private static class TitleHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;

        private TitleHolder(View v) {
            super(v);
            this.rootView = v;
            this.titleView = v.findViewById(R.id.text_title);
        }

        /**
         * A null item leaves the recycled view's previous text in place, while a null title clears
         * it; non-null titles are rendered as HTML.
         */
        private void bindTitle(TitleItem item, int position) {
            if (item != null) {
                String str = item.getTitle();
                if (str != null) {
                    titleView.setText(Html.fromHtml(str));
                } else {
                    titleView.setText("");
                }
            }
        }
    }

    private static class LoadMoreHolder extends RecyclerView.ViewHolder {
        private LoadMoreHolder(View v) {
            super(v);
        }

        private void bindLoadMore() {

        }
    }

    /**
     * Inner rather than static so that it can pass the adapter's context to the nested layout
     * manager and adapter.
     */
    private class NestedListHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView titleView;
        RecyclerView recyclerView;
        OnlineAdapter adapter;
        GridLayoutManager layoutManager;

        private NestedListHolder(View v) {
            super(v);

            this.rootView = v;
            this.titleView = v.findViewById(R.id.text_title);
            this.recyclerView = v.findViewById(R.id.recyclerview);
        }

        /**
         * Each bind builds a new one-span horizontal GridLayoutManager, which lays the Detail
         * items out as a single sideways row, plus a new OnlineAdapter over those items.
         */
        private void bindSection(DailySection section, int position) {
            if (section != null) {
                List<Detail> items = section.getItems();
                String title = section.getTitle();

                // A null or empty title hides the heading with GONE, so it takes no space.
                if (title != null && !title.isEmpty()) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(Html.fromHtml(title));
                } else {
                    titleView.setText("");
                    titleView.setVisibility(View.GONE);
                }

                // When the section has no items, the nested list keeps whatever layout manager and
                // adapter an earlier bind gave this holder.
                if (items != null && items.size() != 0) {
                    layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemViewCacheSize(10);
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    recyclerView.setNestedScrollingEnabled(false);
                    this.adapter = new OnlineAdapter(context, items, null);
                    recyclerView.setAdapter(adapter);
                }
                // Forces full width and content height on every bind, whatever the inflated layout
                // declared.
                rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        AppTextView titleView;
        TextView metaText, dateText;
        CardView cardView;

        private ItemHolder(View v) {
            super(v);

            this.cardView = v.findViewById(R.id.card_view);
            this.titleView = v.findViewById(R.id.text_title);
            this.imageView = v.findViewById(R.id.imageView12);
            this.metaText = v.findViewById(R.id.textView25);
            this.dateText = v.findViewById(R.id.text_date);
        }

        /**
         * Reads the Detail getters into locals as they stand: getUrl as a color, getCaption as the
         * image URL, getThumbUrl as the date text, getCategory as the meta text, getViews as the
         * size switch and getRating as the title alignment. A null detail leaves the recycled card
         * unchanged, click listener included.
         */
        private void bindItem(final Detail detail, int position) {
            LinearLayout.LayoutParams flashLayoutParams;
            String title, desc, color, image, date, meta, part;
            final int postId, mode, views;
            if (detail != null) {
                postId = detail.getPhotoId();
                title = detail.getName();
                desc = detail.getFilePath();
                color = detail.getUrl();
                image = detail.getCaption();
                date = detail.getThumbUrl();
                meta = detail.getCategory();
                views = detail.getViews();
                part = detail.getDescription();
                mode = detail.getRating();
                if (title != null) {
                    // Rating picks the title alignment: 2 is top-centre, 3 centre, 4 bottom-start,
                    // 5 centre-start and 6 bottom-centre; any other value, such as 0 or 1, is
                    // top-start.
                    if (mode == 4){
                        titleView.setGravity(Gravity.BOTTOM | Gravity.START);
                    }else if (mode == 2){
                        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    }else if (mode == 3){
                        titleView.setGravity(Gravity.CENTER);
                    }else if (mode == 5){
                        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                    }else if (mode == 6){
                        titleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    }else {
                        titleView.setGravity(Gravity.TOP | Gravity.START);
                    }
                    this.titleView.setText(Html.fromHtml(title));
                } else {
                    this.titleView.setText("");
                }

                // Color.parseColor throws on a string it cannot parse; that is caught and printed,
                // and the card keeps its previous background.
                if (color != null && !color.isEmpty()) {
                    try {
                        this.imageView.setBackgroundColor(Color.parseColor(color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    this.imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.ColorPrimary));
                }

                // Date and meta texts are hidden with GONE when empty, so the card collapses
                // around them.
                if (date != null && !date.isEmpty()) {
                    this.dateText.setText(Html.fromHtml(date));
                    this.dateText.setVisibility(View.VISIBLE);
                } else {
                    this.dateText.setVisibility(View.GONE);
                }

                if (meta != null && !meta.isEmpty()) {
                    this.metaText.setText(Html.fromHtml(meta));
                    this.metaText.setVisibility(View.VISIBLE);
                } else {
                    this.metaText.setVisibility(View.GONE);
                }

                // Image URL
                if (image != null && !image.isEmpty()) {
                    // Loads asynchronously; an image larger than 720x720 is scaled down, never up,
                    // then center-cropped, with the empty drawable shown while loading and
                    // notimage on failure.
                    Picasso.get().load(image)
                            .resize(720, 720).onlyScaleDown()
                            .centerCrop()
                            .error(R.drawable.notimage)
                            .placeholder(R.drawable.empty)
                            .into(this.imageView);

                } else {
                    // Clears any image a recycled card still shows.
                    this.imageView.setImageResource(R.drawable.empty);
                }

                // A new listener replaces the old one on each bind and captures this detail and
                // the locals read above; only the title view reacts to clicks.
                this.titleView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // URL Check
                        if (detail.getAuthor() != null && !detail.getAuthor().isEmpty()) {
                            // Any author value containing http is opened as a URI by whichever app
                            // handles ACTION_VIEW; anything else is treated as a fully qualified
                            // class name to start, with the post fields as extras.
                            if (detail.getAuthor().contains("http")){
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detail.getAuthor())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.logError("TOKEN-GETVIEW", Objects.requireNonNull(e.getMessage()));
                                }
                            }else {
                                // Class Check
                                try {
                                    // Class.forName throws when no such class exists; the outer
                                    // catch logs that and shows the R.string.guncel message as a
                                    // toast.
                                    final Class<?> cls = Class.forName(detail.getAuthor());
                                    final Intent intent = new Intent(context, cls);
                                    intent.putExtra("post_id", postId);
                                    intent.putExtra("title", title);
                                    intent.putExtra("desc", desc);
                                    intent.putExtra("view", meta);
                                    intent.putExtra("date", date);
                                    intent.putExtra("image", image);
                                    intent.putExtra("part", part);
                                    context.startActivity(intent);

                                    // Interstitial Ad
                                    try {
                                        // Runs only after startActivity has returned; a failure
                                        // here is printed and does not affect the screen already
                                        // started.
                                        M_A.showAdIfAllowed(context.getResources().getString(R.string.gecis));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }catch (Exception e) {
                                    Logger.logError("TOKEN-GETVIEW", Objects.requireNonNull(e.getMessage()));
                                    DialogHelper.showErrorToast(context, context.getResources().getString(R.string.guncel));
                                }
                            }

                        // Show Details
                        } else if (desc != null && !desc.isEmpty()){
                            Intent intent = new Intent(context, PhotoDetailActivity.class);
                            intent.putExtra("data", detail);
                            // transitionName
                            String transitionName = ViewCompat.getTransitionName(imageView);
                            intent.putExtra("name", transitionName);
                            intent.putExtra("title_name", transitionName);
                            context.startActivity(intent);

                        }
                    }
                });



                int width,height;
                // A views value of 1 gives a full-width 16:9 card, for example 1080 x 607 on a
                // 1080 px screen. Any other value gives a half-width 10:9 card, for example 540 x
                // 486.
                if (views == 1) {
                    width = screenWidth;
                    height = (int) ((screenWidth / 16f) * 9);
                    flashLayoutParams  = new LinearLayout.LayoutParams(width, height);
                }else {
                    width = (int)((screenWidth / 2f));
                    height = (int) (screenWidth / 2f / 10 * 9);
                    flashLayoutParams  = new LinearLayout.LayoutParams(width, height);
                }
                // The same 30 dp gap goes under each card, whichever size branch ran.
                flashLayoutParams.bottomMargin = ContentAdapter.this.itemMargin;

                // The layout params are replaced on each bind, so the size follows the current
                // Detail, not the one the view was recycled from.
                itemView.setLayoutParams(flashLayoutParams);
            }
        }
    }
}
