/*
 * Logs in to the box by POSTing the URI-encoded username and password as a form-style body to the
 * host's login URL.
 */
package app.box.request;

import android.net.Uri;
import android.text.TextUtils;

import app.base.ApiEndpoints;
import com.netease.uurouter.model.response.uubox.BoxNetworkResponse;
import com.netease.uurouter.network.base.BoxRequest;
import com.netease.uurouter.network.base.BoxRequestListener;

public class LoginRequest extends BoxRequest<BoxNetworkResponse> {

    public LoginRequest(String host, String username, String password, BoxRequestListener<BoxNetworkResponse> listener) {
        super(Method.POST, ApiEndpoints.RouterPaths.getLoginUrl(host), null, buildLoginBody(username, password), listener);
    }

    /**
     * Skips null or empty fields and puts '&' only between two present ones: ("admin", "a b")
     * gives username=admin&password=a%20b, and two empty inputs give an empty body.
     */
    private static String buildLoginBody(String username, String password) {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(username)) {
            // Encoding turns '&' and '=' inside a value into escapes, so they cannot split the
            // body.
            body.append("username=" + Uri.encode(username));
        }
        if (!TextUtils.isEmpty(password)) {
            if (body.length() != 0) {
                body.append("&");
            }
            body.append("password=" + Uri.encode(password));
        }
        return body.toString();
    }
}
