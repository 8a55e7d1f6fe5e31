/*
 * GETs the notice list. The query parameters give the notices the client already holds as a
 * comma-joined "local" value, an optional id range and a count.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.NoticeResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import java.util.ArrayList;
import java.util.List;

import app.base.ApiEndpoints;
import app.network.RequestParam;

public class NoticeListRequest extends SignedRequest<NoticeResponse> {
    public NoticeListRequest(List<String> localList, String startId, String endId, int count, AuthRetryListener<NoticeResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getNoticeUrl(), buildNoticeParams(localList, startId, endId, count), null, listener);
    }

    private static RequestParam[] buildNoticeParams(List<String> localList, String startId, String endId, int count) {
        List<RequestParam> params = new ArrayList<>();

        StringBuilder localBuffer = new StringBuilder();
        // localList must be non-null, since isEmpty is called on it. An empty list sends no
        // "local" parameter at all.
        if (!localList.isEmpty()) {
            for (String local : localList) {
                localBuffer.append(local).append(",");
            }
            // Strips the trailing comma the loop leaves: ["a", "b"] builds "a,b," and is trimmed
            // to "a,b".
            if (localBuffer.length() > 1) {
                localBuffer.deleteCharAt(localBuffer.length() - 1);
            }
            params.add(new RequestParam("local", localBuffer.toString()));
        }

        // startId and endId are checked only for null, so an empty string is still sent.
        if (startId != null) {
            params.add(new RequestParam("startId", startId));
        }

        if (endId != null) {
            params.add(new RequestParam("endId", endId));
        }

        // count is always added, so this builder never returns null or an empty array, unlike the
        // other builders here.
        params.add(new RequestParam("count", count));

        return params.toArray(new RequestParam[0]);
    }
}
