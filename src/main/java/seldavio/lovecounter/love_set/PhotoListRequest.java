/*
 * Volley string request that posts the photo list query for PS_A, sending islem=phlists together
 * with the device parameters App builds from the activity.
 */
package seldavio.lovecounter.love_set;

import java.util.HashMap;
import java.util.Map;

import seldavio.lovecounter.love_h.App;

import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

class PhotoListRequest extends StringRequest {
    final PS_A activity;
    PhotoListRequest(PS_A activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("islem", "phlists");
        try {
            // If building the device parameters throws, the request still goes out with islem
            // alone.
            params.putAll(App.getDeviceParams(activity));
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return params;
    }
}
