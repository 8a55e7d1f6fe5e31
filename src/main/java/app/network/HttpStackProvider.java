/*
 * Supplies the Volley HTTP stack that RequestManager.setup builds its request queue on.
 */
package app.network;

import com.android.volley.toolbox.BaseHttpStack;

public interface HttpStackProvider {
  BaseHttpStack createHttpStack();
}
