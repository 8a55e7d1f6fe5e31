/*
 * Callback contract for receiving a named event with a Bundle of parameters.
 */
package app.fragment.image;

import android.os.Bundle;

public interface JsEventListener {
    void onEvent(String eventName, Bundle params);
}
