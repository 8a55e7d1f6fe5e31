/*
 * Routes a QoS cancel response to a no-argument success function or to a failure function that
 * carries a reason. QosRepository.cancelQos builds one for each cancel request, and success is
 * decided by response.isSuccess().
 */
package app.qos;

import com.android.volley.VolleyError;
import com.netease.uurouter.model.response.QosCancelResponse;
import com.netease.uurouter.network.base.RNResponseListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CancelCallback extends RNResponseListener<QosCancelResponse> {
    final Function0<Unit> onSuccess;

    final Function1<String, Unit> onFailed;

    CancelCallback(Function0<Unit> onSuccess, Function1<? super String, Unit> onFailed) {
        super();
        this.onSuccess = onSuccess;
        this.onFailed = (Function1<String, Unit>) onFailed;
    }

    @Override // com.netease.uurouter.network.base.RNResponseListener
    public void onSuccess(QosCancelResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccess()) {
            onSuccess.invoke();
        } else {
            // A rejected cancel that comes back without a reason still yields a non-null failure
            // message.
            onFailed.invoke(response.reason !=null ? response.reason : "Unknown error");
        }
    }

    @Override // com.netease.uurouter.network.base.RNResponseListener
    public void onError(VolleyError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // A transport error uses the Volley message, or a fixed text when that message is null.
        onFailed.invoke(error.getMessage()!=null ? error.getMessage() : "Network error");
    }
}
