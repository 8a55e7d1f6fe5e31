/*
 * Logs why the app's process last exited and, from S on, details of recorded native crashes. It
 * reads this package's historical exit records from ActivityManager and logs the first one. It
 * then keeps native crashes not from processes named like <package>:p<n> and parses each one's
 * trace stream as a protobuf tombstone. For each tombstone it logs the time, build fingerprint and
 * signal info, plus the backtrace frames whose file name names one of three native libraries.
 * Output goes to FeedbackLogger under the BASE tag, and protobuf, state and runtime failures are
 * logged rather than thrown.
 */
package com.netease.uurouter.utils;

import android.app.ApplicationExitInfo;

import com.google.protobuf.InvalidProtocolBufferException;
import com.netease.uurouter.Protobuf$BacktraceFrame;
import com.netease.uurouter.Protobuf$Thread;
import com.netease.uurouter.Protobuf$Tombstone;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import com.netease.uurouter.utils.VersionUtils;

import format.NumberFormatter;

import kotlin.io.CloseableKt;

import analytics.FeedbackLogger;

import kotlin.text.StringsKt;

public final class UUCoreUtils {
    public static final UUCoreUtils INSTANCE = new UUCoreUtils();

    private UUCoreUtils() {

    }

    /**
     * 打印上次app退出的原因
     */
    public static final void logLastExitReason() {
        // Below R this method does nothing.
        if (VersionUtils.isAtLeastR()) {
            try {
                // A null package means this app's own package; pid 0 and max 0 ask for every
                // recorded entry rather than a filtered or limited set.
                List<ApplicationExitInfo> infos = ContextUtilsKt.getActivityManager().getHistoricalProcessExitReasons(null, 0, 0);
                if (infos.isEmpty()) {
                    FeedbackLogger.Companion.info("BASE", "历史退出原因为空");
                    return;
                }
                FeedbackLogger.Companion.info("BASE", "上次退出原因: " + infos.get(0));
                // Tombstone parsing runs only on S and newer; on R only the first exit record is
                // logged.
                if (VersionUtils.isAtLeastS()) {
                    try {
                        // find() matches the pattern anywhere in the process name, so a longer
                        // name that contains <package>:p12 is also skipped.
                        Pattern uuPattern = Pattern.compile(ContextUtilsKt.getContext().getPackageName() + ":p\\d+");
                        Iterable exitInfos = infos;
                        Collection nativeCrashes = new ArrayList();
                        for (Object element : exitInfos) {
                            ApplicationExitInfo exitInfo = (ApplicationExitInfo) element;
                            // reason 5 is a native crash; processes named "<package>:p<number>" are skipped
                            if (exitInfo.getReason() == 5 && !uuPattern.matcher(exitInfo.getProcessName()).find()) {
                                nativeCrashes.add(element);
                            }
                        }
                        Iterator<?> iterator = ((List) nativeCrashes).iterator();
                        while (iterator.hasNext()) {
                            InputStream input = ((ApplicationExitInfo) iterator.next()).getTraceInputStream();
                            // Crash records without a stored trace are skipped.
                            if (input != null) {
                                Closeable closeable = input;
                                Throwable th = null;
                                // This try/finally with closeFinally closes the stream whether
                                // parsing succeeds or fails; a failure while closing is attached
                                // to the original exception.
                                try {
                                    InputStream stream = (InputStream) closeable;
                                    Protobuf$Tombstone tombstone = Protobuf$Tombstone.parseFrom(stream);
                                    FeedbackLogger.Companion.error("BASE", "检测到历史原生崩溃");
                                    FeedbackLogger.Companion companion = FeedbackLogger.Companion;
                                    String timestamp = tombstone.getTimestamp();
                                    companion.error("BASE", timestamp);
                                    String buildFingerprint = tombstone.getBuildFingerprint();
                                    companion.error("BASE", buildFingerprint);
                                    String signalInfo = tombstone.getSignalInfo().toString();
                                    companion.error("BASE", signalInfo);
                                    for (Protobuf$Thread thread : tombstone.getThreadsMap().values()) {
                                        Iterable frames = thread.getCurrentBacktraceList();
                                        for (Object element : frames) {
                                            Protobuf$BacktraceFrame frame = (Protobuf$BacktraceFrame) element;
                                            String fileName = frame.getFileName();
                                            // A frame is logged only if its file name contains
                                            // libconsoles, librouter or libusbwifi. The match is
                                            // case-sensitive because ignoreCase is false.
                                            if (!StringsKt.contains(fileName, "libconsoles", false)) {
                                                String fileName2 = frame.getFileName();
                                                if (!StringsKt.contains(fileName2, "librouter", false)) {
                                                    String fileName3 = frame.getFileName();
                                                    if (!StringsKt.contains(fileName3, "libusbwifi", false)) {
                                                        continue;
                                                    }
                                                }
                                            }
                                            FeedbackLogger.Companion companion2 = FeedbackLogger.Companion;
                                            String frameInfo = frame.toString();
                                            companion2.error("BASE", frameInfo);
                                            // relPc is also logged on its own line, formatted
                                            // through NumberFormatter.
                                            companion2.error("BASE", "relPc: " + NumberFormatter.format(frame.getRelPc()));
                                        }
                                    }
                                } catch (Throwable t) {
                                    th = t;
                                    throw t;
                                } finally {
                                    CloseableKt.closeFinally(closeable, th);
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The try surrounds the whole loop, so one malformed tombstone stops the
                        // remaining records from being dumped, not just that entry.
                        e.printStackTrace();
                        FeedbackLogger.Companion.error("BASE", "打印历史原生崩溃失败: " + e.getMessage());
                    } catch (IllegalStateException e2) {
                        e2.printStackTrace();
                        FeedbackLogger.Companion.error("BASE", "打印历史原生崩溃失败: " + e2.getMessage());
                    } catch (IOException e) {
                        // other I/O errors are passed on to the caller unchanged
                        throw sneakyThrow(e);
                    }
                }
            } catch (RuntimeException e3) {
                // This also covers the R-level logging above. The IOException rethrown through
                // sneakyThrow is not a RuntimeException, so it passes through this catch.
                e3.printStackTrace();
                FeedbackLogger.Companion.error("BASE", "获取历史崩溃原因失败: " + e3.getMessage());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
