/*
 * Writes six lines of just over 1 MB each through a FeedbackLogger and then watches its files
 * under feedbacks for rotation. The first file must fill past the size limit, and the second must
 * hold only the sixth line. Writing happens asynchronously, so the test polls the folder instead
 * of reading at once.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FeedbackLoggerTest {

    @Test
    public void fullLogFileRollsToANewFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The constructor taking a boolean is reached through reflection and made accessible
        // before newInstance is called.
        Constructor<FeedbackLogger> ctor = FeedbackLogger.class.getDeclaredConstructor(boolean.class);
        ctor.setAccessible(true);
        FeedbackLogger logger = ctor.newInstance(false);

        // Each line is its number plus 1,048,576 x characters of one byte each, so five lines put
        // just over 5 MB into the first file.
        char[] chunk = new char[1024 * 1024];
        Arrays.fill(chunk, 'x');
        for (int i = 1; i <= 6; i++) {
            logger.log("line" + i + new String(chunk));
        }

        File dir = new File(context.getFilesDir(), "feedbacks");
        File[] files = null;
        // Waits up to 30 seconds, checking every 50 ms, for exactly two op- files with the newest
        // one non-empty. On timeout, the asserts below report what was found.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            files = dir.listFiles((d, name) -> name.startsWith("op-"));
            if (files != null && files.length == 2 && newest(files).length() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(2, files.length);
        // Files sort by path name, so the lower name is taken as the first file, as newest also
        // assumes.
        Arrays.sort(files);
        // The sixth line crosses the 5 MB limit, so it alone starts the second file.
        assertTrue(files[0].length() >= FeedbackLogger.Companion.getMaxFileSize());
        String second = new String(Files.readAllBytes(newest(files).toPath()), StandardCharsets.UTF_8);
        assertTrue(second.contains("line6"));
        // Split drops a trailing empty piece, so a single piece means the second file holds the
        // sixth line and nothing more.
        assertEquals(1, second.split("\n").length);
    }

    private static File newest(File[] files) {
        // Sorting a copy leaves the caller's array in its order; the highest name counts as
        // newest.
        File[] sorted = files.clone();
        Arrays.sort(sorted);
        return sorted[sorted.length - 1];
    }
}
