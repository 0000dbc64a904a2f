/*
 * Sends one multipart POST off the UI thread with the file, the given name, the device identifier
 * and the action. The result is stored in UploadHelper's static fields: the body on status 200, or
 * an error text for any other code. On the UI thread it then dismisses the dialog and reports true
 * only when the body is JSON with status 1. Every other outcome reports false, and an error toast
 * is shown when a non-200 code was recorded.
 */
package app.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import app.dialog.AppPrefs;
import app.dialog.BooleanListener;
import app.dialog.DialogHelper;
import app.dialog.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpUriRequestBase;
import org.apache.hc.client5.http.entity.mime.FileBody;
import org.apache.hc.client5.http.entity.mime.HttpMultipartMode;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.client5.http.entity.mime.StringBody;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.EntityUtils;

class UploadTask extends AsyncTask<String, Integer, String> {

    /**
     * This is the text sent as the file_name part; the uploaded file's path comes separately from
     * params[1].
     */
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
            // Both shared fields are cleared first, so values from an earlier upload cannot leak
            // into this one.
            UploadHelper.response = null;
            UploadHelper.errorMessage = null;
            // params[0] is the URL and params[1] the file path; fewer than two arguments throws,
            // and the catch below logs it.
            final HttpUriRequestBase httpPost = new HttpPost(params[0]);
            File file = new File(params[1]);

            // The file's existence is not checked here; a missing file surfaces as an exception
            // that the catch below logs.
            FileBody fileBody = new FileBody(file, ContentType.DEFAULT_BINARY);

            StringBody chunk = new StringBody(fileName, ContentType.TEXT_PLAIN);
            StringBody devid = new StringBody(AppPrefs.getDeviceIdentifier(context), ContentType.TEXT_PLAIN);
            StringBody isl = new StringBody(action, ContentType.TEXT_PLAIN);

            MultipartEntityBuilder builder;
            builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.LEGACY);
            builder.addPart("uploaded_file", fileBody);
            builder.addPart("file_name", chunk);
            builder.addPart("deviceid", devid);
            builder.addPart("islem", isl);

            httpPost.setEntity(builder.build());
            // try-with-resources closes the client once the response handler has returned.
            try (CloseableHttpClient httpclient = HttpClients.custom().build()) {
                // The body is read inside the handler, because the response is closed once execute
                // returns.
                httpclient.execute(httpPost, response1 -> {
                    if (response1.getCode() == 200) {
                        UploadHelper.response = EntityUtils.toString(response1.getEntity());
                    } else {
                        // A non-200 code leaves response null, so the listener gets false and this
                        // text is shown as a toast; for example, 500 gives "Hata : 500".
                        UploadHelper.errorMessage = ("Hata : " + response1.getCode());
                    }
                    return null;
                });
            }
        } catch (Exception e) {
            // String.valueOf logs "null" for an exception without a message. An exception leaves
            // errorMessage unset unless a non-200 code was already recorded, so usually no toast
            // is shown.
            Logger.logError("Phubbb",String.valueOf(e.getMessage()));
        }
        // Returns the shared field, which is still null after any failure.
        return UploadHelper.response;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        // The dialog closes before parsing, whatever the outcome.
        if (this.dialog != null) {

            this.dialog.dismiss();
        }
        if (result != null)
            try {
                JSONObject json = new JSONObject(result);
                // A missing or non-numeric status throws JSONException and reports false;
                // {"status":1} reports true and {"status":0} reports false.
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
        // Only a non-200 code sets this message; parse failures and exceptions show no toast.
        if (UploadHelper.errorMessage != null) {
            DialogHelper.showErrorToast(this.context, UploadHelper.errorMessage);
        }
    }


}
