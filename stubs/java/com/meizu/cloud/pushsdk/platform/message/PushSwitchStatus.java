// Stand-in for a phone maker push SDK's status report (PushSwitchStatus).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
