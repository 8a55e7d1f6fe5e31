/*
 * Talks to a router box on the local network through chains of requests queued on the shared
 * RequestManager. Each public operation first logs in: it reads the serial, then the MAC, derives
 * an admin password from them and sends a login request. Only when that succeeds does it issue its
 * follow-up reads or the firmware upload. A successful login is remembered in a static
 * address/serial pair, so later calls for the same address skip those three requests. Box settings
 * are gathered step by step into one BoxSetting, which feeds a server firmware check whose
 * response is cached statically; the upload path then compares the offered firmware with the box's
 * and, afterwards, marks the box updated in that cache and posts an event.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.Box;
import com.netease.uurouter.model.BoxForUpdating;
import com.netease.uurouter.model.BoxForUpdatingList;
import com.netease.uurouter.model.BoxSetting;
import com.netease.uurouter.model.Firmware;
import com.netease.uurouter.model.response.CheckFirmwareResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.uubox.BoxFirmware;
import com.netease.uurouter.model.response.uubox.BoxNetworkResponse;
import com.netease.uurouter.model.response.uubox.BoxResponse;
import com.netease.uurouter.model.response.uubox.Led;
import com.netease.uurouter.model.response.uubox.Mac;
import com.netease.uurouter.model.response.uubox.RepeaterStatus;
import com.netease.uurouter.model.response.uubox.Sn;
import com.netease.uurouter.model.response.uubox.Ssid;
import com.netease.uurouter.model.response.uubox.WanType;
import com.netease.uurouter.model.response.uubox.Wlan;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.BoxRequestListener;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import analytics.FeedbackLogger;
import app.box.request.FirmwareRequest;
import app.box.request.LedRequest;
import app.box.request.LoginRequest;
import app.box.request.MacRequest;
import app.box.request.RepeaterStatusRequest;
import app.box.request.SnRequest;
import app.box.request.SsidRequest;
import app.box.request.WanTypeRequest;
import app.box.request.WlanRequest;
import com.netease.uurouter.event.FirmwareUpgradeSuccessEvent;
import org.greenrobot.eventbus.EventBus;
import listener.BoxSettingListener;
import listener.FirmwareListener;
import listener.ResultListener;
import listener.SsidListener;
import app.network.JsonHelper;
import app.network.RequestManager;
import plugin.FirmwareUploadTask;
import app.network.request2.FirmwareCheckRequest;

/**
 * All members are static, so the two cached fields below are shared by every caller of these
 * helpers.
 */
public class BoxUtils {

    /**
     * Address and serial of the last box that logged in successfully (first is the box address,
     * second the serial). It is set only after a login response with code 0 and a non-empty
     * address, and it is cleared at the start of every new login attempt.
     */
    private static Pair<String, String> currentLoginBoxInfo;
    /**
     * Last firmware-check response whose status was "ok". getFirmwareNewVersion writes it and
     * firmwareUploadSuccess edits or replaces it; being public and mutable, any class can read or
     * replace it too.
     */
    public static CheckFirmwareResponse cachedCFResponse;

