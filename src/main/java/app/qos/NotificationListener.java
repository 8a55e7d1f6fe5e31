/*
 * Observer that QosManager2 registers in non-release builds to turn each QoS event into a visible
 * notification. Apply and renew successes show the time window during which QoS stays available.
 * Failures show the reason carried by the event, and a cancel success shows fixed text.
 */
package app.qos;

import android.content.Context;
import android.text.format.DateUtils;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationListener implements QosEventListener {
    final Context context;

    NotificationListener(Context context) {
        this.context = context;
    }

    @Override // app.qos.QosEventListener
    public void onEvent(QosEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event instanceof QosEvent.Applied) {
            // getAvailableDuration() is multiplied by 1000 and added to the current time, so it is
            // read as seconds. For 3600 the text spans now to one hour later. Flag 1 is
            // DateUtils.FORMAT_SHOW_TIME.
            QosManager2.postNotification(QosManager2.INSTANCE, context, "Apply Success", "Available in " + DateUtils.formatDateRange(context, System.currentTimeMillis(), System.currentTimeMillis() + ((QosEvent.Applied) event).getResponse().getAvailableDuration() * 1000, 1));
        } else if (event instanceof QosEvent.Renewed) {
            QosManager2.postNotification(QosManager2.INSTANCE, context, "Renewed Apply Success", "Available in " + DateUtils.formatDateRange(context, System.currentTimeMillis(), System.currentTimeMillis() + ((QosEvent.Renewed) event).getResponse().getAvailableDuration() * 1000, 1));
        } else if (event instanceof QosEvent.ApplyFailed) {
            QosManager2.postNotification(QosManager2.INSTANCE, context, "Apply Failed", ((QosEvent.ApplyFailed) event).getReason());
        } else if (event instanceof QosEvent.Cancelled) {
            QosManager2.postNotification(QosManager2.INSTANCE, context, "Cancel Success", "Success");
        } else if (event instanceof QosEvent.CancelFailed) {
            QosManager2.postNotification(QosManager2.INSTANCE, context, "Cancel Failed", ((QosEvent.CancelFailed) event).getReason());
        } else {
            // Any event type outside these five branches throws instead of being ignored.
            throw new NoWhenBranchMatchedException();
        }
    }
}
