// Stand-in for a phone maker push SDK's status report (SubTagsStatus).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
