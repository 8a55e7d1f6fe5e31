/*
 * Provides null-tolerant checks for strings, collections and Validatable objects, plus helpers
 * that split a list into valid items and reported invalid ones. filterValid with a prefix
 * delegates to the Consumer variant, which always returns a new list.
 */
package app.codec;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import analytics.FeedbackLogger;
import app.network.Validatable;

public class StringUtils2 {
    /**
     * Matches runs of tabs, carriage returns and line feeds, but not spaces.
     */
    public static final Pattern WHITESPACE_PATTERN = Pattern.compile("([\t\r\n])+");

    /**
     * Uses the same 31-multiplier recurrence as String.hashCode and wraps on overflow, so "ab"
     * gives 97*31+98 = 3105. A null string throws.
     */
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
        // Tests length only, so whitespace counts as content, unlike isNotBlank.
        return str == null || str.length() <= 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    // True only when every string is non-empty; a null array fails.
    public static boolean isNotEmpty(String... strs) {
        if (strs == null) {
            return false;
        }
        for (String str : strs) {
            if (isEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static boolean isEqual(String a, String b) {
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(a, b);
    }

    public static boolean isUrl(String str) {
        // The whole string must match Patterns.WEB_URL; merely containing a URL is not enough.
        return isNotEmpty(str) && Patterns.WEB_URL.matcher(str).matches();
    }

    public static boolean isValid(Validatable item) {
        return item != null && item.isValid();
    }

    // A null list fails; an empty one passes. Each item must be non-null, strings non-empty and
    // Validatable items valid.
    public static boolean isValidList(Collection<?> list) {
        if (list == null) {
            return false;
        }
        for (Object item : list) {
            if (item == null) {
                return false;
            }
            // Strings and Validatable items get their extra checks; any other non-null object
            // passes.
            if (item instanceof String && isEmpty((String) item)) {
                return false;
            }
            if (item instanceof Validatable && !((Validatable) item).isValid()) {
                return false;
            }
        }
        return true;
    }

    // Returns a new list of the valid items; each invalid one is logged with the given prefix.
    public static <T extends Validatable> List<T> filterValid(List<T> list, String invalidPrefix) {
        // The message is the prefix followed by the item's string form, logged as a warning under
        // the tag DATA.
        return filterValid(list, item -> FeedbackLogger.warn("DATA", invalidPrefix + item));
    }

    // Returns a new list of the valid items; each invalid one is handed to onInvalid.
    public static <T extends Validatable> List<T> filterValid(List<T> list, Consumer<T> onInvalid) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            // isValid rejects null items, so a null in the list reaches onInvalid as null.
            if (isValid(item)) {
                result.add(item);
            } else if (onInvalid != null) {
                onInvalid.accept(item);
            }
        }
        return result;
    }
}
