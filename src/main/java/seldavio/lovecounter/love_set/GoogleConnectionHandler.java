/*
 * Reacts to GoogleApiClient connection callbacks by dismissing a non-cancelable spinner dialog
 * and, on failure, trying to resolve the problem. attachActivity must be called first: it stores
 * the Activity and builds the dialog, and until then the dialog is null and no failure can be
 * resolved. Success, suspension and failure each dismiss the dialog if it is showing. Nothing in
 * this class ever shows the dialog.
 */
package seldavio.lovecounter.love_set;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.ref.WeakReference;

import app.dialog.DialogHelper;
import app.dialog.Logger;

import seldavio.lovecounter.R;

class GoogleConnectionHandler implements ActivityAware, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private ProgressDialog progressDialog;
    /**
     * Held weakly, so the Activity can still be garbage-collected. The failure path checks get()
     * for null before using it.
     */
    private WeakReference<Activity> activityRef;


    private void showMessage(Activity activity, String message) {
        DialogHelper.showErrorToast(activity, message);
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    @Override
    public void attachActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getResources().getString(R.string.connecting));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // Tries to resolve a failed connection, otherwise tells the user it could not be resolved
    @Override
    public void onConnectionFailed(ConnectionResult b3b) {
        Log.i("Connection Failed", "GoogleApiClient connection failed: " + b3b.toString());

        Activity activity = null;
        // Resolution is tried only when the result offers one and the Activity is still reachable.
        // Otherwise the failure is only logged.
        if (!b3b.hasResolution() || activityRef == null || activityRef.get() == null) {
            Logger.logError("error", "cannot resolve connection issue");
        } else {
            activity = activityRef.get();
            try {
                // The outcome comes back to the Activity's onActivityResult with request code 1.
                b3b.startResolutionForResult(activity, 1);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                // If the resolution intent cannot be sent, it falls back to the standard Play
                // services error dialog for this error code.
                GoogleApiAvailability.getInstance().getErrorDialog(activity, b3b.getErrorCode(), 0).show();
            }
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // activity is set only on the path that tried a resolution, so the toast appears only
        // after a resolution attempt.
        if(activity != null){
            showMessage(activity, activity.getResources().getString(R.string.baglasrnucozulem));
        }
    }
}
