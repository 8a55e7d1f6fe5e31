/*
 * Process-wide entry point that builds one QosManager on demand, with its repository, scheduler
 * and network binder, and starts it for a game. The manager lives in a static field, so start and
 * release must be paired. Start does nothing while a manager exists, and release clears the field
 * so the next start rebuilds everything. The class also posts the notifications that
 * NotificationListener requests, always under one notification id.
 */
package app.qos;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.latency.NetworkBinder;

import com.netease.uurouter.ColorRes;
import com.netease.uurouter.DrawableIds;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.MipmapRes;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.UUUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * QoS 管理器
 */
public final class QosManager2 {
    public static final QosManager2 INSTANCE = new QosManager2();

    /**
     * Null before the first start and again after release. Start uses it as its only check for an
     * existing manager.
     */
    @SuppressLint("StaticFieldLeak")
    private static QosManager manager;

    private QosManager2() {
    }

    // Static accessor used by NotificationListener
    public static final void postNotification(QosManager2 owner, Context context, String title, String content) {
        owner.buildNotification(context, title, content);
    }

    private void initialize(Context context) {
        DebugUtils.d("QosManager init");

        // The manager is held statically, so it is built from the application context, which
        // outlives any activity passed in.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNull(applicationContext);
        QosRepository repository = new QosRepository(applicationContext);
        // One NetworkBinder is shared by the scheduler, whose speed tests bind probe sockets to
        // mobile through it, and by the manager.
        NetworkBinder binderHelper = new NetworkBinder(applicationContext);
        QosScheduler scheduler = new QosScheduler(binderHelper);
        manager = new QosManager(applicationContext, repository, scheduler, binderHelper,  true);

        // QoS event notifications are only wired up outside release builds.
        if (!UUUtils.isRelease()) {
            registerListener(context);
        }
    }

    private void registerListener(Context context) {
        QosManager qosManager = manager;
        if (qosManager != null) {
            qosManager.addObserver(new NotificationListener(context));
        }
    }

    private void buildNotification(Context context, String title, String content) {
        NotificationManagerCompat from = NotificationManagerCompat.from(context);
        // Posts on the channel with id download, which must already exist for the notification to
        // appear on Android 8 and later.
        NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context, "download");
        NotificationCompat.Builder builder = builder2.setContentTitle(title);
        NotificationCompat.Builder builder3 = builder.setContentText(content);
        NotificationCompat.Builder builder4 = builder3.setAutoCancel(true);
        NotificationCompat.Builder builder5 = builder4.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), MipmapRes.ic_launcher));
        NotificationCompat.Builder builder6 = builder5.setSmallIcon(DrawableIds.ic_notify_small);
        NotificationCompat.Builder builder7 = builder6.setColor(ContextCompat.getColor(context, ColorRes.colorAccent));
        NotificationCompat.Builder builder8 = builder7.setWhen(System.currentTimeMillis());
        NotificationCompat.Builder builder9 = builder8.setShowWhen(true);
        Notification notification = builder9.build();
        // Every QoS notification reuses this id, so a new notification replaces the previous one
        // instead of stacking.
        int i = IdRes.qos_notification;
        from.notify(i, notification);
    }

    public final void start(Context context, String gameId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(gameId, "gameId");

        // Only the first call after construction or release initializes a manager and starts the
        // game. While a manager exists, later calls return at once and their gameId is ignored.
        if (manager == null) {
            initialize(context);
            QosManager manager = QosManager2.manager;
            if (manager != null) {
                manager.startGame(gameId);
            }
        }
    }

    /**
     * Stops the manager, removes its observers and nulls the field so the next start builds a
     * fresh one. With no manager, nothing runs but the final assignment.
     */
    public final void release() {
        QosManager manager = QosManager2.manager;
        if (manager != null) {
            manager.stop();
        }
        QosManager manager2 = QosManager2.manager;
        if (manager2 != null) {
            manager2.clearObservers();
        }
        QosManager2.manager = null;
    }
}
