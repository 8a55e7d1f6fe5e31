package app.codec;

import java.util.regex.Pattern;

public class StringUtils2 {
    public static final Pattern WHITESPACE_PATTERN = Pattern.compile("([\t\r\n])+");

    public static int computeHash(String originalStr) {
        if (originalStr.length() <= 0) {
            return 0;
        }
        int hash = 0;
        for (char v : originalStr.toCharArray()) {
            hash = (hash * 31) + v;
        }
        return hash;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
