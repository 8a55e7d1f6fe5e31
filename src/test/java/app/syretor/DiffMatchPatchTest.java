package app.syretor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedList;

public class DiffMatchPatchTest {

    private static Object[] apply(String patchText, String bundle) {
        diff_match_patch dmp = new diff_match_patch();
        LinkedList<diff_match_patch.Patch> patches = dmp.patch_fromText(patchText);
        return dmp.patch_apply(patches, bundle);
    }

    @Test
    public void patchAppliesWhereItsContextMovedTo() {
        // '+' in a piece is itself, %20 a space; the bundle grew by "xx " before the context.
        Object[] result = apply("@@ -1,7 +1,9 @@\n abc\n-%20\n+%20+%20\n def\n", "xx abc def ghi");
        assertEquals("xx abc + def ghi", result[0]);
        assertArrayEquals(new boolean[]{true}, (boolean[]) result[1]);
    }

    @Test
    public void patchWhoseTextIsMissingIsSkippedAndTheRestApplied() {
        Object[] result = apply("@@ -1,3 +1,4 @@\n-foo\n+barr\n@@ -9,3 +10,3 @@\n-ghi\n+GHI\n", "abc def ghi");
        assertEquals("abc def GHI", result[0]);
        assertArrayEquals(new boolean[]{false, true}, (boolean[]) result[1]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void malformedHeaderIsRejected() {
        new diff_match_patch().patch_fromText("@@ -1,3 @@\n-abc\n");
    }
}
