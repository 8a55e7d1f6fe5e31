package app.syretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {

    private static File zip(Context context, String name, String... entries) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    // One test: the bundle paths are fixed once per process, and each test has its own data folder.
    @Test
    public void patchMakesANewerBundleThatIsUsedAndAnEscapingZipIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File patch = zip(context, "patch.zip",
                "index.android.bundle", "@@ -20,11 +20,2 @@\n-placeholder\n+v5\n",
                "bundle.info.json", "{\"version_code\": 5, \"version_name\": \"1.0.5\"}");

        assertTrue(RnHotfixManager.mergePatch(context, patch, true));

        String bundle = new String(Files.readAllBytes(new File(BundlePaths.bundleFile).toPath()), StandardCharsets.UTF_8);
        assertEquals("// built-in bundle v5: no script runtime runs here\n", bundle);
        assertFalse(patch.exists());
        // 5 is above the built-in version 1 of the assets.
        assertTrue(SyreTorManager.getInstance().shouldUseDownloadedVersion(context));
        assertEquals("1.0.5", SyreTorManager.getInstance().getVersionName(context));

        // A whole bundle with an entry outside its folder is refused and kept.
        File whole = zip(context, "whole.zip", "../escape.js", "x");
        assertFalse(RnHotfixManager.applyHotfixZip(whole));
        assertTrue(whole.exists());
    }
}
