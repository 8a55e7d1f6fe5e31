// Stand-in for the microblog share SDK's error report from its client app.
package com.sina.weibo.sdk.common;

public class UiError {
}
