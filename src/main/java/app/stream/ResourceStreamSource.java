/*
 * Opens an Android raw resource by id. It keeps the application context so the source does not
 * hold on to a shorter-lived context passed in.
 */
package app.stream;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ResourceStreamSource extends BaseStreamSource {

    private final Context context;
    private final int resId;

    public ResourceStreamSource(Context context, int resId) {
        this.context = context.getApplicationContext();
        this.resId = resId;
    }

    @Override
    protected InputStream openStream() throws IOException {
        return context.getResources().openRawResource(resId);
    }
}
