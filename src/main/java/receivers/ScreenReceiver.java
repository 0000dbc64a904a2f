package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import seldavio.lovecounter.love_set.NotifiService;

/**
 * Registered by NotifiService for SCREEN_ON / SCREEN_OFF. Passes the screen state to the service
 * as "screen_state" (true = on); the service rebuilds its notification when the screen goes off.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, NotifiService.class);
        // Any action other than SCREEN_ON, including a null action, is passed on as false, meaning
        // the screen is off.
        service.putExtra("screen_state", Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        // Each broadcast is delivered as a fresh start command to the running service, or starts
        // it.
        context.startService(service);
    }
}