    /**
     * @param boxIp   路由ip
     * @param boxCall 登录结果回调，成功时返回盒子 sn
     */
    public static void boxLogin(Context context, String boxIp, final ResultListener boxCall) {
        // Short-circuit: if the cached pair matches this address, the cached serial is reported at
        // once with no network request. The match is by address alone; the box is not queried
        // again.
        if (currentLoginBoxInfo != null && currentLoginBoxInfo.first.equals(boxIp)) {
            FeedbackLogger.info("HARDWARE", "盒子已登录(" + currentLoginBoxInfo.first + "/" + currentLoginBoxInfo.second + ")");
            boxCall.onSuccess(currentLoginBoxInfo.second);
            return;
        }
        // Cleared before the new attempt, so a failed login to another address cannot leave an
        // earlier box's serial cached.
        currentLoginBoxInfo = null;
        // Three requests run strictly in sequence, each issued from the previous one's success
        // callback: serial, then MAC, then password login. Any failure stops the chain and reports
        // a FirmwareUpdateError code (SN_ERROR, MAC_ERROR, LOGIN_ERROR or PASSWORD_ERROR) through
        // boxCall.
        RequestManager.getInstance(context).add(new SnRequest(boxIp, new BoxRequestListener<BoxResponse<Sn>>() {
            @Override
            public void onSuccess(final BoxResponse<Sn> snResponse) {
                RequestManager.getInstance(context).add(new MacRequest(boxIp, new BoxRequestListener<BoxResponse<Mac>>() {
                    @Override
                    public void onError(VolleyError error) {
                        FeedbackLogger.error("HARDWARE", "获取mac 请求失败，sn：" + snResponse + "错误信息：" + error);
                        boxCall.onError(FirmwareUpdateError.MAC_ERROR, "MacRequest error: " + error);
                    }

                    @Override
                    public void onSuccess(BoxResponse<Mac> macResponse) {
                        // Both payloads are validated only here, after the MAC arrives, so an
                        // invalid serial is also reported as MAC_ERROR rather than SN_ERROR.
                        if (!macResponse.data.isValid() || !snResponse.data.isValid()) {
                            FeedbackLogger.error("HARDWARE", "获取mac sn：数据异常");
                            boxCall.onError(FirmwareUpdateError.MAC_ERROR, "MacRequest error : data illegal");
                            return;
                        }
                        FeedbackLogger.info("HARDWARE", "参数boxIp:" + boxIp + ", sn请求结果:" + snResponse.data.sn + ", mac请求结果:" + macResponse.data.mac);
                        // The password is derived from the MAC and serial just read. If either is
                        // shorter than six characters, generateAdminPassword returns an empty
                        // string and the login request is still sent with it.
                        RequestManager.getInstance(context).add(new LoginRequest(boxIp, "uu", generateAdminPassword(macResponse.data.mac, snResponse.data.sn), new BoxRequestListener<BoxNetworkResponse>() {
                            @Override
                            public void onError(VolleyError error) {
                                FeedbackLogger.error("HARDWARE", "密码登录(" + boxIp + ")网络错误：" + error);
                                boxCall.onError(FirmwareUpdateError.LOGIN_ERROR, "BoxLoginRequest error : " + error);
                            }

                            @Override
                            public void onSuccess(BoxNetworkResponse boxNetworkResponse) {
                                // A delivered response is not enough: only code 0 in the body
                                // counts as logged in, and any other code becomes PASSWORD_ERROR
                                // carrying the response text.
                                if (boxNetworkResponse.code == 0) {
                                    // A null or empty address is never cached, so such calls go
                                    // through the full login chain every time; the serial is still
                                    // passed to boxCall.
                                    if (boxIp != null && !boxIp.isEmpty()) {
                                        currentLoginBoxInfo = new Pair<>(boxIp, snResponse.data.sn);
                                    }
                                    boxCall.onSuccess(snResponse.data.sn);
                                } else {
                                    FeedbackLogger.error("HARDWARE", "密码登录(" + boxIp + ")失败：" + boxNetworkResponse);
                                    boxCall.onError(FirmwareUpdateError.PASSWORD_ERROR, boxNetworkResponse.toString());
                                }
                            }
                        }));
                    }
                }));
            }

            @Override
            public void onError(VolleyError error) {
                FeedbackLogger.error("HARDWARE", "获取sn请求error：" + error + "，boxIp = " + boxIp);
                boxCall.onError(FirmwareUpdateError.SN_ERROR, "SnRequest error: " + error);
            }
        }));
    }

