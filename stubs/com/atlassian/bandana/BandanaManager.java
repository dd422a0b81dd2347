// Stand-in for Confluence (no Confluence here): Bandana settings held in memory.
package com.atlassian.bandana;

import com.atlassian.confluence.setup.bandana.ConfluenceBandanaContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BandanaManager {
	private final Map<List<Object>, Object> values = new HashMap<List<Object>, Object>();

	public Object getValue(ConfluenceBandanaContext context, String key) {
		return values.get(List.of(context, key));
	}

	/**
	 * Keeps the object itself; Bandana persists a serialized copy.
	 */
	public void setValue(ConfluenceBandanaContext context, String key, Object value) {
		values.put(List.of(context, key), value);
	}
}
