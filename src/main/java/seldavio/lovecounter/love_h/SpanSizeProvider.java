/*
 * Tells the two-column grid of AllMoreOnlineAct how many columns each position covers, based on
 * the adapter's view type and, for type 2, the views mark that parseResponse sets on each Detail.
 */
package seldavio.lovecounter.love_h;

import androidx.recyclerview.widget.GridLayoutManager;

import app.photo.Detail;

import app.dialog.Logger;

class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {
    final AllMoreOnlineAct activity;

    SpanSizeProvider(AllMoreOnlineAct activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // Before any adapter exists, every position takes one column.
        if (this.activity.adapter == null) {
            return 1;
        }
        switch (this.activity.adapter.getItemViewType(position)) {
            case 2:
                // entries marked with 1 take the whole row
                try {
                    if (((Detail) this.activity.items.get(position)).getViews() == 1) {
                        return 2;
                    }
                    return 1;
                } catch (Exception e) {
                    Logger.logError("AllMoreAct", "----" + e.getMessage());
                    e.printStackTrace();
                    return 2;
                }
            case 3:
            default:
                return 1;
            // View types 4 and 5 always fill the row.
            case 4:
            case 5:
                return 2;
        }
    }
}