    // 密码为 "UU" 加上 mac 与 sn 末 6 位逐位相加再加 5 后的十六进制末位
    private static String generateAdminPassword(final String mac, final String sn) {
        // Colons are stripped so that "aa:bb:cc:dd:ee:ff" and a bare hex MAC reduce to the same
        // digit string before the last six are taken.
        String curMac = mac.replace(":", "");
        // Either input shorter than six characters yields an empty password rather than an
        // exception from substring.
        if (curMac.length() < 6) {
            FeedbackLogger.error("HARDWARE", "mac地址错误：" + curMac);
            return "";
        }
        if (sn.length() < 6) {
            FeedbackLogger.error("HARDWARE", "sn错误：" + sn);
            return "";
        }
        String endMac = curMac.substring(curMac.length() - 6);
        String endSn = sn.substring(sn.length() - 6);
        StringBuilder sb = new StringBuilder();
        sb.append("UU");
        // Each position adds the hex value of the MAC digit and the serial digit, adds 5, and
        // keeps only the last hex digit, i.e. (m + s + 5) mod 16. Example: MAC digit 'a' (10) and
        // serial digit '7' give 10 + 7 + 5 = 22, hex "16", so '6' is appended. A full result is
        // therefore "UU" followed by six lowercase hex digits.
        try {
            for (int i = 0; i < 6; i++) {
                int sumTem = Integer.parseInt(String.valueOf(endMac.charAt(i)), 16) + Integer.parseInt(String.valueOf(endSn.charAt(i)), 16);
                String strTem = Integer.toHexString(sumTem + 5).toLowerCase();
                sb.append(strTem.charAt(strTem.length() - 1));
            }
        } catch (Exception e) {
            FeedbackLogger.error("HARDWARE", "密码计算异常： mac(" + endMac + ") sn(" + endSn + ")" + e.getMessage());
        }
        return sb.toString();
    }

    public static void clearBoxRequestQueue() {
        // Cancels all queued requests tagged "box_request", using the application context obtained
        // from ContextUtilsKt rather than a caller's context.
        RequestManager.getInstance(ContextUtilsKt.getContext()).cancelAll("box_request");
    }

    /**
     * Logs in, then reads the SSID with the flag false, and then with the flag true, whose result
     * is passed on as the second (5G) value. Read failures never reach onError: if the first read
     * fails, success is reported with "" and null; if the second fails, success is reported with
     * the first SSID and null.
     */
    public static void getBoxSSid(Context context, final String boxIp, final SsidListener ssidListener) {
        boxLogin(context, boxIp, new ResultListener() {
            @Override
            public void onError(int code, String msg) {
                // The login's own code and message are replaced by the fixed code 1.
                ssidListener.onError(1, "登录盒子失败");
            }

            @Override
            public void onSuccess(String sn) {
                RequestManager.getInstance(context).add(new SsidRequest(boxIp, false, new BoxRequestListener<BoxResponse<Ssid>>() {
                    @Override
                    public void onError(VolleyError error) {
                        ssidListener.onSuccess("", null);
                    }

                    @Override
                    public void onSuccess(BoxResponse<Ssid> ssidBoxResponse) {
                        RequestManager.getInstance(context).add(new SsidRequest(boxIp, true, new BoxRequestListener<BoxResponse<Ssid>>() {
                            @Override
                            public void onError(VolleyError error) {
                                ssidListener.onSuccess(ssidBoxResponse.data.ssid, null);
                            }

                            @Override
                            public void onSuccess(BoxResponse<Ssid> ssid5gBoxResponse) {
                                ssidListener.onSuccess(ssidBoxResponse.data.ssid, ssid5gBoxResponse.data.ssid);
                            }
                        }));
                    }
                }));
            }
        });
    }

