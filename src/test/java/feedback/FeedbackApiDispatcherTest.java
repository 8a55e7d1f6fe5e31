/*
 * Drives FeedbackApiDispatcher.handleRequest the way a page's bridge call would, with a domain,
 * API name, JSON parameters and a status callback. Results for the page come back as JavaScript
 * evaluated in the WebView, read through Robolectric's shadow. setUp wires a registry that never
 * launches anything, a token provider that answers "t" at once, and a config carrying a Channel
 * header. The statuses list gathers the reported codes in order.
 */
package feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import com.velrezo.feedback.FeedbackLifecycleObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

@RunWith(RobolectricTestRunner.class)
public class FeedbackApiDispatcherTest {

    private WebView webView;
    private FeedbackApiDispatcher dispatcher;
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        webView = new WebView(app);
        // onLaunch does nothing, so no activity result is ever delivered back.
        ActivityResultRegistry registry = new ActivityResultRegistry() {
            @Override
            public <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input, ActivityOptionsCompat options) {
            }
        };
        // Returning the value directly, rather than the coroutine suspended marker, completes this
        // Kotlin suspend call without suspending.
        TokenProvider token = new TokenProvider() {
            @Override
            public Object getToken(Continuation<? super String> continuation) {
                return "t";
            }
        };
        ClientConfig config = new ClientConfig(app, "zh", false, null, token);
        FeedbackConfig option = new FeedbackConfig(new FeedbackLifecycleObserver(app, registry), "/add", null,
                Collections.singletonMap("Channel", "test"), null, false);
        dispatcher = new FeedbackApiDispatcher(webView, config, option);
    }

    /**
     * Returns handleRequest's own boolean; the lambda returns Unit because it implements a Kotlin
     * function type.
     */
    private boolean call(String domain, String api, String params) {
        return dispatcher.handleRequest(domain, api, params, status -> {
            statuses.add(status.getCode());
            return kotlin.Unit.INSTANCE;
        });
    }

    @Test
    public void bridgeAnswersPageWithClientInfo() {
        assertTrue(call("feedback", "get_client_extra_info", "{\"on_success\":\"onInfo\"}"));
        assertEquals(Collections.singletonList("OK"), statuses);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The Channel extra header comes back named "FB-Channel" inside the second argument, with
        // null as the first.
        assertTrue(script, script.contains("onInfo(null, {\"FB-Channel\":\"test\"})"));
    }

    @Test
    public void bridgeRejectsUnknownCallsAndMissingCallbacks() {
        // A foreign domain is declined with false and no status; an unknown API in the feedback
        // domain is claimed with "Not Found".
        assertFalse(call("other", "get_token", "{}"));
        assertTrue(call("feedback", "no_such_api", null));
        // An empty page key with no on_cancel callback is answered "Bad Request".
        assertTrue(call("feedback", "show_native_page", "{\"native_page_key\":\"\",\"on_chosen\":\"a\",\"on_not_implemented\":\"b\"}"));
        assertEquals(List.of("Not Found", "Bad Request"), statuses);
    }

    @Test
    public void nativePageWithoutHostCallbackTellsPageNotImplemented() {
        assertTrue(call("feedback", "show_native_page",
                "{\"native_page_key\":\"faq\",\"on_chosen\":\"chosen\",\"on_cancel\":\"\",\"on_not_implemented\":\"notImpl\"}"));
        // Runs posted main-looper work before the evaluated script is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("OK"), statuses);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // With no native page handler configured, the page's on_not_implemented callback is called
        // with no arguments, while the status is still "OK".
        assertTrue(String.valueOf(script), script != null && script.contains("notImpl()"));
    }
}
