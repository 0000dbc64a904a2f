/*
 * RecyclerView adapter that shows each ActionItem's title in one TextView, styled by a mode string
 * fixed at construction. In "sign" mode the text is white and a null title shows as empty. In any
 * other mode the text is black and set in a font loaded from the item's asset path. Each
 * ViewHolder sends debounced title clicks, with the adapter position, to the optional listener.
 */
package app.photo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.dialog.ActionItem;
import app.dialog.DebouncedClickListener;
import app.dialog.ScreenUtil;

import seldavio.lovecounter.R;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private List<ActionItem> items;
    Context context;
    String mode;
    int margin;
    private OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public MenuAdapter(Context context, List<ActionItem> items,String mode, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.listener = listener;
        // The 7dp margin is converted to pixels once and applied to all four sides on every bind.
        margin = ScreenUtil.dpToPx(context,7);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ActionItem item = items.get(position);
        // The mode must be non-null, since equals is called on it.
        if (mode.equals("sign")){
            holder.titleView.setTextColor(Color.WHITE);
            if (item.getTitle() != null) {
                holder.titleView.setText(item.getTitle());
            }
            else {
                holder.titleView.setText("");
            }
        } else {
            // The font is loaded from assets on every bind; a path that names no asset makes
            // createFromAsset throw.
            Typeface type = Typeface.createFromAsset(context.getAssets(),item.getFontPath());
            holder.titleView.setText(item.getTitle());
            holder.titleView.setTextColor(Color.BLACK);
            holder.titleView.setTypeface(type);
        }
        // The cast works only if text_title is the item's root view, because only a view attached
        // directly to the RecyclerView gets RecyclerView.LayoutParams.
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.titleView.getLayoutParams();
        params.setMargins(margin,margin,margin,margin);
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.menu_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public int getItemCount() {
        // A null list counts as no items.
        return items != null ? items.size() : 0;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        private ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_title);
            titleView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // getAdapterPosition can return NO_POSITION (-1) while the holder is detached
                    // or waiting for layout, and that value is passed on unchanged.
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition()); // Tıklanan öğenin pozisyonunu geçiriyoruz
                    }
                }
            });
        }
    }
}