    /**
     * Logs in, checks that the box at boxIp has the expected serial, and then fills one BoxSetting
     * through a chain of reads: firmware, the SSID data by firmware type, wan type, LED and
     * repeater. A failure up to and including wan type reports onError(1, ...). LED or repeater
     * failures still report success with the setting filled so far.
     */
    public static void getBoxSetting(Context context, final String sn, final String boxIp, final BoxSettingListener boxSettingListener) {
        final BoxSetting boxSetting = new BoxSetting();
        boxLogin(context, boxIp, new ResultListener() {
            @Override
            public void onError(int code, String msg) {
                boxSettingListener.onError(1, "network error");
            }

            @Override
            public void onSuccess(String boxSn) {
                // The box answering at boxIp must be the one the caller asked about; a mismatch
                // aborts before any setting is read.
                if (!Objects.equals(boxSn, sn)) {
                    FeedbackLogger.error("HARDWARE", "获取盒子设置 sn校验失败");
                    boxSettingListener.onError(1, "sn ip error");
                    return;
                }
                boxSetting.sn = boxSn;
                RequestManager.getInstance(context).add(new FirmwareRequest(boxIp, new BoxRequestListener<BoxResponse<BoxFirmware>>() {
                    @Override
                    public void onError(VolleyError error) {
                        FeedbackLogger.error("HARDWARE", "获取盒子设置 网络失败：" + error.getMessage());
                        boxSettingListener.onError(1, "network error");

                    }

                    @Override
                    public void onSuccess(BoxResponse<BoxFirmware> firmwareBoxResponse) {

                        boxSetting.firmwareType = firmwareBoxResponse.data.firmwareType;
                        boxSetting.versionName = firmwareBoxResponse.data.versionName;
                        boxSetting.versionCode = firmwareBoxResponse.data.versionCode;
                        // The tail of the chain is built once as a Runnable and started from
                        // whichever SSID branch completes, so both branches share the same wan
                        // type, LED and repeater steps.
                        Runnable runnable = () -> {
                            RequestManager.getInstance(context).add(new WanTypeRequest(boxIp, new BoxRequestListener<BoxResponse<WanType>>() {
                                @Override
                                public void onError(VolleyError error) {
                                    FeedbackLogger.error("HARDWARE", "获取盒子wan_type 网络失败，错误信息：" + error.getMessage());
                                    boxSettingListener.onError(1, "network error");
                                }

                                @Override
                                public void onSuccess(BoxResponse<WanType> wanTypeBoxResponse) {
                                    boxSetting.wanType = wanTypeBoxResponse.data.type;
                                    RequestManager.getInstance(context).add(new LedRequest(boxIp, new BoxRequestListener<BoxResponse<Led>>() {
                                        @Override
                                        public void onError(VolleyError error) {
                                            FeedbackLogger.error("HARDWARE", "获取盒子led type 网络失败，错误信息：" + error.getMessage());
                                            // A failed LED read is not fatal: the setting
                                            // collected so far is reported as a success, with led
                                            // and repeater left unset.
                                            boxSettingListener.onSuccess(boxSetting);

                                        }

                                        @Override
                                        public void onSuccess(BoxResponse<Led> ledBoxResponse) {
                                            boxSetting.led = ledBoxResponse.data.type;
                                            RequestManager.getInstance(context).add(new RepeaterStatusRequest(boxIp, new BoxRequestListener<BoxResponse<RepeaterStatus>>() {
                                                @Override
                                                public void onError(VolleyError error) {
                                                    FeedbackLogger.error("HARDWARE", "获取盒子repeaterStatus 网络失败，错误信息：" + error.getMessage());
                                                    // Likewise for repeater status: success is reported
                                                    // with only repeater left unset.
                                                    boxSettingListener.onSuccess(boxSetting);

                                                }

                                                @Override
                                                public void onSuccess(BoxResponse<RepeaterStatus> repeaterStatusBoxResponse) {
                                                    boxSetting.repeater = repeaterStatusBoxResponse.data.repeaterStatus;
                                                    FeedbackLogger.info("HARDWARE", "获取盒子设置成功：" + boxSetting);
                                                    boxSettingListener.onSuccess(boxSetting);
                                                }
                                            }));
                                        }
                                    }));
                                }
                            }));

                        };

                        // Firmware type "LY-GE-W5-05" takes the Wlan path, which reads the SSID,
                        // switch status and hidden-SSID flag for both flags. Every other type
                        // reads only the first SSID, leaving the 5G and switch fields unset.
                        if (Objects.equals(firmwareBoxResponse.data.firmwareType, "LY-GE-W5-05")) {
                            RequestManager.getInstance(context).add(new WlanRequest(boxIp, false, new BoxRequestListener<BoxResponse<Wlan>>() {
                                @Override
                                public void onError(VolleyError error) {
                                    FeedbackLogger.error("HARDWARE", "获取盒子2 wlan 网络失败，错误信息：" + error.getMessage());
                                    boxSettingListener.onError(1, "network error");
                                }

                                @Override
                                public void onSuccess(BoxResponse<Wlan> wlanBoxResponse) {
                                    boxSetting.ssid = wlanBoxResponse.data.ssid;
                                    boxSetting.switchStatus = wlanBoxResponse.data.switchStatus;
                                    boxSetting.hideSsid = wlanBoxResponse.data.hideSsid;
                                    // The second Wlan read, with the flag true, fills the 5G
                                    // fields; the shared tail runs only after both reads succeed.
                                    RequestManager.getInstance(context).add(new WlanRequest(boxIp, true, new BoxRequestListener<BoxResponse<Wlan>>() {
                                        @Override
                                        public void onError(VolleyError error) {
                                            FeedbackLogger.error("HARDWARE", "获取盒子2 wlan0 网络失败，错误信息：" + error.getMessage());
                                            boxSettingListener.onError(1, "network error");
                                        }

                                        @Override
                                        public void onSuccess(BoxResponse<Wlan> wlan5BoxResponse) {
                                            boxSetting.ssid5g = wlan5BoxResponse.data.ssid;
                                            boxSetting.switchStatus5g = wlan5BoxResponse.data.switchStatus;
                                            boxSetting.hideSsid5g = wlan5BoxResponse.data.hideSsid;
                                            runnable.run();
                                        }
                                    }));
                                }
                            }));

                        } else {
                            // Here a failed SSID read is fatal, unlike in getBoxSSid, where it is
                            // reported as an empty SSID.
                            RequestManager.getInstance(context).add(new SsidRequest(boxIp, false, new BoxRequestListener<BoxResponse<Ssid>>() {
                                @Override
                                public void onError(VolleyError error) {
                                    FeedbackLogger.error("HARDWARE", "获取盒子 ssid 网络失败，错误信息：" + error.getMessage());
                                    boxSettingListener.onError(1, "network error");
                                }

                                @Override
                                public void onSuccess(BoxResponse<Ssid> ssidBoxResponse) {
                                    boxSetting.ssid = ssidBoxResponse.data.ssid;
                                    runnable.run();
                                }
                            }));
                        }

                    }
                }));


            }
        });

    }

