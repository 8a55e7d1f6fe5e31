/*
 * Wraps a plain-string phone number lookup. Callers get the number on success and a prefixed
 * failure message otherwise.
 */
package app.qos;

import com.android.volley.VolleyError;
import com.netease.uurouter.network.base.NetworkResponseListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PhoneNumberCallback extends NetworkResponseListener<String> {
    final Function1<String, Unit> onFailed;
    final Function1<String, Unit> onSuccess;

    /**
     * The failure function comes first here, and QosRepository.fetchPhoneNumber passes its
     * arguments in that order.
     */
    PhoneNumberCallback(Function1<? super String, Unit> onFailed, Function1<? super String, Unit> onSuccess) {
        super();
        this.onFailed = (Function1<String, Unit>) onFailed;
        this.onSuccess = (Function1<String, Unit>) onSuccess;
    }

    @Override // com.netease.uurouter.network.base.NetworkResponseListener
    public void onError(VolleyError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // A null Volley message is concatenated as the text null.
        onFailed.invoke("get phone number error: " + error.getMessage());
    }

    @Override // com.netease.uurouter.network.base.NetworkResponseListener
    public void onSuccess(String response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // An empty body counts as a failure, so onSuccess only ever receives a non-empty string.
        if (response.length() == 0) {
            onFailed.invoke("get phone number response invalid: " + response);
        } else {
            onSuccess.invoke(response);
        }
    }
}
