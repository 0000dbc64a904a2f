package app.dialog;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import seldavio.lovecounter.love_h.App;

/**
 * Form POSTs to the app's server: the device parameters plus the given ones (the operation goes in
 * "islem"). The listener receives the answer as a JSONObject, or null when the request fails or the
 * answer is not JSON. tag names the request in App's queue. post, request and sendRequest are the
 * same call.
 */
public class ApiClient {

    public interface ResponseListener {
        void onResponse(JSONObject response);
    }

    public static void post(final Context context, String tag, final Map<String, ?> params, final ResponseListener listener) {
        Request<String> request = new StringRequest(Request.Method.POST, App.getPrimaryUrl(),
                response -> listener.onResponse(parse(response)),
                error -> listener.onResponse(null)) {
            @Override
            protected Map<String, String> getParams() {
                // Device parameters go in first, so a caller parameter with the same key overrides
                // them.
                Map<String, String> form = new HashMap<>(App.getDeviceParams(context));
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // String.valueOf sends a null value as the text "null".
                    form.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                return form;
            }
        };
        // 50 s timeout with one retry. With the default multiplier of 1, the retry waits 50 000 +
        // 50 000 = 100 000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addRequest(request, tag);
    }

    private static JSONObject parse(String response) {
        try {
            // A JSON array or plain text answer is not an object, so it yields null.
            return new JSONObject(response);
        } catch (JSONException e) {
            Logger.logError("ApiClient", e.getMessage());
            return null;
        }
    }
}
