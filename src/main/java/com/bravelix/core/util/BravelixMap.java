package com.bravelix.core.util;

import java.util.TreeMap;

/**
 * A map ordered by its keys.
 */
public class BravelixMap<K, V> extends TreeMap<K, V> {
}
