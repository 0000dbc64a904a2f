/*
 * Feeds a RecyclerView from a mixed list of objects and picks a row layout from the runtime class
 * of each entry: counter cards with a live countdown, description rows, horizontal nested lists,
 * section titles, and an add row for null entries. getItemViewType maps each class to a number,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the entry
 * and calls that holder's bind. The adapter keeps two lists: items is what is shown, and allItems
 * is a copy that filter uses to rebuild items. Clicks go to listeners set through the setters, and
 * boundCount, shared by every counter holder, decides which card gets extra margins.
 */
package seldavio.lovecounter.love_h;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.CardItem;
import app.photo.Detail;
import app.photo.DetailListHolder;
import app.photo.Item;
import app.photo.ItemListHolder;
import app.photo.StringHolder;

import app.dialog.ButtonChoiceCallback;
import app.dialog.DebouncedClickListener;
import app.dialog.DialogHelper;
import app.dialog.ImageLoader;
import app.dialog.Logger;
import app.dialog.ScreenUtil;
import app.dialog.StoragePaths;
import app.dialog.TitleItem;

import model.BackgroundSpec;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import seldavio.lovecounter.R;

class CounterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, not copied, so filter's clear and refill change the list object the
     * caller passed in.
     */
    private List<Object> items;
    /**
     * Copy taken in the constructor and in setItems; filter reads from it, so entries removed from
     * items can be restored.
     */
    private ArrayList<Object> allItems;

    private OnItemClickListener itemClickListener;
    private OnTextClickListener textClickListener;
    private OnAddClickListener addClickListener;

    /**
     * Shows one Item as a card with a title, a background and a countdown to the date in its
     * caption; the holder owns its running timer.
     */
    private class CounterViewHolder extends RecyclerView.ViewHolder {
        CountDownTimer countDownTimer;
        /**
         * True only between a detach that cancelled a timer and the next bind.
         */
        boolean stopped;
        /**
         * Last item given to bind; used to restart on reattach and to drop image results that
         * arrive after the holder was rebound.
         */
        Item boundItem;
        TextView titleText;
        TextView daysText, hoursText, minutesText, secondsText;
        TextView daysLabel, hoursLabel, minutesLabel, secondsLabel;
        TextView timeUpText;
        LinearLayout counterLayout;
        CardView cardView;
        ImageView backgroundImage;
        FrameLayout allLayout;
        View itemView;

        private CounterViewHolder(View v_) {
            super(v_);
            itemView = v_;

            // Inflate edilen layoutta verilen id değerine sahip viewları buluyor.
            allLayout = (FrameLayout) v_.findViewById(R.id.all_layout);
            cardView = (CardView) v_.findViewById(R.id.card_view);
            counterLayout = (LinearLayout) v_.findViewById(R.id.counter_layout);
            titleText = (TextView) v_.findViewById(R.id.text_title);
            daysText = (TextView) v_.findViewById(R.id.text_days);
            hoursText = (TextView) v_.findViewById(R.id.text_hours);
            minutesText = (TextView) v_.findViewById(R.id.text_minutes);
            secondsText = (TextView) v_.findViewById(R.id.text_seconds);
            daysLabel = (TextView) v_.findViewById(R.id.textView_str_days);
            hoursLabel = (TextView) v_.findViewById(R.id.textView_str_hours);
            minutesLabel = (TextView) v_.findViewById(R.id.textView_str_minutes);
            secondsLabel = (TextView) v_.findViewById(R.id.textView_str_seconds);
            timeUpText = (TextView) v_.findViewById(R.id.text_timeup);
            backgroundImage = (ImageView) v_.findViewById(R.id.image_background);

            // Reports the holder's adapter position to the listener at click time, so a
            // recycled holder reports its current row rather than the row it was created for.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemView, CounterViewHolder.this.getAdapterPosition());
                    }
                }
            });
            // Leaving the window (scrolled away or the screen closed) stops the countdown, so it no
            // longer holds the views; coming back binds the same item again to restart it.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // bind reads everything from boundItem, so the item is restored even if the
                    // adapter position is no longer valid.
                    if (stopped) bind(boundItem, getAdapterPosition());
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // A card without a date has no timer, so stopped stays false and reattaching
                    // does not rebind it.
                    stopped = countDownTimer != null;
                    if (stopped) countDownTimer.cancel();
                }
            });
        }

        /**
         * Runs when asynchronous image decoding finishes; if the holder now shows a different item
         * the result is discarded, so an old picture never lands on a new card. A null drawable
         * falls back to black title text.
         */
        private void applyDrawableBackground(Item item, Drawable bd_) {
            if (item != boundItem) return;
            if (bd_ != null) backgroundImage.setImageDrawable(bd_);
            else applyTextStyle(titleText, Color.BLACK, item.getUrl());
        }

        private void loadBitmapBackground(Item item, Bitmap bitmap_, boolean fromAssets_) {
            // Second asynchronous step: the decoded bitmap is turned into a drawable, and the item
            // is carried along for the check in applyDrawableBackground.
            ImageLoader.toDrawable(context, bitmap_, bd_ -> applyDrawableBackground(item, bd_));
        }

        /**
         * Fills the title, then the background, then the countdown, then the first-card margin;
         * each step overwrites what a previous bind left on this recycled view.
         */
        private void bind(Item item, int positionIndex_){
            boundItem = item;
            stopped = false;
            // The item's order value is used as the text color, its url as a font asset path and
            // its count as the text size.
            applyTextStyle(titleText, item.getOrder(), item.getUrl());
            titleText.setTextSize(item.getCount());
            titleText.setText(item.getTitle());

            BackgroundSpec backgroundSpec = item.getPhoto();
            if (backgroundSpec != null) {
                String backgroundType = backgroundSpec.getType();
                String backgroundValue = backgroundSpec.getValue();
                if (backgroundType != null && backgroundType.equals("color")) {
                    // The value is parsed as a decimal integer, so "-1" gives opaque white; a
                    // non-numeric value throws here, outside the try below.
                    int color = Integer.parseInt(backgroundValue);
                    backgroundImage.setBackgroundColor(color);
                    backgroundImage.setImageResource(0);
                } else if (backgroundType != null && backgroundType.equals("image")) {
                    // The path is plain concatenation, so the gallery path and file name must
                    // carry their own separators.
                    File file = new File(StoragePaths.getLoveCounterDir() + StoragePaths.getGalleryPath() + backgroundValue);
                    if (file.exists()) {
                        applyTextStyle(titleText, item.getOrder(), item.getUrl());
                        ImageLoader.decodeFile(file.getPath(), (bitmap_, fromAssets_) -> {
                            loadBitmapBackground(item, bitmap_, fromAssets_);
                        });
                    } else {
                        // With the file missing the title turns black and any old image is
                        // cleared; both image branches then set the same light gray backing color.
                        applyTextStyle(titleText, Color.BLACK, item.getUrl());
                        backgroundImage.setImageResource(0);
                    }
                    backgroundImage.setBackgroundColor(Color.parseColor("#f3f3f3"));
                }
            } else {
                // No background spec: color and image are both cleared so a recycled view does not
                // keep the previous card's background.
                backgroundImage.setBackgroundColor(0);
                backgroundImage.setImageResource(0);
            }

            // The caption holds the target moment as "yyyy-MM-dd HH:mm:ss"; an empty caption hides
            // the counter, and the value must not be null.
            String timedEventDate = item.getCaption();
            if (timedEventDate.isEmpty()) {
                // A recycled holder may still be running the previous item's timer.
                if (countDownTimer != null) countDownTimer.cancel();
                counterLayout.setVisibility(View.GONE);
                timeUpText.setVisibility(View.GONE);
            } else {
                counterLayout.setVisibility(View.VISIBLE);

                try {
                    DateFormat timedEventDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date timedEventDateObj = timedEventDateFormat.parse(timedEventDate);
                    // Formatting the current time and parsing it back cuts it to whole seconds, so
                    // the difference is in whole seconds: target 00:00:10 and now 00:00:00.750
                    // give 10000 ms.
                    Date nowDateObj = timedEventDateFormat.parse(timedEventDateFormat.format(new Date()));
                    long millisecondsFuture = timedEventDateObj.getTime() - nowDateObj.getTime();

                    // Digit fields are always white while their labels use the item's color.
                    applyTextStyle(daysText, Color.WHITE, item.getUrl());
                    applyTextStyle(hoursText, Color.WHITE, item.getUrl());
                    applyTextStyle(minutesText, Color.WHITE, item.getUrl());
                    applyTextStyle(secondsText, Color.WHITE, item.getUrl());

                    applyTextStyle(daysLabel, item.getOrder(), item.getUrl());
                    applyTextStyle(hoursLabel, item.getOrder(), item.getUrl());
                    applyTextStyle(minutesLabel, item.getOrder(), item.getUrl());
                    applyTextStyle(secondsLabel, item.getOrder(), item.getUrl());
                    applyTextStyle(timeUpText, item.getOrder(), item.getUrl());

                    // Cancelling first keeps at most one timer per holder writing into these
                    // views.
                    if (countDownTimer != null) countDownTimer.cancel();
                    if (millisecondsFuture > 0) {
                        timeUpText.setVisibility(View.GONE);
                        // Ticks once a second and finishes at the target moment.
                        countDownTimer = new CountDownTimer(millisecondsFuture, 1000) {
                            @Override
                            public void onTick(long millisecondsUntilFinished) {
                                // Each unit is taken off before the next is computed: 90061000 ms
                                // gives 1 day, 1 hour, 1 minute and 1 second.
                                int days = (int) TimeUnit.MILLISECONDS.toDays(millisecondsUntilFinished);
                                millisecondsUntilFinished -= TimeUnit.DAYS.toMillis(days);
                                int hours = (int) TimeUnit.MILLISECONDS.toHours(millisecondsUntilFinished);
                                millisecondsUntilFinished -= TimeUnit.HOURS.toMillis(hours);
                                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millisecondsUntilFinished);
                                millisecondsUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);
                                int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millisecondsUntilFinished);

                                daysText.setText(String.valueOf(days));
                                hoursText.setText(String.valueOf(hours));
                                minutesText.setText(String.valueOf(minutes));
                                secondsText.setText(String.valueOf(seconds));
                            }

                            @Override
                            public void onFinish() {
                                timeUpText.setVisibility(View.VISIBLE);
                                daysText.setText("0");
                                hoursText.setText("0");
                                minutesText.setText("0");
                                secondsText.setText("0");
                            }
                        }.start();
                    } else {
                        // Target is now or past: no timer is started, and the time-up text and
                        // zeros are shown at once.
                        timeUpText.setVisibility(View.VISIBLE);
                        daysText.setText("0");
                        hoursText.setText("0");
                        minutesText.setText("0");
                        secondsText.setText("0");
                    }

                } catch (Exception e_) {
                    // A caption that does not parse ends here; the counter stays visible with
                    // whatever its fields already held.
                    e_.printStackTrace();
                }
            }

            // Only the first bound card gets the extra top/bottom margin.
            if (boundCount == 0) {
                // The cast requires the card's layout params to be RecyclerView.LayoutParams.
                RecyclerView.LayoutParams rp = (RecyclerView.LayoutParams) cardView.getLayoutParams();
                rp.setMargins(rp.getMarginStart(), ScreenUtil.dpToPx(context, 7), rp.getMarginEnd(), ScreenUtil.dpToPx(context, 10));
                cardView.setLayoutParams(rp);
            }
            // The count covers every counter bind since construction or the last setItems, so
            // "first" means the first bind, not position 0.
            boundCount++;
        }
    }

    /**
     * Does not set any text itself: it hands the view and the string to the text listener, and
     * with a null string or no listener the view is left unchanged.
     */
    private class DescViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        private DescViewHolder(View v_) {
            super(v_);

            titleText = (TextView) v_.findViewById(R.id.text_title);
        }

        private void bind(StringHolder sample) {
            String title = sample.getValue();
            if (title != null) {
                if (textClickListener != null) {
                    textClickListener.onTextClick(titleText, title);
                }
            }
        }
    }

    /**
     * Each bind builds a new single-row horizontal grid and a new OnlineAdapter over the Detail
     * list; a null list leaves the previous content in place.
     */
    private class GridListViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        GridLayoutManager layoutManager;
        OnlineAdapter adapter;

        private GridListViewHolder(View v_) {
            super(v_);

            recyclerView = (RecyclerView) v_.findViewById(R.id.recyclerview);
        }

        private void bind(DetailListHolder listHolder) {
            List<Detail> details = listHolder.getItems();
            if (details != null) {
                // Span count 1 with HORIZONTAL orientation lays the entries out as one row that
                // scrolls sideways.
                layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemViewCacheSize(10);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // Nested scrolling is off so the inner list does not take part in the outer list's
                // vertical scrolling.
                recyclerView.setNestedScrollingEnabled(false);
                adapter = new OnlineAdapter(context, details, new OnlineAdapter.OnlineListener() {});
                recyclerView.setAdapter(adapter);
                // Row spans the full width and takes the inner list's height.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Same as GridListViewHolder, but shows CardItem entries through a CountdownAdapter and caches
     * fewer off-screen rows.
     */
    private class CardListViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        GridLayoutManager layoutManager;
        CountdownAdapter adapter;

        private CardListViewHolder(View v_) {
            super(v_);

            recyclerView = (RecyclerView) v_.findViewById(R.id.recyclerview);
        }

        private void bind(ItemListHolder listHolder) {
            List<CardItem> items = listHolder.getItems();
            if (items != null) {
                layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemViewCacheSize(5);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                recyclerView.setNestedScrollingEnabled(false);
                adapter = new CountdownAdapter(context, items, new CountdownAdapter.CountdownListener() {});
                recyclerView.setAdapter(adapter);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Shows a section header with an optional image and an optional "more" link that opens a web
     * page or a screen.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView moreText;
        ImageView backgroundImage;

        private TitleViewHolder(View v_) {
            super(v_);

            titleText = (TextView) v_.findViewById(R.id.text_title);
            moreText = (TextView) v_.findViewById(R.id.text_more);
            backgroundImage = (ImageView) v_.findViewById(R.id.image_background);
        }

        private void bind(TitleItem titleItem) {
            String title = titleItem.getTitle();
            String moreText = titleItem.getMoreText();
            String tableName = titleItem.getTableName();
            String imageUrl = titleItem.getImageUrl();
            if (title != null) {
                // Title and link text may contain HTML tags, which are rendered as styled text.
                this.titleText.setText(Html.fromHtml(title));
            }
            if (moreText != null) {
                this.moreText.setText(Html.fromHtml(moreText));
            }

            // With no URL the image view is not touched, so a recycled header keeps its previous
            // image.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                ImageLoader.load(backgroundImage, imageUrl, R.drawable.empty);
            }

            if (!titleItem.isMoreEnabled()) {
                // INVISIBLE keeps the link's space so the header layout does not shift.
                this.moreText.setVisibility(View.INVISIBLE);
            } else {
                this.moreText.setVisibility(View.VISIBLE);
                this.moreText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        String target = titleItem.getTarget();
                        if (target != null && !target.isEmpty()) {
                            // Web links open in a browser, anything else is treated as an activity class name.
                            if (target.contains("http")) {
                                try {
                                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                                    context.startActivity(urlIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // requireNonNull throws a NullPointerException from this
                                    // handler when the exception has no message.
                                    Logger.logError("TOKEN-GETVIEW", Objects.requireNonNull(e.getMessage()));
                                }
                            } else {
                                try {
                                    // The target is loaded as a class by name, and the started
                                    // screen receives the header's table name and title as extras.
                                    Class<?> c = Class.forName(target);
                                    Intent intent = new Intent(context, c);
                                    intent.putExtra("table_name",tableName);
                                    intent.putExtra("title",title);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    Logger.logError("TOKEN-GETVIEW", Objects.requireNonNull(e.getMessage()));
                                    // On failure the error is logged and a toast shows a message
                                    // from resources.
                                    DialogHelper.showErrorToast(context,context.getResources().getString(R.string.guncel));
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Row bound to null entries; its only job is to forward taps on its text to the add listener.
     */
    private class AddViewHolder extends RecyclerView.ViewHolder {
        TextView addText;

        private AddViewHolder(View v_) {
            super(v_);

            addText = (TextView) v_.findViewById(R.id.text_add);
        }

        private void bind() {
            // The listener is attached on every bind, replacing the previous one.
            addText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick(addText);
                    }
                }
            });
        }
    }

    /**
     * Used for fonts, assets, dp conversion, inflating nested adapters and starting screens.
     */
    Context context;
    int screenWidth, screenHeight;
    /**
     * Shared by all counter holders; reset only in the constructor and setItems.
     */
    int boundCount;

    /**
     * The list passed in is used directly as the shown list; only allItems is a copy.
     */
    CounterAdapter(Context context_, List<Object> items_) {
        context = context_;
        items = items_;
        allItems = new ArrayList<>();
        allItems.addAll(items);

        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);

        boundCount = 0;
    }

    /**
     * Loads the typeface from the assets folder on every call, so font_ must name an existing
     * asset path; a counter bind calls this up to eleven times.
     */
    private void applyTextStyle(TextView tv_, int color_, String font_) {
        Typeface type = Typeface.createFromAsset(context.getAssets(), font_);
        tv_.setTextColor(color_);
        tv_.setTypeface(type);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<Object> items_) {
        items = items_;
        allItems = new ArrayList<>();
        allItems.addAll(items_);

        boundCount = 0;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    void filter(String text_, ButtonChoiceCallback callback_) {
        text_ = text_.toLowerCase(Locale.getDefault());
        items.clear();
        if (text_.length() == 0) {
            items.addAll(allItems);
        } else {
            for (Object objItem_ : allItems) {
                if (!(objItem_ instanceof Item)) continue;
                Item item_ = (Item) objItem_;
                if ((item_.getTitle() + item_.getDescription())
                        .toLowerCase(Locale.getDefault()).contains(text_)) {
                    items.add(objItem_);
                }
            }
        }
        // The callback gets the match count before the rows redraw.
        if (callback_ != null) callback_.onResult(items.size());
        notifyDataSetChanged();
    }

    void setOnItemClickListener(final OnItemClickListener itemClickListener_) {
        this.itemClickListener = itemClickListener_;
    }

    void setOnAddClickListener(final OnAddClickListener addClickListener_) {
        this.addClickListener = addClickListener_;
    }

    void setOnTextClickListener(final OnTextClickListener textClickListener_) {
        this.textClickListener = textClickListener_;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null marks the add row. These numbers must match the cases in onCreateViewHolder and
        // onBindViewHolder; an unknown class gives -1, which has no case in either.
        if (items.get(position) == null) return 6;
        else if (items.get(position) instanceof StringHolder) return 4;
        else if (items.get(position) instanceof Item) return 5;
        else if (items.get(position) instanceof DetailListHolder) return 7;
        else if (items.get(position) instanceof ItemListHolder) return 8;
        else if (items.get(position) instanceof TitleItem) return 9;

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder_, int position) {
        // Switches on the holder's own type, which was fixed at creation from the same entry
        // class, so each cast below matches its entry.
        switch (viewHolder_.getItemViewType()) {
            case 4: {
                StringHolder sample = (StringHolder) items.get(position);
                ((DescViewHolder) viewHolder_).bind(sample);
                break;
            }
            case 5: {
                Item item_ = (Item) items.get(position);
                ((CounterViewHolder) viewHolder_).bind(item_, position);
                break;
            }
            case 6: {
                ((AddViewHolder) viewHolder_).bind();
                break;
            }
            case 7: {
                DetailListHolder detailListHolder = (DetailListHolder) items.get(position);
                ((GridListViewHolder) viewHolder_).bind(detailListHolder);
                break;
            }
            case 8: {
                ItemListHolder itemListHolder = (ItemListHolder) items.get(position);
                ((CardListViewHolder) viewHolder_).bind(itemListHolder);
                break;
            }
            case 9: {
                TitleItem titleItem = (TitleItem) items.get(position);
                ((TitleViewHolder) viewHolder_).bind(titleItem);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent_, int viewType_) {
        // Stays null for a type with no case, such as -1.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType_) {
            case 4: {
                View v_ = LayoutInflater.from(parent_.getContext()).inflate(R.layout.desc_item, parent_, false);
                viewHolder = new DescViewHolder(v_);
                break;
            }
            case 5: {
                View v_ = LayoutInflater.from(parent_.getContext()).inflate(R.layout.item_counter, parent_, false);
                viewHolder = new CounterViewHolder(v_);
                break;
            }
            case 6: {
                View v_ = LayoutInflater.from(parent_.getContext()).inflate(R.layout.loadview_item, parent_, false);
                viewHolder = new AddViewHolder(v_);
                break;
            }
            case 7: {
                View v_ = LayoutInflater.from(parent_.getContext()).inflate(R.layout.item_recyclerview, parent_, false);
                viewHolder = new GridListViewHolder(v_);
                break;
            }
            case 8: {
                // Types 7 and 8 inflate the same layout and differ only in the holder and the
                // inner adapter.
                View v_ = LayoutInflater.from(parent_.getContext()).inflate(R.layout.item_recyclerview, parent_, false);
                viewHolder = new CardListViewHolder(v_);
                break;
            }
            case 9: {
                View v_ = LayoutInflater.from(parent_.getContext()).inflate(R.layout.itemtitle_online, parent_, false);
                viewHolder = new TitleViewHolder(v_);
                break;
            }
        }
        return viewHolder;
    }

    interface OnItemClickListener {
        /**
         * pos is read at tap time and can be RecyclerView.NO_POSITION (-1) when the row is being
         * removed or the data is being changed.
         */
        void onItemClick(View v, int pos);
    }

    interface OnAddClickListener {
        void onAddClick(TextView textView_);
    }

    interface OnTextClickListener {
        void onTextClick(TextView textView_, String text_);
    }
}
