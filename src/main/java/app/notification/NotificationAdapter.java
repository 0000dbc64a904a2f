/*
 * Binds a list of notification rows to RecyclerView rows: onCreateViewHolder inflates the row
 * layout, the holder looks up its six views once, and onBindViewHolder fills them from the item at
 * that position. The list is kept by reference, so whoever changes it must also notify the
 * adapter. Taps on a row and on its delete icon pass through debounced listeners to the
 * ItemListener given to setOnItemClickListener, which may be set after construction or never.
 */
package app.notification;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.dialog.DebouncedClickListener;
import seldavio.lovecounter.R;

/**
 * Rows of the notification centre: title, content, date, an optional image and label, and a
 * delete icon on the rows that can be deleted. Taps are reported through ItemListener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    private final Context context;
    private final List<NotificationItem> items;
    /**
     * Null until setOnItemClickListener runs; both click handlers check for null, so taps before
     * then are ignored.
     */
    private ItemListener listener;

    public NotificationAdapter(Context context, List<NotificationItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.notifi_item, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, int position) {
        NotificationItem item = items.get(position);
        // Title and content are read as HTML; a null value is bound as empty text.
        holder.titleView.setText(Html.fromHtml(item.getTitle() == null ? "" : item.getTitle()));
        holder.contentView.setText(Html.fromHtml(item.getContent() == null ? "" : item.getContent()));
        holder.dateView.setText(item.getDate());

        // Both branches set visibility because holders are reused: without the GONE branch, a row
        // with no image could keep the image view of the row bound before it.
        if (item.getImgUrl() != null && !item.getImgUrl().isEmpty()) {
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(item.getImgUrl()).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // The label follows the same rule as the image: it is shown only for non-empty text and
        // hidden otherwise, so a reused holder does not keep an old label.
        if (item.getPrfText() != null && !item.getPrfText().isEmpty()) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(item.getPrfText());
            // parseColor throws on a malformed color string.
            holder.labelView.setBackgroundColor(Color.parseColor(item.getPrfColor()));
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        // Only isDeleted == 1 shows the delete icon; any other value, including the default 0,
        // hides it.
        holder.deleteView.setVisibility(item.getIsDeleted() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class NotificationHolder extends RecyclerView.ViewHolder {
        final TextView titleView, contentView, dateView, labelView;
        final ImageView imageView, deleteView;

        NotificationHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.notifi_title);
            contentView = view.findViewById(R.id.notifi_content);
            dateView = view.findViewById(R.id.notifi_date);
            labelView = view.findViewById(R.id.notifi_prf);
            imageView = view.findViewById(R.id.notifi_image);
            deleteView = view.findViewById(R.id.notifi_delete);

            // The position is read with getAdapterPosition at tap time, not stored at bind time,
            // so it reflects the row's current place; it is RecyclerView.NO_POSITION while the row
            // is being removed.
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            // The delete icon has its own listener, so a tap on it reports onItemDeleteClick
            // rather than onItemClick.
            deleteView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        listener.onItemDeleteClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface ItemListener {
        void onItemClick(View view, int position);

        void onItemDeleteClick(View view, int position);
    }
}