    public static String getDownloadFilePath(String url) {
        // getExternalFilesDir returns null when shared storage is unavailable; that case and a
        // missing directory both make the method return null.
        File dir = UUApplication.getInstance().getApplicationContext().getExternalFilesDir("firmware_upgrade");
        if (dir == null || !dir.exists()) {
            return null;
        }
        // The name is guessed from the URL alone, with no content disposition or MIME type, e.g. a
        // URL ending in "/fw.bin" gives "fw.bin" inside that directory.
        String filename = URLUtil.guessFileName(url, null, null);
        return new File(dir, filename).getAbsolutePath();
    }

    /**
     * Reads the box settings (which includes login), wraps them as a single-entry update list
     * stamped with the caller's time, and asks the server whether new firmware exists. A
     * FailureResponse is logged as "no update needed" and passed to onError with its message.
     */
    public static void getFirmwareNewVersion(Context context, final String sn, final String boxIp, long time, final FirmwareListener listener) {
        FeedbackLogger.info("HARDWARE","开始检查固件版本更新");
        BoxUtils.getBoxSetting(context, sn, boxIp, new BoxSettingListener() {
            @Override
            public void onError(int code, String msg) {
                FeedbackLogger.error("HARDWARE", "固件检查更新发生网络错误: " + msg);
                listener.onError(msg);
            }

            @Override
            public void onSuccess(BoxSetting boxSetting) {
                BoxForUpdatingList BoxForUpdatingList = new BoxForUpdatingList();
                BoxForUpdatingList.uuboxList = new ArrayList<>();
                BoxForUpdating boxForUpdating = boxSetting.toBoxForUpdating();
                boxForUpdating.ts = time;
                BoxForUpdatingList.uuboxList.add(boxForUpdating);
                RequestManager.getInstance(context).add(new FirmwareCheckRequest(BoxForUpdatingList, new AuthRetryListener<CheckFirmwareResponse>() {
                    @Override
                    public void onError(VolleyError error) {
                        FeedbackLogger.error("HARDWARE", "固件检查更新发生网络错误: " + error.getMessage());
                        error.printStackTrace();
                        listener.onError(error.getMessage());
                    }

                    @Override
                    public void onFailure(FailureResponse failure) {
                        FeedbackLogger.error("HARDWARE", "没有固件需要更新: " + failure);
                        listener.onError(failure.message);
                    }

                    @Override
                    public void onSuccess(CheckFirmwareResponse response) {
                        // Only a response with status "ok" is cached in cachedCFResponse and
                        // forwarded to the listener; firmwareUploadSuccess later edits that cached
                        // copy.
                        if ("ok".equals(response.status)) {
                            cachedCFResponse = response;
                            Box box = response.getBoxBySn(sn);
                            if (box != null) {
                                FeedbackLogger.info("HARDWARE","盒子版本更新信息:"+(new JsonHelper()).toJson(box));
                                FeedbackLogger.info("HARDWARE","盒子Firmware信息:"+(new JsonHelper()).toJson(response));
                            }
                            listener.onSuccess(response);
                        }
                    }
                }));
            }
        });

    }

