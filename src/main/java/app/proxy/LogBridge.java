/*
 * Forwards log calls from the proxy library into the app's logging. Error, warn and info go to
 * FeedbackLogger under the fixed tag UUProxy with the caller's tag in brackets in front. Debug
 * goes only to DebugUtils.
 */
package app.proxy;

import com.netease.uurouter.utils.DebugUtils;

import analytics.FeedbackLogger;

import kotlin.jvm.internal.Intrinsics;

import com.ps.hybrid.Logger;

public final class LogBridge implements Logger {
    LogBridge() {}

    @Override
    public void error(String tag, String log) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(log, "log");
        // For example, tag dns and log timeout are written as "[dns]timeout".
        FeedbackLogger.error("UUProxy", "[" + tag + "]" + log);
    }

    @Override
    public void warn(String tag, String log) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(log, "log");
        FeedbackLogger.warn("UUProxy", "[" + tag + "]" + log);
    }

    @Override
    public void debug(String tag, String log) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(log, "log");
        DebugUtils.d("[UUProxy][" + tag + "]>> " + log);
    }

    @Override
    public void info(String tag, String log) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(log, "log");
        FeedbackLogger.info("UUProxy", "[" + tag + "]" + log);
    }
}
