/*
 * Checks by reflection that every static field in the app's hand-held resource id tables equals
 * the field of the same name in the generated R classes. Each pair maps one table to the R class
 * it mirrors, and plain ints and styleable int arrays are compared in their own ways. A count of
 * fields checked guards against tables that reflection found empty.
 */
package com.netease.uurouter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

import share.core.RoundedImageViewAttrs;
import share.core.ShareAnimRes;
import share.core.ShareColorRes;
import share.core.ShareDrawableRes;
import share.core.ShareIdRes;
import share.core.ShareLayoutRes;
import share.core.ShareStringRes;
import share.core.ShareStyleRes;

/**
 * The ids the code holds in its own tables must be the ones the resource package was built with.
 */
public class ResourceIdsTest {

    @Test
    public void heldIdsEqualGeneratedR() throws Exception {
        // Each row pairs a held table with its R class; R.id, R.string and others are the target
        // of more than one table.
        Object[][] tables = {
                {IdRes.class, R.id.class}, {LayoutRes.class, R.layout.class},
                {StringResources.class, R.string.class}, {ColorRes.class, R.color.class},
                {DimenRes.class, R.dimen.class}, {MipmapRes.class, R.mipmap.class},
                {RawRes.class, R.raw.class}, {StyleResources.class, R.style.class},
                {DrawableIds.class, R.drawable.class}, {StyleableAttributes.class, R.styleable.class},
                {ShareIdRes.class, R.id.class}, {ShareLayoutRes.class, R.layout.class},
                {ShareStringRes.class, R.string.class}, {ShareColorRes.class, R.color.class},
                {ShareStyleRes.class, R.style.class}, {ShareDrawableRes.class, R.drawable.class},
                {ShareAnimRes.class, R.anim.class}, {RoundedImageViewAttrs.class, R.styleable.class},
        };
        int checked = 0;
        for (Object[] table : tables) {
            Class<?> held = (Class<?>) table[0];
            Class<?> generated = (Class<?>) table[1];
            for (Field field : held.getDeclaredFields()) {
                // Only static fields are ids; synthetic fields that tools add to a class are not
                // part of the table and are skipped.
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                String name = held.getSimpleName() + "." + field.getName();
                // getField throws NoSuchFieldException when R has no field of that name, so a held
                // name missing from the build fails the test.
                Field expected = generated.getField(field.getName());
                // Styleable entries are int arrays of attribute ids and are compared element by
                // element.
                if (field.getType() == int[].class) {
                    assertArrayEquals(name, (int[]) expected.get(null), (int[]) field.get(null));
                } else {
                    // The table and field name form the assertion message, so a failure names the
                    // wrong entry.
                    assertEquals(name, expected.getInt(null), field.getInt(null));
                }
                checked++;
            }
        }
        // Proves the loop really ran over the tables; if reflection found nothing, zero fields
        // checked would otherwise pass.
        assertTrue(checked > 1500);
    }
}
