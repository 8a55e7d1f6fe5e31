/*
 * Declares the contract for a platform share handler: two share entry points taking the activity,
 * content, platform key, an image flag, an image provider and an executor, plus a hook for
 * forwarded activity results.
 */
package share.core;

import android.content.Intent;

import com.ps.share.ShareProActivity;
import com.ps.share.model.ShareProContent;

import share.image.ImageProvider;

import java.util.concurrent.ExecutorService;

/**
 * 分享平台处理 Handler
 */
public interface ShareHandler {

    void share(ShareProActivity activity, ShareProContent shareProContent, String platform, boolean shareWithImage, ImageProvider<?> imageProvider, ExecutorService executorService);

    void shareWithListener(ShareProActivity activity, ShareProContent shareProContent, String platform, boolean shareWithImage, ImageProvider<?> imageProvider, ExecutorService executorService);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