    /**
     * Logs in again (answered from the cached pair when the address matches), checks the logged-in
     * serial against box.sn, then reads the box's current firmware to decide whether to upload.
     * All outcomes are reported through listener with a FirmwareUpdateError or upload code.
     */
    public static void uploadFirmwareToBox(Context context, String boxIp, final CheckFirmwareResponse response,
                                           final File file, final Box box, final ResultListener listener) {


        boxLogin(context, boxIp, new ResultListener() {
            @Override
            public void onError(int code, String msg) {
                // Keeps the code from boxLogin but replaces the message with a localized string
                // built around box.SSID.
                listener.onError(code, context.getString(StringResources.box_update_wifi_error, box.SSID));
            }

            @Override
            public void onSuccess(String sn) {
                // Stops an upload to a different box that happens to answer at boxIp.
                if (!box.sn.equals(sn)) {
                    FeedbackLogger.error("HARDWARE", "固件更新，sn校验失败：" + box);
                    listener.onError(FirmwareUpdateError.SN_ERROR, context.getString(StringResources.box_update_wifi_error, box.SSID));
                    return;
                }

                // The firmware read decides the path. On success, the offered firmware is checked
                // for type and version before uploading; on failure, the upload starts directly,
                // without either check.
                RequestManager.getInstance(context).add(new FirmwareRequest(boxIp, new BoxRequestListener<BoxResponse<BoxFirmware>>() {
                    @Override
                    public void onError(VolleyError error) {
                        // The firmware to upload is looked up by serial in the server response; if
                        // the response lists none, the method returns here.
                        Firmware firmware = response.getFirmwareBySn(sn);
                        if (firmware == null) {
                            return;
                        }
                        ResultListener uploadListener = new ResultListener() {
                            @Override
                            public void onError(int code, String msg) {
                                FeedbackLogger.error("HARDWARE", "固件更新, 固件上传失败: SN(" + box.sn + ") SSID(" + box.SSID + ") error：" + msg);
                                listener.onError(code, msg);
                            }

                            @Override
                            public void onSuccess(String sn) {
                                FeedbackLogger.info("HARDWARE", "固件更新, 固件上传成功: SN(" + box.sn + ") SSID(" + box.SSID + ")");
                                firmwareUploadSuccess(sn, response, box, listener);
                            }
                        };

                        // The upload gets the offered firmware's version code, name and signature
                        // plus the serial and address; its outcome arrives through uploadListener.
                        FirmwareUploadTask task = new FirmwareUploadTask(file, firmware.versionCode, firmware.versionName, firmware.firmwareSign, sn, boxIp);
                        task.execute(uploadListener);
                    }

                    @Override
                    public void onSuccess(BoxResponse<BoxFirmware> firmwareBoxResponse) {
                        FeedbackLogger.info("HARDWARE", "固件信息: SN(" + sn + ")"
                                + " versionName(" + firmwareBoxResponse.data.versionName + ")"
                                + " versionCode(" + firmwareBoxResponse.data.versionCode + ")"
                                + " firmwareType(" + firmwareBoxResponse.data.firmwareType + ")");

                        Firmware firmware = response.getFirmwareBySn(sn);
                        if (firmware == null) {
                            return;
                        }
                        // Types are compared only when both sides report one; an empty type on
                        // either side skips the check and is only logged.
                        if (!TextUtils.isEmpty(firmware.firmwareType) && !TextUtils.isEmpty(firmwareBoxResponse.data.firmwareType)) {
                            if (!firmware.firmwareType.equals(firmwareBoxResponse.data.firmwareType)) {
                                FeedbackLogger.error("HARDWARE", "固件更新:  下发的固件类型和盒子类型不匹配"
                                        + " 下发类型(" + firmware.firmwareType + ")" + " 盒子类型(" + firmwareBoxResponse.data.firmwareType + ")");
                                listener.onError(FirmwareUpdateError.FIRMWARE_ERROR, "固件类型和盒子类型不匹配");
                                return;
                            }
                        } else {
                            // 任一方缺少 firmwareType 时跳过类型校验
                            FeedbackLogger.info("HARDWARE", "固件更新:  下发类型(" + firmware.firmwareType + ")" + " 盒子类型(" + firmwareBoxResponse.data.firmwareType + ")");
                        }

                        // The upload is skipped when the box's version code is at least the
                        // offered one, e.g. box 120 against an offer of 120 or 110. This counts as
                        // a successful update, so the cache is updated and the event posted just
                        // as after a real upload.
                        if (firmwareBoxResponse.data.versionCode >= firmware.versionCode) {
                            //路由器原有的版本比现在更新的版本还要高,或相同
                            FeedbackLogger.info("HARDWARE", "固件已经是最新版本直接提示成功: SN(" + box.sn + ") SSID(" + box.SSID + ")");
                            firmwareUploadSuccess(sn, response, box, listener);
                            return;
                        }

                        // Same behaviour as the listener in the error branch: failures pass the
                        // upload task's code and message through, and success runs
                        // firmwareUploadSuccess.
                        ResultListener uploadListener = new ResultListener() {
                            @Override
                            public void onError(int code, String msg) {
                                FeedbackLogger.error("HARDWARE", "固件更新, 固件上传失败: SN(" + box.sn + ") SSID(" + box.SSID + ") error：" + msg);
                                listener.onError(code, msg);
                            }

                            @Override
                            public void onSuccess(String sn) {
                                FeedbackLogger.info("HARDWARE", "固件更新, 固件上传成功: SN(" + box.sn + ") SSID(" + box.SSID + ")");
                                firmwareUploadSuccess(sn, response, box, listener);
                            }
                        };

                        FirmwareUploadTask task = new FirmwareUploadTask(file, firmware.versionCode, firmware.versionName, firmware.firmwareSign, sn, boxIp);
                        task.execute(uploadListener);

                    }
                }));

            }
        });
    }

