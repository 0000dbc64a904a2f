/*
 * Shows notes in a RecyclerView, one fixed-height row per note, with text search, multi-selection
 * and a live countdown to each note's reminder. notes is the list the rows index by position,
 * while filteredNotes keeps the full set that filterNotes and resetAndFilter search, copying
 * matches back into notes; replaceNotes and resetAndFilter swap in a new full set. Every change to
 * the lists or to selectedItems calls notifyDataSetChanged, so onBindViewHolder rebuilds each
 * visible row from its note, the current searchQuery and the selection. Each NoteViewHolder holds
 * at most one CountDownTimer, which binding cancels and replaces and which detaching from the
 * window cancels until the row is attached and bound again.
 */
package seldavio.lovecounter.love_ca;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.dialog.ButtonChoiceCallback;
import app.dialog.DebouncedClickListener;
import app.dialog.ScreenUtil;
import app.dialog.TextHighlighter;
import app.dialog.StoragePaths;
import app.dialog.TimeAgoFormatter;

import model.BackgroundSpec;
import model.Note;

import seldavio.lovecounter.R;

import reminder.Reminder;

/**
 * Every row has one view type and one layout; getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on the value 2.
 */
public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The rows shown, indexed by adapter position. It is the very list object given to the
     * constructor or to replaceNotes, so filterNotes and resetAndFilter clear and refill the
     * caller's list as well.
     */
    List<Note> notes;
    OnItemClickListener listener;
    /**
     * Selected adapter positions. Deselecting deletes the key instead of storing false, so size()
     * is the number of selected rows.
     */
    private SparseBooleanArray selectedItems;
    Context context;
    /**
     * Despite its name, holds the full set that searches run over; filterNotes reads it while
     * clearing notes, so it must never be the same object as notes, which is why it is always a
     * copy.
     */
    private ArrayList<Note> filteredNotes;
    /**
     * Passed to TextHighlighter on every bind so matches are marked in the title and the content
     * preview.
     */
    private String searchQuery = "";
    /**
     * One pattern for both the note date and the reminder time; a string in any other pattern
     * fails to parse and its row falls back as described in onBindViewHolder.
     */
    SimpleDateFormat dateFormat;
    /**
     * Read once; each row is made a sixth of this tall.
     */
    int screenHeight;
    /**
     * Unit labels are read from resources once, so the countdown's onTick, which can run every
     * second, builds its text without resource lookups.
     */
    String dayLabel;
    String hourLabel;
    String minuteLabel;
    String secondLabel;
    String laterLabel;

    /**
     * The shown list is n itself and filteredNotes a copy of it, so before any search both hold
     * the same notes.
     */
    public NoteAdapter(Context c, List<Note> n, OnItemClickListener l) {
        context = c;
        notes = n;
        listener = l;
        selectedItems = new SparseBooleanArray();
        filteredNotes = new ArrayList<>();
        filteredNotes.addAll(n);
        screenHeight = ScreenUtil.getScreenHeight(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dayLabel = context.getResources().getString(R.string.day_k);
        hourLabel = context.getResources().getString(R.string.hour_k);
        minuteLabel = context.getResources().getString(R.string.minute_k);
        secondLabel = context.getResources().getString(R.string.second_k);
        laterLabel = context.getResources().getString(R.string.later);
    }

    /**
     * Stores true or removes the key, keeping getSelectedCount exact; the full refresh then
     * repaints every row's background from selectedItems.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setItemSelected(int pos, boolean selected) {
        if (selected) {
            selectedItems.put(pos, true);
        } else {
            selectedItems.delete(pos);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows newNotes as given, without filtering by query; the query is kept only for
     * highlighting. The search set becomes a copy of newNotes, and that copy is returned.
     */
    @SuppressLint("NotifyDataSetChanged")
    public List<Note> replaceNotes(List<Note> newNotes, String query) {
        searchQuery = query;
        notes = newNotes;
        filteredNotes = new ArrayList<>();
        filteredNotes.addAll(newNotes);
        notifyDataSetChanged();
        return filteredNotes;
    }

    /**
     * Rebuilds notes from filteredNotes. Title, content and date are joined and lowercased before
     * the test, so a match can span the joint: title "ab" and content "cd" give "abcd", which
     * contains "bc". An empty query restores every note. cb, when not null, gets the match count
     * before the refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void filterNotes(String cont, ButtonChoiceCallback cb) {
        // Query and text are lowercased with the same default locale, which makes the match
        // case-insensitive.
        cont = cont.toLowerCase(Locale.getDefault());
        searchQuery = cont;
        notes.clear();
        if (cont.length() == 0) {
            notes.addAll(filteredNotes);
        } else {
            for (Note note : filteredNotes) {
                String text = note.getTitle() + note.getContent() + note.getDate();
                text = text.toLowerCase(Locale.getDefault());
                if (text.contains(cont)) {
                    notes.add(note);
                }
            }
        }
        if (cb != null) {
            cb.onResultCount(notes.size());
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public List<Note> resetAndFilter(List<Note> original, String cont) {
        cont = cont.toLowerCase(Locale.getDefault());
        filteredNotes.clear();
        filteredNotes.addAll(original);
        notes.clear();
        if (cont.length() == 0) {
            notes.addAll(filteredNotes);
        } else {
            for (Note note : filteredNotes) {
                String text = note.getTitle() + note.getContent() + note.getDate();
                text = text.toLowerCase(Locale.getDefault());
                if (text.contains(cont)) {
                    notes.add(note);
                }
            }
        }
        searchQuery = cont;
        notifyDataSetChanged();
        return notes;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live array; clearSelection swaps in a new one, so a reference taken earlier
     * keeps the old selection.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * get returns false for a position with no key, so an unselected row becomes selected and a
     * selected one is removed.
     */
    public void toggleSelection(int pos) {
        setItemSelected(pos,!selectedItems.get(pos));
    }

    @Override
    public int getItemCount() {
        return notes != null ? notes.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only case 2 exists; the whole bind runs there.
        switch (holder.getItemViewType()) {
            case 2:
                Note note = notes.get(position);
                // A null note gets a zero-size row in the else branch below instead of any
                // content.
                if (note != null) {
                    String ti = note.getTitle();
                    String co = note.getContent();
                    String dt = note.getDate();
                    int cl = note.getColor();
                    String pg = note.getPassword();
                    int al = note.getAlarmStatus();
                    Reminder ar = note.getReminder();
                    List<BackgroundSpec> ai = note.getImages();
                    // Turns the stored "yyyy-MM-dd HH:mm:ss" date into day-month-year followed by
                    // two-digit hour and minute, dropping seconds. If parsing fails the date text
                    // is left untouched, so a recycled holder keeps the previous note's date.
                    try {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        calendar.setTime(Objects.requireNonNull(dateFormat.parse(dt)));
                        String hours = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
                        String minutes = String.format("%02d", calendar.get(Calendar.MINUTE));
                        ((NoteViewHolder) holder).dateText.setText(sdf1.format(calendar.getTime()) + " " + hours + ":" + minutes);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The title goes into textItem, highlighted for the current query.
                    if (ti != null) {
                        CharSequence highlightedTitle = TextHighlighter.highlight(context, ti, searchQuery);
                        ((NoteViewHolder) holder).textItem.setText(highlightedTitle);
                    }
                    if (co != null) {
                        // Only the first 200 characters are shown and highlighted; a 500-character
                        // content shows characters 0 to 199, so a match after that is not marked.
                        String truncatedContent = co.substring(0, Math.min(co.length(), 200));
                        CharSequence highlightedContent = TextHighlighter.highlight(context, truncatedContent, searchQuery);
                        ((NoteViewHolder) holder).titleText.setText(highlightedContent);
                    }

                    // Alarm status sets both dots to one colour: 1 green, 2 blue, any other value
                    // red.
                    if (al == 1) {
                        ((NoteViewHolder) holder).dotIcon.setImageResource(R.drawable.dot_green);
                        ((NoteViewHolder) holder).dotIcon2.setImageResource(R.drawable.dot_green);
                    } else if (al == 2) {
                        ((NoteViewHolder) holder).dotIcon.setImageResource(R.drawable.dot_blue);
                        ((NoteViewHolder) holder).dotIcon2.setImageResource(R.drawable.dot_blue);
                    } else {
                        ((NoteViewHolder) holder).dotIcon2.setImageResource(R.drawable.dot_red);
                        ((NoteViewHolder) holder).dotIcon.setImageResource(R.drawable.dot_red);
                    }


                    // A photo is shown only when the note has images, pg is non-null and empty
                    // (the same test that marks a note unlocked below) and the first image has a
                    // file name. Every branch sets all three views, because a recycled holder
                    // keeps the previous row's visibility.
                    if (ai != null && ai.size() != 0) {
                        if (pg != null && pg.isEmpty()) {
                            BackgroundSpec backgroundSpec = ai.get(0);
                            if (backgroundSpec != null && !backgroundSpec.getFileName().isEmpty()) {
                                ((NoteViewHolder) holder).photoView.setVisibility(View.VISIBLE);
                                ((NoteViewHolder) holder).dotIcon.setVisibility(View.GONE);
                                ((NoteViewHolder) holder).dotIcon2.setVisibility(View.VISIBLE);
                                // The file lies under the app's storage directory at the gallery
                                // sub-path plus the file name. Picasso scales it to 350 by 350 and
                                // decodes as RGB_565, 2 bytes per pixel, so a thumbnail needs
                                // about 350 × 350 × 2 = 245,000 bytes; corners get a 10 dp radius
                                // and 10 dp margin, and the placeholder shows while it loads.
                                File f = new File(StoragePaths.getLoveCounterDir(), StoragePaths.getGalleryPath() + backgroundSpec.getFileName());
                                Picasso.get()
                                        .load(f).resize(350, 350)
                                        .transform(new RoundedCornersTransformation(ScreenUtil.dpToPx(context, 10), ScreenUtil.dpToPx(context, 10)))
                                        .config(Bitmap.Config.RGB_565)
                                        .centerCrop().placeholder(R.drawable.place_holder).into(((NoteViewHolder) holder).photoView);
                            } else {
                                ((NoteViewHolder) holder).photoView.setVisibility(View.GONE);
                                ((NoteViewHolder) holder).dotIcon2.setVisibility(View.GONE);
                                ((NoteViewHolder) holder).dotIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ((NoteViewHolder) holder).photoView.setVisibility(View.GONE);
                            ((NoteViewHolder) holder).dotIcon2.setVisibility(View.GONE);
                            ((NoteViewHolder) holder).dotIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((NoteViewHolder) holder).photoView.setVisibility(View.GONE);
                        ((NoteViewHolder) holder).dotIcon2.setVisibility(View.GONE);
                        ((NoteViewHolder) holder).dotIcon.setVisibility(View.VISIBLE);
                    }

                    // The old timer must be cancelled first, or a countdown for the note
                    // previously bound here would keep writing into this row. stopped is cleared
                    // so only a later detach can request another rebind.
                    if (((NoteViewHolder) holder).timer != null) {
                        ((NoteViewHolder) holder).timer.cancel();
                    }
                    ((NoteViewHolder) holder).stopped = false;
                    // A countdown or time-ago text is shown only when the note has a reminder and
                    // a nonzero alarm status.
                    if (ar != null && al != 0) {
                        String at = ar.getTime();
                        if (at != null && !at.isEmpty()) {
                            try {
                                Date da = dateFormat.parse(at);
                                Date dn = new Date();
                                // A future reminder gets a running countdown; one at or before now
                                // gets a time-ago text instead.
                                if (Objects.requireNonNull(da).getTime() > dn.getTime()) {
                                    if (((NoteViewHolder) holder).alarmLayout != null) {
                                        ((NoteViewHolder) holder).alarmLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Milliseconds until the reminder; with 45 s left this is
                                    // 45,000, below 60,000, so the timer ticks every second.
                                    long remainingTime = (da.getTime() - dn.getTime());

                                    ((NoteViewHolder) holder).counterText.setTextColor(Color.parseColor("#808080"));
                                    // Tick once a minute while more than a minute remains, otherwise every second
                                    final long interval = remainingTime > 60000 ? 60000 : 1000;
                                    ((NoteViewHolder) holder).timer = new CountDownTimer(remainingTime, interval) {
                                        @SuppressLint("DefaultLocale")
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // Splits the remaining time into whole days plus
                                            // leftover hours, minutes and seconds by subtracting
                                            // the larger unit's total. For 90,061,000 ms: 1 day,
                                            // 25 − 24 = 1 hour, 1501 − 1500 = 1 minute, 90061 −
                                            // 90060 = 1 second.
                                            long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                                            long remainingHours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                                            long remainingMinutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                                            long remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));

                                            // Days appear only when at least one is left; hours
                                            // appear whenever days do, even as "00", otherwise
                                            // only when nonzero; minutes only when nonzero. Each
                                            // unit label is wrapped in a grey font tag for
                                            // Html.fromHtml.
                                            String dayString = "";
                                            if (days != 0) {
                                                dayString = String.format("%02d", days) + "<font color='#808080'> " + dayLabel + " </font>";
                                            }
                                            String hourString = "";
                                            if (days != 0)
                                                hourString = String.format("%02d", remainingHours) + "<font color='#808080'> " + hourLabel + " </font>";
                                            else if (remainingHours != 0)
                                                hourString = String.format("%02d", remainingHours) + "<font color='#808080'> " + hourLabel + " </font>";
                                            String mString = "";
                                            if (remainingMinutes != 0)
                                                mString = String.format("%02d", remainingMinutes) + "<font color='#808080'> " + minuteLabel + " </font> ";

                                            String secondsString = String.format("%02d", remainingSeconds) + "<font color='#808080'> " + secondLabel + " </font>";
                                            // interval is fixed when the timer is made, so a timer
                                            // started with more than a minute left shows days,
                                            // hours and minutes until onFinish; below one minute
                                            // all three are empty and only laterLabel remains.
                                            // Seconds are shown only by a timer made with under a
                                            // minute left.
                                            if (interval == 60000) {
                                                ((NoteViewHolder) holder).counterText.setText(Html.fromHtml(dayString + hourString + mString + laterLabel));

                                            }
                                            else {
                                                ((NoteViewHolder) holder).counterText.setText(Html.fromHtml(secondsString + laterLabel));
                                            }
                                        }

                                        // Runs when the countdown reaches zero, after the bind has
                                        // returned: red text, the finished message, and the alarm
                                        // row shown.
                                        @Override
                                        public void onFinish() {
                                            ((NoteViewHolder) holder).counterText.setTextColor(Color.RED);
                                            ((NoteViewHolder) holder).counterText.setText(context.getResources().getString(R.string.zamandoldu));
                                            if (((NoteViewHolder) holder).alarmLayout != null) {
                                                ((NoteViewHolder) holder).alarmLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }.start();
                                } else {
                                    // Gets the reminder's time in milliseconds as well as the raw
                                    // string it was parsed from.
                                    String timeAgo = TimeAgoFormatter.formatTimeAgo(da.getTime(), context, at);
                                    ((NoteViewHolder) holder).counterText.setTextColor(Color.parseColor("#808080"));
                                    ((NoteViewHolder) holder).counterText.setText(timeAgo);
                                    if (((NoteViewHolder) holder).alarmLayout != null) {
                                        ((NoteViewHolder) holder).alarmLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (ParseException e) {
                                // An unparseable reminder time hides the alarm row.
                                if (((NoteViewHolder) holder).alarmLayout != null) {
                                    ((NoteViewHolder) holder).alarmLayout.setVisibility(View.GONE);
                                }
                                e.printStackTrace();
                            }
                        } else {
                            if (((NoteViewHolder) holder).alarmLayout != null) {
                                ((NoteViewHolder) holder).alarmLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (((NoteViewHolder) holder).alarmLayout != null) {
                            ((NoteViewHolder) holder).alarmLayout.setVisibility(View.GONE);
                        }
                    }

                    // Colour 0 counts as unset and falls back to #424242, used for the content
                    // text and the lock tint.
                    if (cl == 0)
                        cl = Color.parseColor("#424242");
                    ((NoteViewHolder) holder).textItem.setTextColor(Color.parseColor("#222222"));
                    ((NoteViewHolder) holder).titleText.setTextColor(cl);

                    // An empty pg means unlocked; a null or non-empty one means locked. This block
                    // sets the alarm row's final visibility for the bind: shown for an unlocked
                    // note with nonzero status, invisible otherwise. INVISIBLE, unlike GONE, keeps
                    // the space so locked rows keep their layout. The lock tint multiplies each
                    // channel by cl and adds cl.
                    if (pg != null && pg.isEmpty()) {
                        ((NoteViewHolder) holder).lockIcon.setVisibility(View.GONE);
                        ((NoteViewHolder) holder).titleText.setVisibility(View.VISIBLE);
                        if (al == 0) {
                            ((NoteViewHolder) holder).alarmLayout.setVisibility(View.INVISIBLE);
                        } else {
                            ((NoteViewHolder) holder).alarmLayout.setVisibility(View.VISIBLE);
                        }
                        ((NoteViewHolder) holder).dateLayout.setVisibility(View.VISIBLE);
                    } else {
                        ((NoteViewHolder) holder).lockIcon.setVisibility(View.VISIBLE);
                        ((NoteViewHolder) holder).titleText.setVisibility(View.INVISIBLE);
                        ((NoteViewHolder) holder).alarmLayout.setVisibility(View.INVISIBLE);
                        ((NoteViewHolder) holder).dateLayout.setVisibility(View.INVISIBLE);
                        ((NoteViewHolder) holder).lockIcon.setColorFilter(new LightingColorFilter(cl, cl));
                        ((NoteViewHolder) holder).lockIcon.setImageResource(R.drawable.ic_lock_black_48dp);
                    }
                    // Selection is looked up by position, so it follows the position, not the
                    // note. Selected rows get a translucent grey-blue (alpha 0x90); others
                    // alternate, even positions #FAFAFA and odd #f1f1f1. Each row is then a sixth
                    // of the screen tall, e.g. 1920 px gives 320 px.
                    boolean isSelected = selectedItems.get(position);
                    if (isSelected) {
                        ((NoteViewHolder) holder).clickTarget.setBackgroundColor(Color.parseColor("#9078909C"));
                    } else {
                        if (position % 2 == 0) {
                            ((NoteViewHolder) holder).clickTarget.setBackgroundColor(Color.parseColor("#FAFAFA"));
                        } else {
                            ((NoteViewHolder) holder).clickTarget.setBackgroundColor(Color.parseColor("#f1f1f1"));
                        }
                    }
                    ((NoteViewHolder) holder).clickTarget.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (screenHeight / 6f)
                    ));
                } else {
                    ((NoteViewHolder) holder).clickTarget.setLayoutParams(new RecyclerView.LayoutParams(
                            0,
                            0
                    ));
                }
                // Both icons are tinted grey with SRC_ATOP, which keeps each icon's shape and
                // replaces its colour; this also runs for rows of null notes.
                if (((NoteViewHolder) holder).dateIcon != null) {
                    Drawable drawable = ((NoteViewHolder) holder).dateIcon.getDrawable();
                    drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                    ((NoteViewHolder) holder).dateIcon.setImageDrawable(drawable);
                }
                if (((NoteViewHolder) holder).alarmIcon != null) {
                    Drawable drawable = ((NoteViewHolder) holder).alarmIcon.getDrawable();
                    drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                    ((NoteViewHolder) holder).alarmIcon.setImageDrawable(drawable);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType is not read. The parent is passed so the layout's own size settings apply, and
        // attachToRoot is false because RecyclerView adds the row itself.
        holder = new NoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.note_item2, parent, false));
        return holder;
    }

    /**
     * Both callbacks get the row view and the adapter position looked up at the moment of the
     * click.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Caches the row's views and owns the row's countdown timer.
     */
    private class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView textItem;
        ImageView lockIcon;
        ImageView dateIcon;
        ImageView alarmIcon;
        LinearLayout alarmLayout;
        ImageView dotIcon;
        ImageView dotIcon2;
        ImageView photoView;
        TextView counterText;
        TextView dateText;
        /**
         * The countdown currently running in this row, if any; binding cancels and replaces it.
         */
        CountDownTimer timer;
        /**
         * Set on detach when a timer was cancelled, telling the attach listener to bind the row
         * again.
         */
        boolean stopped;
        LinearLayout dateLayout;
        /**
         * The row's root view; binding sets its background and its height.
         */
        View clickTarget = itemView;

        public NoteViewHolder(View v) {
            super(v);
            dateLayout = (LinearLayout) v.findViewById(R.id.date_layout);
            alarmLayout = (LinearLayout) v.findViewById(R.id.alarm_layout);
            textItem = (TextView) v.findViewById(R.id.textitemnote);
            titleText = (TextView) v.findViewById(R.id.ViewTitleNotes);
            lockIcon = (ImageView) v.findViewById(R.id.imageView1);
            dateIcon = (ImageView) v.findViewById(R.id.image_date);
            alarmIcon = (ImageView) v.findViewById(R.id.image_alarm);
            dotIcon = (ImageView) v.findViewById(R.id.image_dot);
            dotIcon2 = (ImageView) v.findViewById(R.id.image_dot2);
            photoView = (ImageView) v.findViewById(R.id.image_photo);
            counterText = (TextView) v.findViewById(R.id.text_counter);
            dateText = (TextView) v.findViewById(R.id.text_date);
            // DebouncedClickListener delivers the click through onSingleClick. The listener is
            // read through the adapter at click time, and getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed or awaits layout.
            clickTarget.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (getAdapter().listener != null)
                        getAdapter().listener.onItemClick(v, getAdapterPosition());
                }
            });
            // Returning true consumes the long press, so a normal click does not also fire.
            clickTarget.setOnLongClickListener(clickedView -> {
                if (listener != null)
                    listener.onItemLongClick(clickedView, getAdapterPosition());

                return true;
            });
            // Leaving the window (scrolled away or the screen closed) stops the countdown, so it no
            // longer holds the views; coming back binds the same row again to restart it.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Rebinding rebuilds the countdown from the reminder time, so the remaining
                    // time and tick interval are computed fresh.
                    if (stopped) onBindViewHolder(NoteViewHolder.this, getAdapterPosition());
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // True whenever the holder has a timer, even one that has already finished;
                    // such a row is then bound again on attach.
                    stopped = timer != null;
                    if (stopped) timer.cancel();
                }
            });
        }

        /**
         * Gives the anonymous click listener access to the enclosing adapter, whose listener field
         * is read on every click.
         */
        final NoteAdapter getAdapter() {
            return NoteAdapter.this;
        }
    }
}
