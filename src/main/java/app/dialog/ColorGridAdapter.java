/*
 * Grid adapter that paints each color as a tinted oval and shows a mark on the cell matching the
 * selected color. Colors are held as decimal int strings and parsed on every bind. Cell views are
 * reused through a ViewHolder kept in each view's tag.
 */
package app.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import seldavio.lovecounter.R;

public class ColorGridAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	private List<String> colors;
	private int selectedColor;

	public ColorGridAdapter(Context context, List<String> colors, int selectedColor) {
		this.context = context;
		this.colors = colors;
		this.selectedColor = selectedColor;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when none is recycled; its child lookups are cached in the tag
		// so later binds skip findViewById.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dialog_card_color, parent, false);
			holder.cardView = convertView.findViewById(R.id.card_view);
			holder.imageView = convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// GONE also clears a mark left on a recycled cell that showed the selected color before.
		if (selectedColor == Integer.parseInt(colors.get(position))){
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		Drawable drawable = context.getResources().getDrawable(R.drawable.oval_backgrounds);
		// SRC_ATOP keeps the oval's shape and replaces its pixels with the parsed color.
		drawable.setColorFilter(Integer.parseInt(colors.get(position)), PorterDuff.Mode.SRC_ATOP);
		holder.cardView.setBackgroundDrawable(drawable);

		return convertView;
	}

	public static class ViewHolder {
		View cardView;
		ImageView imageView;
	}
}
