package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import seldavio.lovecounter.R;

/**
 * List rows of a dialog: the label in textView1 and its drawable (a color dot) in imageView1.
 * labels and icons must have the same length. type names the kind of list ("color"); every kind
 * draws the same rows.
 */
public class ColorAdapter extends ArrayAdapter<String> {
    private final Integer[] icons;
    private final int layoutRes;

    public ColorAdapter(Context context, String[] labels, Integer[] icons, int layoutRes, String type) {
        // The same layout is used for every row. type is not kept.
        super(context, layoutRes, labels);
        this.icons = icons;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so both the label and the icon are set on every call to avoid
        // showing a previous row's content.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        TextView label = view.findViewById(R.id.textView1);
        ImageView icon = view.findViewById(R.id.imageView1);
        label.setText(getItem(position));
        // icons is indexed by position. If it is shorter than labels, this throws
        // ArrayIndexOutOfBoundsException.
        icon.setImageResource(icons[position]);
        return view;
    }
}
