// Stand-in for Confluence (no Confluence here): an extractor2 module adds fields and text to a searchable's index entry.
package com.atlassian.confluence.plugins.index.api;

import java.util.Collection;

public interface Extractor2 {
	StringBuilder extractText(Object searchable);

	Collection<FieldDescriptor> extractFields(Object searchable);
}
