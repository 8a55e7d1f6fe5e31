/*
 * Callback carrying a ShareErrorCodes for each share button click report.
 */
package share.callback;

import share.report.ShareErrorCodes;

/**
 * 分享按钮点击上报
 */
public interface ReportCallback {
    void onReport(ShareErrorCodes codes);
}
