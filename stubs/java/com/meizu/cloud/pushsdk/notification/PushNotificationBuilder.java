// Stand-in for a phone maker push SDK's notification builder.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
