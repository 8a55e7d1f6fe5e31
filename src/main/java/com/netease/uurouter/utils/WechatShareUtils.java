/*
 * Shares images, text and web links to WeChat through one static IWXAPI that init creates and
 * registers, so init must run before any other method. Each share method returns silently when
 * WeChat is not installed; otherwise it builds a media message, stamps the request with a
 * second-resolution timestamp as its transaction, maps SharePlace to a scene, and sends it.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.uurouter.MipmapRes;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WechatShareUtils {

    /**
     * Null until init; every public method other than init dereferences it directly and would
     * throw before then.
     */
    private static IWXAPI iwxapi;


    /**
     * Friend maps to the chat session scene, Zone to the timeline scene and Favorites to the
     * favorite scene.
     */
    public enum SharePlace {
        Friend,Zone,Favorites
    }

    /**
     * Second precision in the default time zone, so two shares in the same second get the same
     * transaction string.
     */
    private static String getCurrTime(){
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(now);
    }

    public static void init(Context context, String appID) {
         iwxapi = WXAPIFactory.createWXAPI(context,appID,true);
        iwxapi.registerApp(appID);
    }

    public static boolean isWXAppInstalled() {
        return iwxapi.isWXAppInstalled();
    }

    /**
     * The caller's bitmap is recycled after a 100 by 100 thumbnail copy is made, so it must not be
     * drawn or reused after this call; the image object is created from it before that.
     */
    public static void shareImage(Bitmap image, SharePlace sharePlace) {
        if (iwxapi.isWXAppInstalled()) {
            WXImageObject imageObject = new WXImageObject(image);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            Bitmap thumbBmp = Bitmap.createScaledBitmap(image, 100, 100, true);
            image.recycle();
            msg.thumbData = ConvertUtils.bitmap2Bytes(thumbBmp, Bitmap.CompressFormat.PNG);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = getCurrTime();
            req.message = msg;
            switch (sharePlace) {
                case Friend:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                case Zone:
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    break;
                case Favorites:
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                    break;

            }
            if (null != iwxapi) {
                iwxapi.sendReq(req);
            }
        }
    }

    public static void shareText(String text, SharePlace sharePlace) {

        if (iwxapi.isWXAppInstalled()) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObject;
            // The same text is also set as the message description.
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = getCurrTime();
            req.message = msg;

            switch (sharePlace) {
                case Friend:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                case Zone:
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    break;
                case Favorites:
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                    break;
            }
            if (null != iwxapi) {
                iwxapi.sendReq(req);
            }
        }
    }

    public static void shareURL(Context appContext,String URL, String title, String content, SharePlace sharePlace) {
        if (iwxapi.isWXAppInstalled()) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = URL;

            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = title;
            msg.description = content;

            // The thumbnail is always the app launcher icon, decoded on every call and encoded as
            // PNG.
            Bitmap thumb = BitmapFactory.decodeResource(appContext.getResources(), MipmapRes.ic_launcher_app);
            msg.thumbData = ConvertUtils.bitmap2Bytes(thumb, Bitmap.CompressFormat.PNG);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = getCurrTime();
            req.message = msg;

            switch (sharePlace) {
                case Friend:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    break;
                case Zone:
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    break;
                case Favorites:
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                    break;
            }
            if (null != iwxapi) {
                iwxapi.sendReq(req);
            }
        }
    }
}
