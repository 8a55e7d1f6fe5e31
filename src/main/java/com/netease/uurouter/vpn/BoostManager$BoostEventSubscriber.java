/*
 * Handles, on the main thread, EventBus events that report the outcome of the divider, main-link
 * and VPN steps of a boost. Each handler moves BoostManager to its next step or shows an error
 * dialog. startGameBoost and startToolboxBoost register it, and restoreNetworkAndExit unregisters
 * it. In each dialog here, cancel restores the network and ends the boost with code 1, and retry
 * restarts the flow through retryBoost.
 */
package com.netease.uurouter.vpn;

import com.netease.uurouter.model.ErrorCode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.netease.uurouter.vpn.DividerResultEvent;
import com.netease.uurouter.vpn.MainLinkRunningEvent;
import com.netease.uurouter.event.MiuiPermissionEvent;
import com.netease.uurouter.event.VpnFailedEvent;

import analytics.FeedbackLogger;

public class BoostManager$BoostEventSubscriber {
    final BoostManager manager;

    BoostManager$BoostEventSubscriber(BoostManager manager) {
        this.manager = manager;
    }

    private void showReconnectError() {
        this.manager.showRetryErrorDialog(ErrorCode.MAINLINK_RECONNECT_FAILED,
                new BoostManager$BoostEventSubscriber$ReconnectClickListener(this),
                dialogInterface -> this.manager.restoreNetworkAndExit());
    }

    private void showServerOverloadError() {
        this.manager.showErrorDialog(ErrorCode.SERVER_OVERLOAD, dialogInterface -> this.manager.restoreNetworkAndExit());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDividerRunningResult(DividerResultEvent event) {
        // A divider success starts proxying on the VPN with the rules built by addRoutesAndBoost.
        // Without those rules there is nothing to apply, so the boost ends. Forcing
        // RUN_DIVIDER_FAILED shows the failure dialog even on success.
        if (event.success && !ErrorCode.RUN_DIVIDER_FAILED.forceEnabled) {
            if (this.manager.boostRules != null) {
                this.manager.startBoostOnVpn(this.manager.boostRules);
            } else {
                this.manager.restoreNetworkAndExit();
            }
        } else {
            this.manager.showRetryErrorDialog(ErrorCode.RUN_DIVIDER_FAILED,
                    new BoostManager$BoostEventSubscriber$RetryClickListener(this),
                    dialogInterface -> this.manager.restoreNetworkAndExit());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainLinkRunningResult(MainLinkRunningEvent event) {
        // finishBoost clears currentNode and activity. So an event that arrives after a boost has
        // finished, such as a later reconnect report, is only logged.
        if (this.manager.currentNode == null || this.manager.activity == null) {
            FeedbackLogger.info("BOOST", "\u5df2\u52a0\u901f\u6210\u529f mainlink \u91cd\u8fde isSuccess " + event.success + " isReconnect " + event.isReconnect);
            return;
        }
        // Forced flags are checked before the real outcome so that each failure dialog can be
        // triggered on demand.
        if (ErrorCode.SERVER_OVERLOAD.forceEnabled) {
            showServerOverloadError();
            return;
        }
        if (ErrorCode.MAINLINK_RECONNECT_FAILED.forceEnabled) {
            showReconnectError();
        } else if (event.success) {
            // A successful reconnect needs no further step. Only the first successful connection
            // moves on to VPN preparation.
            if (!event.isReconnect) {
                if (!ErrorCode.BOOST_RULE_IS_NULL.forceEnabled) {
                    this.manager.prepareVpn();
                } else {
                    this.manager.showErrorDialog(ErrorCode.BOOST_RULE_IS_NULL, dialogInterface -> this.manager.restoreNetworkAndExit());
                }
            }
        } else if (event.errorCode != null && event.errorCode.intValue() == 9) {
            // Code 9 rebuilds the routes on the same node without switching nodes.
            FeedbackLogger.warn("BOOST", "sproxy\u91cd\u542f\uff0c\u5c1d\u8bd5\u91cd\u8fde");
            this.manager.addRoutesAndBoost();
        } else if (this.manager.nodeList.indexOf(this.manager.currentNode) == 0 && this.manager.nodeList.size() > 1) {
            FeedbackLogger.warn("BOOST", "\u8fde\u63a5\u52a0\u901f\u8282\u70b9\u7b2c\u4e00\u6b21\u5931\u8d25");
            // 切换到备选节点
            this.manager.currentNode = this.manager.nodeList.get(1);
            this.manager.addRoutesAndBoost();
        } else {
            FeedbackLogger.warn("BOOST", "\u8fde\u63a5\u52a0\u901f\u8282\u70b9\u7b2c\u4e8c\u6b21\u5931\u8d25");
            // Once no fallback remains, code 2 shows the overload dialog, which has no retry
            // button. Any other code offers a reconnect.
            if (event.errorCode != null && event.errorCode.intValue() == 2) {
                showServerOverloadError();
            } else {
                showReconnectError();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiui9VpnFailedResult(MiuiPermissionEvent event) {
        this.manager.showErrorDialog(ErrorCode.MIUI9_TEST_VERSION, dialogInterface -> this.manager.restoreNetworkAndExit());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnEstablishResult(VpnFailedEvent event) {
        if (!event.success) {
            this.manager.showRetryErrorDialog(ErrorCode.VPN_ESTABLISH_FAILED,
                    new BoostManager$BoostEventSubscriber$RetryClickListener2(this),
                    dialogInterface -> this.manager.restoreNetworkAndExit());
        }
    }
}
