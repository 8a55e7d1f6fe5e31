// Stand-in for a phone maker push SDK's status report (SubAliasStatus).
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
