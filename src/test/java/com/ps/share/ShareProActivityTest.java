/*
 * Checks ShareProContent.isValid and the share sheet built by ShareProActivity. isValid both
 * reports whether the required fields for the share type are present and removes unknown names, in
 * place, from the platform list in imageUrls and the action list in extraUrls. urlContent builds a
 * link share, and each case alters one field so that a single rule decides the outcome. The sheet
 * test passes the content through an intent extra and reads the button labels back from the two
 * rows.
 */
package com.ps.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ps.share.model.ShareProContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import share.core.ShareIdRes;

@RunWith(RobolectricTestRunner.class)
public class ShareProActivityTest {

    /**
     * imageUrls holds platform names here, and both lists are mutable copies because isValid
     * removes entries from these same list objects.
     */
    private static ShareProContent urlContent(String... platforms) {
        ShareProContent content = new ShareProContent();
        content.shareType = "multi_platform_share_url";
        content.url = "https://example.com/page";
        content.imageUrls = new ArrayList<>(Arrays.asList(platforms));
        content.extraUrls = new ArrayList<>(Arrays.asList("COPY_LINK", "SAVE_ALBUM", "NOPE"));
        return content;
    }

    @Test
    public void validationPrunesUnknownTargetsAndChecksRequiredFields() {
        ShareProContent content = urlContent("WECHAT_FRIENDS", "FAX", "SINA_WEIBO");
        // After this call the lists keep only known names, in their original order.
        assertTrue(content.isValid());
        assertEquals(Arrays.asList("WECHAT_FRIENDS", "SINA_WEIBO"), content.imageUrls);
        assertEquals(Arrays.asList("COPY_LINK", "SAVE_ALBUM"), content.extraUrls);

        // Only unknown channels: nothing left to share to.
        assertFalse(urlContent("FAX").isValid());

        ShareProContent noUrl = urlContent("WECHAT_FRIENDS");
        noUrl.url = "";
        assertFalse(noUrl.isValid());

        ShareProContent imageUrl = urlContent("WECHAT_FRIENDS");
        imageUrl.shareType = "multi_platform_share_image_url";
        // The same fields that pass as a link share do not pass under the image-url type.
        assertFalse(imageUrl.isValid());

        ShareProContent tagged = urlContent("SINA_WEIBO");
        tagged.tags = new ArrayList<>(Arrays.asList("SINA_WEIBO"));
        // A tag naming SINA_WEIBO makes a non-empty referrer required; setting one makes the
        // content valid again.
        assertFalse(tagged.isValid());
        tagged.referrer = "@someone";
        assertTrue(tagged.isValid());

        ShareProContent unknownType = urlContent("WECHAT_FRIENDS");
        unknownType.shareType = "other";
        // Any share type outside the recognised ones fails.
        assertFalse(unknownType.isValid());
    }

    @Test
    public void sheetShowsChosenTargetsInOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareProActivity.class);
        // The sheet reads its content from the "share_content" extra; FAX is dropped as unknown,
        // and the remaining buttons keep the list's order.
        intent.putExtra("share_content", urlContent("QQ_FRIENDS", "WECHAT_FRIENDS", "FAX", "FACEBOOK", "SINA_WEIBO", "MORE"));
        ShareProActivity activity = Robolectric.buildActivity(ShareProActivity.class, intent).setup().get();

        // FACEBOOK needs the overseas handler, which this build has not, so it adds no button.
        assertEquals(Arrays.asList("QQ", "微信", "微博", "更多"), labels(activity.findViewById(ShareIdRes.container1)));
        // SAVE_ALBUM has no bottom-row button in a link share.
        assertEquals(Arrays.asList("复制链接"), labels(activity.findViewById(ShareIdRes.container2)));
    }

    /**
     * Collects the text of each child's ShareIdRes.text view in child order; every child is
     * expected to have that view.
     */
    private static List<String> labels(LinearLayout container) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView text = container.getChildAt(i).findViewById(ShareIdRes.text);
            result.add(text.getText().toString());
        }
        return result;
    }
}
