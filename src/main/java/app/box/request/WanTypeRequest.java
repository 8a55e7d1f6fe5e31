/*
 * Reads the box's WAN port type with a GET to the host's WAN URL, typed for a BoxResponse<WanType>
 * result.
 */
package app.box.request;

import app.base.ApiEndpoints;
import com.netease.uurouter.model.response.uubox.BoxResponse;
import com.netease.uurouter.model.response.uubox.WanType;
import com.netease.uurouter.network.base.BoxRequest;
import com.netease.uurouter.network.base.BoxRequestListener;

//获取wan口类型
public class WanTypeRequest extends BoxRequest<BoxResponse<WanType>> {

    /**
     * Uses getWanUrl; params and body are null.
     */
    public WanTypeRequest(String host, BoxRequestListener<BoxResponse<WanType>> listener) {
        super(Method.GET, ApiEndpoints.RouterPaths.getWanUrl(host), null, null, listener);
    }
}
