/*
 * Checks MD5Utils.checkMD5 against a small file in a JUnit temporary folder, which the rule
 * creates before each test and deletes after it.
 */
package com.netease.uurouter.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MD5UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void checkMD5ComparesTheFileDigestIgnoringCase() throws Exception {
        File file = folder.newFile("update.apk");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The expected digest for the bytes abc is given in upper case, so a match must ignore
        // case; a null digest counts as a mismatch rather than throwing.
        assertTrue(MD5Utils.checkMD5("900150983CD24FB0D6963F7D28E17F72", file));
        assertFalse(MD5Utils.checkMD5("00000000000000000000000000000000", file));
        assertFalse(MD5Utils.checkMD5(null, file));
    }

    @Test
    public void missingFileIsThrownWithItsCause() {
        File missing = new File(folder.getRoot(), "missing.apk");
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> MD5Utils.checkMD5("900150983cd24fb0d6963f7d28e17f72", missing));
        // A missing file is not reported as false; the helper throws, keeping the underlying
        // exception as the cause.
        assertTrue(e.getCause() instanceof FileNotFoundException);
    }
}
