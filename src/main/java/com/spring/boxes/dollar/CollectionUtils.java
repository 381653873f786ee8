/*
 * Tests a collection for elements, treating null the same as empty.
 */
package com.spring.boxes.dollar;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
