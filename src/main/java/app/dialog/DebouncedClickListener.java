/*
 * Click listener that calls onSingleClick only when more than 600 ms of uptime have passed since
 * the previous click. Dropped clicks still reset that time, so rapid tapping stays blocked.
 */
package app.dialog;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_INTERVAL = 600L; //ms
	private long lastClickTime;

	public abstract void onSingleClick(View v);

	@Override
	final public void onClick(View v) {
		long currentClickTime = SystemClock.uptimeMillis();
		long elapsedTime = currentClickTime - lastClickTime;
		lastClickTime = currentClickTime;

		if (elapsedTime <= MIN_CLICK_INTERVAL) {
			return;
		}

		onSingleClick(v);
	}
}
