/*
 * Mutable holder of five public string fields; both constructors and newInstance create it, and
 * any field left unset stays null.
 */
package share.report;

/**
 * What a share result or a click report names: the share, the platform and the report labels.
 */
public class ShareErrorCodes {
    public String shareId;
    public String platform;
    public String category;
    public String label;
    public String extra;

    public ShareErrorCodes() {
    }

    public ShareErrorCodes(String shareId, String platform, String category, String label, String extra) {
        this.shareId = shareId;
        this.platform = platform;
        this.category = category;
        this.label = label;
        this.extra = extra;
    }

    /**
     * Same as the no-argument constructor, with all fields null.
     */
    public static ShareErrorCodes newInstance() {
        return new ShareErrorCodes();
    }
}
