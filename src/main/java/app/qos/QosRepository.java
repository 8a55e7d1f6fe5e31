/*
 * Data layer for QoS. It queues apply, cancel and phone number HTTP requests on the shared
 * RequestManager, and wraps each one in a callback adapter that maps the reply onto the caller's
 * success or failure function. It also reads and writes the current QoS id and the cool-down time
 * in stored preferences. Results only arrive later through the functions passed in.
 */
package app.qos;

import android.content.Context;

import app.network.RequestManager;
import app.network.request2.GetStringRequest;
import app.network.request2.QosApplyRequest;
import app.network.request2.QosCancelRequest;

import com.netease.uurouter.model.qos.QosApply;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.model.response.QosApplyResponse;
import com.netease.uurouter.utils.PrefUtils;

import org.json.JSONException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * QoS 仓库
 */
public final class QosRepository {
    private final Context context;

    public QosRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final void applyQos(QosApply request, Function1<? super QosApplyResponse, Unit> onSuccess, Function1<? super String, Unit> onFailed) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onFailed, "onFailed");
        RequestManager.getInstance(context).add(new QosApplyRequest(request, new ApplyCallback(onSuccess, onFailed)));
    }

    public final void cancelQos(String qosId, Function0<Unit> onSuccess, Function1<? super String, Unit> onFailed) {
        Intrinsics.checkNotNullParameter(qosId, "qosId");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onFailed, "onFailed");
        // Building the cancel request can throw JSONException. In that case the message goes to
        // onFailed and no request is queued.
        try {
            RequestManager.getInstance(context).add(new QosCancelRequest(qosId, new CancelCallback(onSuccess, onFailed)));
        } catch (JSONException e) {
            onFailed.invoke(e.getMessage());
        }
    }

    public final void clearQosId() {
        // Saving null is how the stored QoS id is cleared.
        PrefUtils.saveQosID(null);
    }

    public final void fetchPhoneNumber(String url, Function1<? super String, Unit> onSuccess, Function1<? super String, Unit> onFailed) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onFailed, "onFailed");
        // PhoneNumberCallback takes onFailed first, hence the swapped argument order.
        RequestManager.getInstance(context).add(new GetStringRequest(url, new PhoneNumberCallback(onFailed, onSuccess)));
    }

    public final String getQosId() {
        return PrefUtils.getQosID();
    }

    public final long getCoolTime() {
        ConfigResponse config = PrefUtils.getConfig();
        // Falls back to 120 when no config has been stored.
        return config != null ? config.qosCoolTime : 120L;
    }

    public final void setQosId(String qosId) {
        PrefUtils.saveQosID(qosId);
    }
}
