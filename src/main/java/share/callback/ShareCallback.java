/*
 * One callback per share attempt, carrying the codes and a landing string.
 */
package share.callback;

import share.report.ShareErrorCodes;

/**
 * 分享结果回调。result: 0 成功，1 失败，2 取消，3 未确认（如未安装）
 */
public interface ShareCallback {
    void onResult(int result, ShareErrorCodes shareCode, String landing);
}
