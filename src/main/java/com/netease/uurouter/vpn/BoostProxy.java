/*
 * Wraps an Acc together with its rule sets and the main VpnLink to it, and turns that link's
 * callbacks into ProxyManager changes and EventBus events. On login, onEvent either updates the
 * proxy already registered for the same IP or registers this one, then posts MainLinkRunningEvent.
 * onDisconnect posts MainLinkReconnectEvent, and onCode unregisters the proxy and, depending on
 * the code, disconnects and posts a failure event. Both onEvent and onCode run under the
 * ProxyManager.class lock, so registration and removal do not interleave.
 */
package com.netease.uurouter.vpn;

import com.netease.uurouter.model.Acc;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.netease.uurouter.vpn.MainLinkReconnectEvent;
import com.netease.uurouter.vpn.MainLinkRunningEvent;
import com.netease.uurouter.event.ProxyErrorEvent;

import analytics.FeedbackLogger;

public class BoostProxy {

  public Acc acc;
  public VpnLink mainLink;
  /**
   * Written by the link's login callback and compared with each later login's id to detect a
   * changed session.
   */
  public long sessionId;
  public boolean dualChannel = false;
  /**
   * One proxy can carry several rule sets added through addRules; the constructor adds the first.
   */
  private List<BoostRules> rulesList = new ArrayList<>();
  private boolean encrypted = false;
  /**
   * Meaningful only while encrypted is true; see getEncryptKeyString.
   */
  private char encryptKey;

  public BoostProxy(final Acc acc, final BoostRules rules, int reconnectNumOfRetries) {
    this.acc = acc;
    addRules(rules);
    mainLink = new VpnLink(acc, rules.gid, rules.enableTcpEncryption, rules.isP2PGame, PrefUtils.getAccount(), PrefUtils.getGaccCode(), new LinkListener() {
      @Override
      public void onEvent(long sessionId, boolean encrypted, char encryptKey, String encryptMethod) {
        // Proxies are matched by Acc IP. A second BoostProxy for an IP that is already registered
        // updates the registered proxy and is never added itself.
        synchronized (ProxyManager.class) {
          DebugUtils.i("Mainlink login success: " + sessionId);
          DebugUtils.i("encrypt: " + encrypted + ", encryptKey:" + encryptKey + ", encryptMethod:" + encryptMethod + ", dualChannel:" + rules.gameConfig.isHotspotDualChannelEnable() + " ip " + acc.ip + " id " + acc.id);
          boolean reconnect = false;
          BoostProxy obj = null;
          for (BoostProxy proxy : ProxyManager.getBoostProxyListCopy()) {
            if (proxy.acc.ip.equals(acc.ip)) {
              // A changed session id clears the UDP proxy. For example, a stored 5 and a new 7
              // clears it and stores 7, while a repeat login with 5 keeps it. Either way, a match
              // counts as a reconnect below.
              reconnect = proxy.sessionId != sessionId;
              if (reconnect) {
                FeedbackLogger.info("BOOST", "session id过期 旧 " + proxy.sessionId + " 新 " + sessionId);
                ProxyManager.clearUdpProxy();
              }
              proxy.sessionId = sessionId;
              proxy.encrypted = encrypted;
              proxy.encryptKey = encryptKey;
              proxy.dualChannel = rules.gameConfig.isHotspotDualChannelEnable();
              obj = proxy;
              break;
            }
          }

          // beginTime stays -1 until the first successful login and is set only once; the code 7
          // check in onCode depends on it still being -1.
          if (rules.beginTime == -1) {
            rules.beginTime = System.currentTimeMillis();
          }
          if (obj != null) {
            DebugUtils.i("[BOOST]ProxyExist, it is a reconnect");
            reconnect = true;
          } else {
            DebugUtils.i("[BOOST]ProxyNotExist, it is a initial connect");
            BoostProxy boostProxy = BoostProxy.this;
            boostProxy.sessionId = sessionId;
            boostProxy.encrypted = encrypted;
            boostProxy.encryptKey = encryptKey;
            boostProxy.dualChannel = rules.gameConfig.isHotspotDualChannelEnable();
            ProxyManager.addBoostProxy(BoostProxy.this);
          }
          EventBus.getDefault().post(new MainLinkRunningEvent(acc, true, reconnect));
          // only a newly added proxy is written to the cache
          if (!reconnect) {
            ProxyManager.saveCache();
          }
        }
      }

      @Override
      public void onDisconnect(VpnLink link, String data) {
        // Only posts the event; UUVpnService reacts by showing the reconnecting notification.
        EventBus.getDefault().post(new MainLinkReconnectEvent(BoostProxy.this));
      }

      @Override
      public void onCode(final VpnLink sender, int errorCode) {
        synchronized (ProxyManager.class) {
          FeedbackLogger.info("BOOST", "MainLink错误:" + errorCode);
          // The proxy is removed for every code, including 7 and codes with no case, which are not
          // disconnected here.
          ProxyManager.removeBoostProxy(BoostProxy.this);
          switch (errorCode) {
            case 1:
            case 2:
            case 3:
            case 8:
            case 9:
            {
              sender.disconnect();
              EventBus.getDefault().post(new MainLinkRunningEvent(acc, false, false, Integer.valueOf(errorCode)));
              break;
            }
            case 4:
            {
              sender.disconnect();
              EventBus.getDefault().post(new ProxyErrorEvent(6));
              break;
            }
            case 5:
            {
              sender.disconnect();
              EventBus.getDefault().post(new ProxyErrorEvent(3));
              break;
            }
            case 6:
            {
              sender.disconnect();
              EventBus.getDefault().post(new ProxyErrorEvent(5));
              break;
            }
            case 7:
            {
              // Code 7 gives up only when the link's retry count has reached reconnectNumOfRetries
              // and these rules never logged in (beginTime still -1); otherwise the link is not
              // disconnected.
              if (sender.getReconnectCount() >= reconnectNumOfRetries && rules.beginTime == -1) {
                sender.disconnect();
                EventBus.getDefault().post(new MainLinkRunningEvent(acc, false, false, Integer.valueOf(errorCode)));
              }
              break;
            }
          }
        }
      }
    });
  }

  public void addRules(BoostRules rules) {
    rulesList.add(rules);
  }

  public void clearRules() {
    rulesList.clear();
  }

  /**
   * Iterates the backing list, so remove() on this iterator changes this proxy's rules;
   * getRulesCopy gives a snapshot to use when rules may be added during the loop.
   */
  public Iterator<BoostRules> getRulesIterator() {
    return rulesList.iterator();
  }

  public List<BoostRules> getRulesCopy() {
    return new ArrayList<>(rulesList);
  }

  /**
   * Returns the key char as a one-character string when encrypted, otherwise an empty string.
   */
  public String getEncryptKeyString() {
    if (encrypted) {
      return String.valueOf(encryptKey);
    } else {
      return "";
    }
  }
}
