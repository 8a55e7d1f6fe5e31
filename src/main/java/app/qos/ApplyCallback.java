/*
 * Turns a QoS apply response into calls on two Kotlin functions. A response that reports itself
 * valid goes to onSuccess. An invalid response or a transport error goes to onFailed as a message
 * string. QosRepository.applyQos creates one for each apply request.
 */
package app.qos;

import com.android.volley.VolleyError;
import com.netease.uurouter.model.response.QosApplyResponse;
import com.netease.uurouter.network.base.RNResponseListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ApplyCallback extends RNResponseListener<QosApplyResponse> {
    final Function1<QosApplyResponse, Unit> onSuccess;
    final Function1<String, Unit> onFailed;

    ApplyCallback(Function1<? super QosApplyResponse, Unit> onSuccess, Function1<? super String, Unit> onFailed) {
        super();
        // The cast only drops the wildcard, since a function that accepts a supertype of the
        // response can also take the response itself. Erasure makes the cast free at runtime.
        this.onSuccess = (Function1<QosApplyResponse, Unit>) onSuccess;
        this.onFailed = (Function1<String, Unit>) onFailed;
    }

    @Override // com.netease.uurouter.network.base.RNResponseListener
    public void onSuccess(QosApplyResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isValid()) {
            onSuccess.invoke(response);
        } else {
            // An invalid response still counts as a failure, and its toString() becomes the reason
            // text.
            onFailed.invoke(response.toString());
        }
    }

    @Override // com.netease.uurouter.network.base.RNResponseListener
    public void onError(VolleyError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // A Volley error may carry no message, so a fixed text keeps onFailed from receiving null.
        onFailed.invoke(error.getMessage()!=null ? error.getMessage() : "Network error");
    }
}
