/*
 * Shows a list of comments in a RecyclerView and loads more pages as the user scrolls. A null
 * entry in the list stands for a loading row. Entries whose user name matches the current user get
 * the own view type and the rest get the other type, but both use the same layout and holder. The
 * scroll listener set up in the constructor asks the OnLoadMoreListener for more once the end is
 * near, then stays quiet until resetLoadMore is called. Delete and reaction taps go to the
 * OnCommentActionListener with the row position, and the loading row's retry tap goes to the
 * OnImageClickListener.
 */
package seldavio.lovecounter.love_act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DebouncedClickListener;
import app.dialog.ScreenUtil;

import holder.LoadingHolder;
import model.ReactionEntry;

import java.util.List;

import seldavio.lovecounter.R;

class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder.
     */
    private final int typeOther = 0;

    private final int typeLoading = 1;

    private final  int typeOwn = -1;

    /**
     * Held by reference as passed in. It may be null, which getItemCount treats as empty, and may
     * contain null entries, which become loading rows.
     */
    private List<CommentItem> comments;

    Context context;

    String currentUserName;

    /**
     * The last loading row that was bound, kept so showLoadMore and the retry click can reach its
     * views; it is null until a loading row is bound.
     */
    private  LoadingHolder loadingHolder;

    CommentAdapter.OnCommentActionListener commentListener;

    private OnImageClickListener imageClickListener;

    /**
     * How close to the end a load is triggered: with 20 rows and threshold 1, a load fires once
     * the last visible position reaches 19, since 20 <= 19 + 1.
     */
    int loadMoreThreshold = 1;

    private int totalItemCount, lastVisiblePosition;

    /**
     * Set after a load request so further scrolling does not fire it again; only resetLoadMore
     * clears it.
     */
    private boolean loadingMore;

    private CommentAdapter.OnLoadMoreListener loadMoreListener;

    CommentAdapter(Context context, List<CommentItem> comments, RecyclerView recyclerView, String currentUserName, CommentAdapter.OnCommentActionListener commentListener) {
        this.context = context;
        this.comments = comments;
        this.currentUserName = currentUserName;
        this.commentListener = commentListener;

        // Paging needs findLastVisibleItemPosition, so it is wired only for a LinearLayoutManager;
        // with any other layout manager the load listener is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    if (!loadingMore && (totalItemCount <= (lastVisiblePosition + loadMoreThreshold))) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }

                        // This flag is set even when no listener is registered, so a listener
                        // added later gets no call until resetLoadMore runs.
                        loadingMore = true;
                    }
                }
            });
        }
    }

    //loadMore olunacagını bildir.
    void showLoadMore(){

        // Switches the loading row to its retry state, hiding the spinner and showing the retry
        // image; it does nothing while no loading row has been bound.
        if(loadingHolder != null){

            loadingHolder.progressBar.setVisibility(View.GONE);
            loadingHolder.retryImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; otherwise the comment's user name is compared with
        // the current user's name.
        CommentItem comment = comments.get(position);

        if (comment == null)
            return typeLoading;
        else if (comment.getUserName().equals(currentUserName))
            return typeOwn;
        else
            return typeOther;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentAdapter.CommentViewHolder) {

            CommentAdapter.CommentViewHolder myHolder = (CommentAdapter.CommentViewHolder) holder;

            String name  = comments.get(position).getName();
            String displayName = comments.get(position).getDisplayName();
            String message = comments.get(position).getMessage();
            String avatar = comments.get(position).getColor();
            int messageCount = comments.get(position).getCount();

            List<ReactionEntry> emojiCounts = comments.get(position).getReactions();
            myHolder.profileInitial.setTextColor(Color.WHITE);
            myHolder.deleteButton.setColorFilter(Color.parseColor("#BDBDBD"), PorterDuff.Mode.SRC_ATOP);

            // Tints a fresh oval drawable with the comment's stored colour string; if that string
            // fails to parse, the catch uses a fixed grey tint instead.
            try{
                Drawable oval = context.getResources().getDrawable(R.drawable.oval_backgrounds);
                oval.setColorFilter(Color.parseColor(avatar), PorterDuff.Mode.SRC_ATOP);
                myHolder.profileInitial.setBackgroundDrawable(oval);
            }catch (Exception e){
                Drawable oval = context.getResources().getDrawable(R.drawable.oval_backgrounds);
                oval.setColorFilter(Color.parseColor("#83898f"), PorterDuff.Mode.SRC_ATOP);
                myHolder.profileInitial.setBackgroundDrawable(oval);
            }

            // The display name is shown when present, otherwise the raw name, both rendered as
            // HTML. The avatar letter always comes from the name: the first character of its
            // HTML-stripped text, upper-cased.
            if (name != null && !name.isEmpty()) {

                if (displayName != null && !displayName.isEmpty())
                    myHolder.nameText.setText(Html.fromHtml(displayName));

                else
                    myHolder.nameText.setText(Html.fromHtml(name));

                String profileName = Html.fromHtml(name).toString().substring(0,1);
                profileName = profileName.toUpperCase();
                myHolder.profileInitial.setText(profileName);

            } else
                myHolder.nameText.setText((displayName != null && !displayName.isEmpty()) ? Html.fromHtml(displayName) : Html.fromHtml("-"));

            if (message != null && !message.isEmpty())
                myHolder.bodyText.setText(Html.fromHtml(message));
            else
                myHolder.bodyText.setText("-");

            // A zero count hides the badge, and it must be hidden explicitly because holders are
            // reused for other rows.
            if(messageCount != 0) {
                myHolder.countText.setText(String.valueOf(messageCount));
                myHolder.countText.setVisibility(View.VISIBLE);
            }
            else
                myHolder.countText.setVisibility(View.GONE);

            // Clears the reaction icons left over from the row this holder showed before.
            myHolder.emojiLayout.removeAllViews();


            // Each reaction gets a 20dp square icon with a 7dp right margin and 1dp padding. A
            // type outside the five cases still adds an icon with no image, which takes up space.
            if(emojiCounts != null && emojiCounts.size()>0){

                for (int i = 0; i < emojiCounts.size(); i++){

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context,20),ScreenUtil.dpToPx(context,20));
                    params.rightMargin = ScreenUtil.dpToPx(context,7);

                    int padding = ScreenUtil.dpToPx(context,1);


                    ImageView emojiImage = new ImageView(context);
                    emojiImage.setLayoutParams(params);

                    switch (emojiCounts.get(i).getType()){

                        case "smile":
                            emojiImage.setImageResource(R.drawable.smile);
                            break;
                        case "crying":
                            emojiImage.setImageResource(R.drawable.crying);
                            break;
                        case "confused":
                            emojiImage.setImageResource(R.drawable.confused);
                            break;
                        case "angry":
                            emojiImage.setImageResource(R.drawable.angry);
                            break;
                        case "love":
                            emojiImage.setImageResource(R.drawable.love_emoji);
                            break;
                    }

                    emojiImage.setPadding(padding,padding,padding,padding);
                    myHolder.emojiLayout.addView(emojiImage);
                }

            }else if(emojiCounts != null){

                // An empty but non-null reaction list shows a single smile icon as a placeholder;
                // a null list shows nothing.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context,20),ScreenUtil.dpToPx(context,20));
                params.rightMargin = ScreenUtil.dpToPx(context,7);

                int padding = ScreenUtil.dpToPx(context,1);


                ImageView emojiImage = new ImageView(context);
                emojiImage.setLayoutParams(params);
                emojiImage.setImageResource(R.drawable.smile);

                emojiImage.setPadding(padding,padding,padding,padding);
                myHolder.emojiLayout.addView(emojiImage);
            }


        } else if (holder instanceof LoadingHolder) {
            // Remembered for showLoadMore. The retry listener reads this field, so it acts on the
            // most recently bound loading row.
            loadingHolder = (LoadingHolder) holder;
            loadingHolder.progressBar.setIndeterminate(true);

            loadingHolder.retryImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(imageClickListener != null){
                        imageClickListener.onImageClick(loadingHolder.retryImage,loadingHolder.progressBar);
                    }
                }
            });


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any view type other than the three codes, though getItemViewType only
        // ever produces those three.
        RecyclerView.ViewHolder viewHolder = null;
        View v;

        if(viewType == typeOwn) {
            v = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
            viewHolder = new CommentAdapter.CommentViewHolder(v);
        }
        else if (viewType == typeOther) {
            v = LayoutInflater.from(context).inflate(R.layout.comment_item, parent,
                    false);
            viewHolder = new CommentAdapter.CommentViewHolder(v);
        }
        else if (viewType == typeLoading) {
            v = LayoutInflater.from(context).inflate(R.layout.loading_item, parent,
                    false);
            viewHolder = new LoadingHolder(v);
        }

        return viewHolder;
    }

    /**
     * The click listeners are set once here and read the position at tap time, so they stay
     * correct after the holder is rebound. getAdapterPosition yields NO_POSITION (-1) while the
     * row has no position, and that value is passed on unchanged. commentListener must not be
     * null.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView profileInitial;
        TextView nameText;
        TextView bodyText;
        TextView countText;
        LinearLayout emojiLayout;
        ImageView deleteButton;

        CommentViewHolder(View view) {
            super(view);

            profileInitial = view.findViewById(R.id.image_message_profile);
            nameText = view.findViewById(R.id.text_message_name);
            bodyText = view.findViewById(R.id.text_message_body);
            countText = view.findViewById(R.id.text_count);
            deleteButton = view.findViewById(R.id.image_delete);
            emojiLayout = view.findViewById(R.id.phrs_layout);

            deleteButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    commentListener.onDeleteClick(v, getAdapterPosition());
                }
            });

            emojiLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    commentListener.onEmojiClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives taps on a comment's delete icon and on its reaction strip, together with the row
     * position.
     */
    interface OnCommentActionListener {
        void onDeleteClick(View view, int position);
        void onEmojiClick(View view, int position);

    }

    /**
     * Receives the retry tap with the loading row's image and progress bar so the caller can
     * switch them back.
     */
    interface OnImageClickListener {
        void onImageClick(ImageView i, ProgressBar p);
    }

    //adapteri ayarla
    @SuppressLint("NotifyDataSetChanged")
    void setComments(List<CommentItem> comments) {
        // Takes the new list by reference and redraws every row.
        this.comments = comments;
        this.notifyDataSetChanged();
    }

    //adaptere clicklisteneri ver
    void setImageClickListener(CommentAdapter.OnImageClickListener imageClickListener){
        this.imageClickListener = imageClickListener;
    }


    //loadMore ani
    void resetLoadMore(){
        // Call this when a requested page has arrived or failed; until then the scroll listener
        // will not ask again.
        this.loadingMore = false;
    }

    /**
     * Implemented by the screen to fetch the next page when the end of the list is near.
     */
    interface OnLoadMoreListener {
        void onLoadMore();
    }

    //loadListenerini teyin et
    void setLoadMoreListener(CommentAdapter.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

}