    /**
     * Marks the box as no longer needing an update in the cached check response, posts
     * FirmwareUpgradeSuccessEvent with the offered version name, and reports success. The cache is
     * touched only if it holds a box with the same serial; the flag is cleared on that cached
     * entry, and cachedCFResponse is then set to the response passed in.
     */
    static void firmwareUploadSuccess(String sn, CheckFirmwareResponse response, Box box, final ResultListener listener) {
        Firmware firmware = response.getFirmwareBySn(sn);
        if (cachedCFResponse != null && cachedCFResponse.uuboxList != null) {
            Iterator<Box> iterator = cachedCFResponse.uuboxList.iterator();
            while (iterator.hasNext()) {
                Box tb = iterator.next();
                if (tb.sn.equals(box.sn)) {
                    tb.needUpdate = false;
                    cachedCFResponse = response;
                    break;
                }
            }
        }

        // A missing firmware entry only suppresses the event; the listener still receives success
        // with the serial.
        if (firmware != null) {
            EventBus.getDefault().post(new FirmwareUpgradeSuccessEvent(firmware.versionName));
        }
        listener.onSuccess(sn);
    }

    /**
     * Source-retention annotation used as a set of int constants for the code argument of
     * ResultListener.onError in the login and upload paths; nothing checks these values at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FirmwareUpdateError {
        int UPLOAD_ERROR = 1;
        /**
         * Used both for a failed serial request during login and for a serial mismatch before
         * settings are read or firmware is uploaded.
         */
        int SN_ERROR = 2;
        /**
         * Also reported when the serial payload, not just the MAC payload, fails validation.
         */
        int MAC_ERROR = 3;
        int PASSWORD_ERROR = 4;
        int LOGIN_ERROR = 5;
        int FIRMWARE_ERROR = 6;
    }
}
