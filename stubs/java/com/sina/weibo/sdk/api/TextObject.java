// Stand-in for the microblog share SDK's text part of a post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
