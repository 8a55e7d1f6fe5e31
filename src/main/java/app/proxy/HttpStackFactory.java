/*
 * Gives the request layer a new NetworkBindingHttpStack each time it asks for a Volley HTTP stack.
 */
package app.proxy;

import com.android.volley.toolbox.BaseHttpStack;

import app.net.okhttp.NetworkBindingHttpStack;

import app.network.HttpStackProvider;

public final class HttpStackFactory implements HttpStackProvider {
    HttpStackFactory() {}

    @Override
    public BaseHttpStack createHttpStack() {
        return new NetworkBindingHttpStack();
    }
}
