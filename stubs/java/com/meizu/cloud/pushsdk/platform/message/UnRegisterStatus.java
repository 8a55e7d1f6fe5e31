// Stand-in for a phone maker push SDK's status report (UnRegisterStatus).
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
