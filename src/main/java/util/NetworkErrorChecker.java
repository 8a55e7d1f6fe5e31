/*
 * Separates Volley errors caused by connection trouble from all other errors.
 */
package util;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class NetworkErrorChecker {
    // No connection, a broken connection or a timeout; a server answer is no network error.
    public static boolean isNetworkError(VolleyError error) {
        // NoConnectionError is a NetworkError subclass and counts here. ServerError, ParseError
        // and AuthFailureError are other VolleyError types and give false.
        return error instanceof NetworkError || error instanceof TimeoutError;
    }
}
