package app.syretor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text patches for the RN bundle update: reads the patch text form and applies it to a bundle.
 * A patch text is a list of blocks, each a header "@@ -start1,length1 +start2,length2 @@" (a length
 * of 1 may be left out with its comma) and then one line per piece, ' ' kept, '-' removed, '+' added,
 * the piece %-encoded.
 */
public class diff_match_patch {

    private static final Pattern HEADER = Pattern.compile("^@@ -(\\d+),?(\\d*) \\+(\\d+),?(\\d*) @@$");

    public enum Operation {
        DELETE, INSERT, EQUAL
    }

    public static class Diff {
        public Operation operation;
        public String text;

        public Diff(Operation operation, String text) {
            this.operation = operation;
            this.text = text;
        }
    }

    public static class Patch {
        public LinkedList<Diff> diffs = new LinkedList<>();
        public int start1;
        public int start2;
        public int length1;
        public int length2;

        /** The text this patch expects to find. */
        String sourceText() {
            StringBuilder sb = new StringBuilder();
            for (Diff diff : diffs) {
                if (diff.operation != Operation.INSERT) {
                    sb.append(diff.text);
                }
            }
            return sb.toString();
        }

        /** The text this patch puts in its place. */
        String targetText() {
            StringBuilder sb = new StringBuilder();
            for (Diff diff : diffs) {
                if (diff.operation != Operation.DELETE) {
                    sb.append(diff.text);
                }
            }
            return sb.toString();
        }
    }

    /**
     * Parses the patch text. Starts in the header are 1-based, except that a length of 0 names
     * the position before the (empty) range. Throws IllegalArgumentException on a malformed text.
     */
    public LinkedList<Patch> patch_fromText(String textline) throws IllegalArgumentException {
        LinkedList<Patch> patches = new LinkedList<>();
        if (textline == null || textline.isEmpty()) {
            return patches;
        }
        String[] lines = textline.split("\n");
        int i = 0;
        while (i < lines.length) {
            Matcher m = HEADER.matcher(lines[i]);
            if (!m.matches()) {
                throw new IllegalArgumentException("Invalid patch string: " + lines[i]);
            }
            Patch patch = new Patch();
            patch.start1 = Integer.parseInt(m.group(1));
            patch.length1 = parseLength(m.group(2));
            if (patch.length1 != 0) {
                patch.start1--;
            }
            patch.start2 = Integer.parseInt(m.group(3));
            patch.length2 = parseLength(m.group(4));
            if (patch.length2 != 0) {
                patch.start2--;
            }
            i++;
            while (i < lines.length) {
                String line = lines[i];
                if (line.isEmpty()) {
                    i++;
                    continue;
                }
                char sign = line.charAt(0);
                if (sign == '@') {
                    break;
                }
                String text = decode(line.substring(1));
                if (sign == '-') {
                    patch.diffs.add(new Diff(Operation.DELETE, text));
                } else if (sign == '+') {
                    patch.diffs.add(new Diff(Operation.INSERT, text));
                } else if (sign == ' ') {
                    patch.diffs.add(new Diff(Operation.EQUAL, text));
                } else {
                    throw new IllegalArgumentException("Invalid patch mode '" + sign + "' in: " + line);
                }
                i++;
            }
            patches.add(patch);
        }
        return patches;
    }

    private static int parseLength(String length) {
        return length.isEmpty() ? 1 : Integer.parseInt(length);
    }

    private static String decode(String text) {
        try {
            // '+' stands for itself here, not for a space.
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Illegal escape in patch: " + text, e);
        }
    }

    /**
     * Applies the patches in order. Each patch's source text is looked for at its expected place
     * (its start2, moved by how far earlier patches were found off their place), else at the
     * nearest place it occurs exactly. A patch whose source text is not in the text is skipped.
     * Returns the new text in element 0 and one applied flag per patch (boolean[]) in element 1.
     */
    public Object[] patch_apply(LinkedList<Patch> patches, String text) {
        StringBuilder sb = new StringBuilder(text);
        boolean[] results = new boolean[patches.size()];
        int delta = 0;
        int x = 0;
        for (Patch patch : patches) {
            String source = patch.sourceText();
            int expected = Math.max(0, Math.min(patch.start2 + delta, sb.length()));
            int loc = findNearest(sb, source, expected);
            if (loc == -1) {
                results[x] = false;
                // This patch's change in length is missing from the text.
                delta -= patch.length2 - patch.length1;
            } else {
                results[x] = true;
                delta = loc - patch.start2;
                sb.replace(loc, loc + source.length(), patch.targetText());
            }
            x++;
        }
        return new Object[]{sb.toString(), results};
    }

    private static int findNearest(StringBuilder sb, String source, int expected) {
        int after = sb.indexOf(source, expected);
        int before = sb.lastIndexOf(source, expected);
        if (after == -1) {
            return before;
        }
        if (before == -1) {
            return after;
        }
        return expected - before <= after - expected ? before : after;
    }
}
