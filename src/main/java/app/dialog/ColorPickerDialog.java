package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import seldavio.lovecounter.R;

public class ColorPickerDialog {

	/**
	 * Shows a color chooser dialog.<br>
	 * Usage:
	 *
	 * ColorPickerDialog.show(getActivity(), Color.BLUE, null, (chosenColor) -> {
	 * 	// chosenColor is selected color
	 * });
	 *
	 * @param context Context
	 * @param selectedColor Which color should be marked as selected
	 * @param extraColors Extra colors to show (could be null)
	 * @param callback The callback to be invoked when the user selects a color.
	 */
	public static void show(Context context, int selectedColor, List<String> extraColors, final ButtonChoiceCallback callback) {
		// Order is 900 shades, then the extras, then 500 and 400 shades. Grid positions map
		// directly to this list.
		int[] deepOrangeColors = context.getResources().getIntArray(R.array.color_sections_900);
		int[] orangeColors = context.getResources().getIntArray(R.array.color_sections_500);
		int[] amberColors = context.getResources().getIntArray(R.array.color_sections_400);

		final List<String> colors = new ArrayList<>();
		for (int position = 0; position < deepOrangeColors.length; position++) {
			colors.add(String.valueOf(deepOrangeColors[position]));
		}

		if (extraColors != null) {
			// Extras must be decimal int strings like the rest, because both the adapter and
			// onColorChosen parse them.
			colors.addAll(extraColors);
		}

		for (int position = 0; position < orangeColors.length; position++) {
			colors.add(String.valueOf(orangeColors[position]));
		}

		for (int position = 0; position < amberColors.length; position++) {
			colors.add(String.valueOf(amberColors[position]));
		}

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.colordialog);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		GridView gridview = dialog.findViewById(R.id.gridView1);
		// Five columns, so each resource array fills whole rows only if its length is a multiple
		// of 5.
		gridview.setNumColumns(5);
		gridview.setAdapter(new ColorGridAdapter(context, colors, selectedColor));
		gridview.setOnItemClickListener((parent, view, position, id) -> onColorChosen(colors, callback, dialog, parent, view, position, id));
		dialog.show();
	}

	private static void onColorChosen(List<String> colors, ButtonChoiceCallback callback, Dialog dialog, AdapterView parent, View v, int position, long id) {
		// The position indexes the same list the adapter shows, so the two must stay in the same
		// order.
		int color = Integer.parseInt(colors.get(position));
		if (callback != null) {
			callback.onChoice(color);
		}
		// The dialog is dismissed even when callback is null.
		dialog.dismiss();
	}
}
