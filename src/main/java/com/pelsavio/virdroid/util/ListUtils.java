/*
 * A single static helper that copies varargs into a fresh, mutable ArrayList.
 */
package com.pelsavio.virdroid.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * A new, mutable ArrayList holding the given elements in order.
     */
    public static <E> ArrayList<E> newArrayList(E... elements) {
        // The capacity equals the argument count, so adding never regrows the array; calling with
        // no arguments gives an empty list.
        ArrayList<E> list = new ArrayList<E>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }
}
