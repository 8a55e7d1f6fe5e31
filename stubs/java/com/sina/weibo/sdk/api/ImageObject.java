// Stand-in for the microblog share SDK's image part of a post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap imageData;

    public void setImageData(Bitmap bitmap) {
        imageData = bitmap;
    }
}
