/*
 * Checks StringUtils2's string and list helpers on null, empty and invalid input, using Item as a
 * Validatable whose isValid returns whatever it was built with.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.network.Validatable;

public class StringUtils2Test {

    private static final class Item implements Validatable {
        final boolean valid;

        Item(boolean valid) {
            this.valid = valid;
        }

        @Override
        public boolean isValid() {
            return valid;
        }
    }

    @Test
    public void isNotEmptyNeedsEveryStringFilled() {
        assertTrue(StringUtils2.isNotEmpty("a", "b"));
        assertFalse(StringUtils2.isNotEmpty("a", ""));
        assertFalse(StringUtils2.isNotEmpty("a", null));
        // A null array counts as not filled, just like a null element.
        assertFalse(StringUtils2.isNotEmpty((String[]) null));
    }

    @Test
    public void isValidListRejectsNullListAndBadItems() {
        assertFalse(StringUtils2.isValidList(null));
        // An empty list passes while a null list fails.
        assertTrue(StringUtils2.isValidList(Collections.emptyList()));
        assertTrue(StringUtils2.isValidList(Arrays.asList("a", "b")));
        // Strings must be non-empty and Validatable items must report valid; a null element fails
        // in either kind of list.
        assertFalse(StringUtils2.isValidList(Arrays.asList("a", "")));
        assertFalse(StringUtils2.isValidList(Arrays.asList(new Item(true), null)));
        assertFalse(StringUtils2.isValidList(Arrays.asList(new Item(true), new Item(false))));
    }

    @Test
    public void filterValidKeepsValidItemsAndReportsTheRest() {
        Item good = new Item(true);
        Item bad = new Item(false);
        List<Item> reported = new ArrayList<>();
        // Returns the valid items in order and hands every rejected one, null included, to the
        // callback in its original order.
        List<Item> kept = StringUtils2.filterValid(Arrays.asList(good, bad, null), reported::add);
        assertEquals(Collections.singletonList(good), kept);
        assertEquals(Arrays.asList(bad, null), reported);
        // A null list gives an empty result, and the callback receives nothing new.
        assertTrue(StringUtils2.<Item>filterValid(null, reported::add).isEmpty());
    }
}
