/*
 * Plain value of a QQ share error, holding the code, message and detail copied from the SDK's
 * UiError.
 */
package share.qq;

public class QqShareError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public QqShareError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
