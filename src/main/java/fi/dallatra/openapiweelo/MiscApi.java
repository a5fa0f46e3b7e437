package fi.dallatra.openapiweelo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * The API's miscellaneous calls, over Volley.
 */
public class MiscApi {
    private final String basePath;
    private final RequestQueue queue;

    public MiscApi(String basePath, RequestQueue queue) {
        this.basePath = basePath;
        this.queue = queue;
    }

    /**
     * GET /version/{channel}: the newest version of the app in that channel; an empty body gives null.
     */
    public void versionChannelGet(String channel, final Response.Listener<Version> listener, Response.ErrorListener errorListener) {
        queue.add(new StringRequest(Request.Method.GET, basePath + "/version/" + channel,
                response -> listener.onResponse(response == null || response.trim().isEmpty() ? null
                        : JsonUtil.<Version>deserializeToObject(response, Version.class)), errorListener));
    }
}
