/*
 * Turns Google events browser macros on a page or blog post into search-index content.
 * extractFields and extractText each parse the page for macros with that name and fetch every
 * macro's upcoming events through GoogleEventsBrowserMacro.getEvents. extractFields emits each
 * summary and description as stored, analyzed fields, and extractText emits them as
 * space-separated text. Anything other than an AbstractPage yields an empty result. A macro parse
 * failure is logged, and what was gathered before it is still returned.
 */
package com.bravelix.googlecalendars.extractor;

import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.plugins.index.api.Extractor2;
import com.atlassian.confluence.plugins.index.api.FieldDescriptor;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.bravelix.calendars.plugin.Event;
import com.bravelix.core.confluence.MacroParser;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixString;
import com.bravelix.googlecalendars.macros.GoogleEventsBrowserMacro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class EventExtractor implements Extractor2 {

	public static final String EVENT_SUMMARY_SEARCH_FIELD_NAME = "eventSummary";
	public static final String EVENT_DESCRIPTION_SEARCH_FIELD_NAME = "eventDescription";

	/**
	 * Unset values (per BravelixString.isSet) add no descriptor, so an event with no description
	 * contributes only its summary field.
	 */
	protected void addFieldDescriptor(
		Collection<FieldDescriptor> fieldDescriptors,
			String fieldName, String value) {
		if (BravelixString.isSet(value)) {
			fieldDescriptors.add(new FieldDescriptor(fieldName, value,
				FieldDescriptor.Store.YES, FieldDescriptor.Index.ANALYZED));
		}
	}

	public void addFieldDescriptors(Collection<FieldDescriptor> fieldDescriptors,
		MacroDefinition macro) {
		// Each event adds up to two descriptors under the same two field names, so a page with
		// three events can add six entries.
		for (Event event : GoogleEventsBrowserMacro.getEvents(macro)) {
			addFieldDescriptor(fieldDescriptors, EVENT_SUMMARY_SEARCH_FIELD_NAME,
				event.getSummary());
			addFieldDescriptor(fieldDescriptors, EVENT_DESCRIPTION_SEARCH_FIELD_NAME,
				event.getDescription());
		}
	}

	public Collection<FieldDescriptor> extractFields(Object searchable) {
		if (!(searchable instanceof AbstractPage)) {
			return Collections.emptyList();
		}

		Collection<FieldDescriptor> fieldDescriptors =
			new ArrayList<FieldDescriptor>();

		try {
			for (MacroDefinition macro : MacroParser.extractMacros(
				(AbstractPage) searchable, GoogleEventsBrowserMacro.MACRO_NAME)) {
				addFieldDescriptors(fieldDescriptors, macro);
			}
		}
		catch (XhtmlException ex) {
			BravelixLog.logError("Unable to index Google Calendar Events for:" + searchable,
				ex);
		}

		return fieldDescriptors;
	}

	protected void extractText(StringBuilder builder, String value) {
		if (BravelixString.isSet(value)) {
			// The trailing space keeps neighbouring values apart, e.g. "Standup" then "Daily sync"
			// gives "Standup Daily sync ".
			builder.append(value).append(" ");
		}
	}

	public void extractText(StringBuilder builder, MacroDefinition macro) {
		for (Event event : GoogleEventsBrowserMacro.getEvents(macro)) {
			extractText(builder, event.getSummary());
			extractText(builder, event.getDescription());
		}
	}

	public StringBuilder extractText(Object searchable) {
		if (!(searchable instanceof AbstractPage)) {
			return new StringBuilder(0);
		}

		StringBuilder builder = new StringBuilder();

		try {
			for (MacroDefinition macro : MacroParser.extractMacros(
				(AbstractPage) searchable, GoogleEventsBrowserMacro.MACRO_NAME)) {
				extractText(builder, macro);
			}
		}
		catch (XhtmlException ex) {
			BravelixLog.logError("Unable to index Google Calendar Events for:" + searchable,
				ex);
		}

		return builder;
	}

}
