/*
 * Input for ImageGenerationTask, which reads only imageUrl and slogan. The from method copies four
 * fields of ShareProContent without checks, so nulls pass through.
 */
package share.report;

import com.ps.share.model.ShareProContent;

/**
 * What a share image is made of: the picture, the icon, the QR code text and the slogan.
 */
public class ImageGenRequest {
    public String imageUrl;
    public String iconUrl;
    public String qrCode;
    public String slogan;

    /**
     * Reads the slots the share content keeps them in: icon in subject, QR code in channel, slogan
     * in source.
     */
    public static ImageGenRequest from(ShareProContent content) {
        ImageGenRequest request = new ImageGenRequest();
        request.imageUrl = content.imageUrl;
        request.iconUrl = content.subject;
        request.qrCode = content.channel;
        request.slogan = content.source;
        return request;
    }
}
