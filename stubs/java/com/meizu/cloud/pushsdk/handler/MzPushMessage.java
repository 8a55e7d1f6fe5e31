// Stand-in for a phone maker push SDK's clicked notification message.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
