/*
 * Builds the POST body for the first page of one post's comments, with next fixed at 0, and merges
 * in the device parameters from App. A failure getting those is printed, and the request is sent
 * without them.
 */
package seldavio.lovecounter.love_act;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import seldavio.lovecounter.love_h.App;

class CommentLoadRequest extends StringRequest {
final ActivationAct activationAct;
final int postId;
CommentLoadRequest(ActivationAct activationAct, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, int postId) {
    super(method, url, listener, errorListener);
    this.activationAct = activationAct;
    this.postId = postId;
}

@Override
protected Map<String, String> getParams() {
    Map<String, String> params = new HashMap<>();
    params.put("islem", "comment_load");
    params.put("post_id",String.valueOf(postId));
    params.put("part","act");
    params.put("next",String.valueOf(0));
    try {
        params.putAll(App.getDeviceParams(activationAct));
    }catch (Exception e){
        e.printStackTrace();
    }
    return params;
}
}
