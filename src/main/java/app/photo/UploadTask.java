package app.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import g9.h_2;

import java.io.File;

import app.dialog.AppPrefs;
import app.dialog.BooleanListener;
import app.dialog.DialogHelper;
import app.dialog.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import q8.e_2;
import q8.i_2;
import q8.o_2;
import q8.r_2;

import t8.c_2;

/**
 * Posts a file with multipart form fields and reports success when the JSON reply has status 1.
 */
class UploadTask extends AsyncTask<String, Integer, String> {

    final String fileName;
    final Context context;
    final String action;
    final Dialog dialog;
    final BooleanListener listener;

    UploadTask(String fileName, Context context, String action, Dialog dialog , BooleanListener listener) {
        this.fileName = fileName;
        this.context = context;
        this.action = action;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Clears results from any earlier upload so stale values are not returned or shown.
            UploadHelper.response = null;
            UploadHelper.errorMessage = null;
            final m9.b_2 httpPost = new m8.b_2(params[0]);
            File file = new File(params[1]);

            e_2 fileBody = new e_2(file, h_2.M);

            r_2 chunk = new r_2(fileName, h_2.F);
            r_2 devid = new r_2(AppPrefs.getDeviceId(context), h_2.F);
            r_2 isl = new r_2(action, h_2.F);

            o_2 builder;
            builder = o_2.e();
            builder.g(i_2.LEGACY);
            // Form field names are what the server reads; renaming any of them changes the
            // request.
            builder.a("uploaded_file", fileBody);
            builder.a("file_name", chunk);
            builder.a("deviceid", devid);
            builder.a("islem", isl);

            httpPost.f0(builder.c());
            try (c_2 httpclient = t8.h_2.b().a()) {
                httpclient.g(httpPost, response1 -> {
                    // Only HTTP 200 keeps a body; any other code is stored as an error message,
                    // for example "Hata : 500".
                    if (response1.J() == 200) {
                        UploadHelper.response = l9.b_2.d(response1.getEntity());
                    } else {
                        UploadHelper.errorMessage = ("Hata : " + response1.J());
                    }
                    return null;
                });
            }
        } catch (Exception e) {
            Logger.logError("Phubbb",String.valueOf(e.getMessage()));
        }
        return UploadHelper.response;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        // Dismissed before parsing so the dialog closes whatever the outcome.
        if (this.dialog != null) {

            this.dialog.dismiss();
        }
        // A null result, unparsable JSON, or any status other than 1 all report false to the
        // listener.
        if (result != null)
            try {
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");
                Logger.logError("UPLOADDDDDD", status + " - Response from server: " + result);
                if (status == 1) {
                    if (this.listener != null) {
                        this.listener.onValueChanged(true);
                    }
                } else {
                    if (this.listener != null) {
                        this.listener.onValueChanged(false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (this.listener != null) {
                    this.listener.onValueChanged(false);
                }
            }
        else if (this.listener != null) {
            this.listener.onValueChanged(false);
        }
        // The error toast is shown in addition to the false callback, only for non-200 responses.
        if (UploadHelper.errorMessage != null) {
            DialogHelper.showErrorToast(this.context, UploadHelper.errorMessage);
        }
    }


}
