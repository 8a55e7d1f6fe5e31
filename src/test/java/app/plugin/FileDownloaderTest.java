/*
 * Downloads from a BoxHost on loopback with FileDownloader and checks the public Downloads folder.
 * A URL that exists must be saved under its last path segment with the expected content. A missing
 * one must report false and create no file.
 */
package app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import boxhost.BoxHost;

/**
 * A download lands whole in the download folder under the URL's name; a missing file reports
 * failure and leaves nothing behind.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /**
     * Returns the callback's value, or null if none came. It polls 100 times at 50 ms, about five
     * seconds, idling the main looper each round so a result posted there is delivered.
     */
    private static Boolean download(String url) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        new FileDownloader().download(RuntimeEnvironment.getApplication(), url, result::set);
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void savesWholeFileOrReportsFailure() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try (BoxHost box = new BoxHost()) {
            // box.location() ends in description.xml, so that is the name the file is saved under.
            assertTrue(download(box.location()));
            String saved = new String(Files.readAllBytes(new File(dir, "description.xml").toPath()), "UTF-8");
            assertTrue(saved.contains("<friendlyName>" + BoxHost.FRIENDLY_NAME + "</friendlyName>"));

            // Comparing with Boolean.FALSE tells a reported failure apart from a timeout, since
            // download returns null on a timeout.
            assertEquals(Boolean.FALSE, download(box.location().replace("description.xml", "missing.bin")));
            assertFalse(new File(dir, "missing.bin").exists());
        }
    }
}
