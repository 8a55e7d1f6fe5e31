// Stand-in for the microblog share SDK's web page part of a post.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String title;
    public String actionUrl;
    public byte[] thumbData;
}
