package com.bravelix.core.util;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An ArrayList that can be cut into chunks.
 */
public class BravelixList<T> extends ArrayList<T> {

	public BravelixList() {
		super();
	}

	public BravelixList(int initialCapacity) {
		super(initialCapacity);
	}

	public BravelixList(Collection<? extends T> items) {
		super(items);
	}

	/**
	 * Consecutive chunks of the given size; the last one may be shorter.
	 */
	public BravelixList<BravelixList<T>> chunk(int size) {
		BravelixList<BravelixList<T>> chunks = new BravelixList<BravelixList<T>>();
		for (List<T> chunk : Lists.partition(this, size)) {
			chunks.add(new BravelixList<T>(chunk));
		}
		return chunks;
	}

	/**
	 * Null for an empty list.
	 */
	public T first() {
		return isEmpty() ? null : get(0);
	}
}
