/*
 * Quartz job that reindexes every page and blog post using the Google events browser macro, so
 * their indexed event text follows the calendars. execute looks up the user whose name is stored
 * in the global Bandana context and makes it the current user. It then runs a CQL search for the
 * macro and collects the matching content ids. reindex loads each id and hands the page to
 * ConfluenceIndexer inside one transaction. The username is written through setJobUsername and
 * read again on every run.
 */
package com.bravelix.googlecalendars.jobs;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.pagination.PageResponse;
import com.atlassian.confluence.api.model.pagination.SimplePageRequest;
import com.atlassian.confluence.api.model.search.SearchContext;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.search.ConfluenceIndexer;
import com.atlassian.confluence.setup.bandana.ConfluenceBandanaContext;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.sal.api.transaction.TransactionCallback;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixList;
import com.bravelix.googlecalendars.macros.GoogleEventsBrowserMacro;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class EventIndexer implements Job {

	/**
	 * Bandana key, in the global context, for the username the job runs as.
	 */
	public static final String JOB_USERNAME = "com.bravelix.googlecalendars.job.username";

	public static String getJobUsername() {
		return (String) Confluence.getBandanaManager().getValue(
			ConfluenceBandanaContext.GLOBAL_CONTEXT, JOB_USERNAME);
	}

	public static void setJobUsername(String username) {
		Confluence.getBandanaManager().setValue(
			ConfluenceBandanaContext.GLOBAL_CONTEXT, JOB_USERNAME, username);
	}

	protected final TransactionTemplate transactionTemplate;
	protected final ConfluenceIndexer indexer;

	public EventIndexer(
		TransactionTemplate transactionTemplate, ConfluenceIndexer indexer) {
		this.transactionTemplate = transactionTemplate;
		this.indexer = indexer;
	}

	public void execute(JobExecutionContext jobExecutionContext)
		throws JobExecutionException {
		SearchContext.Builder contextBuilder = SearchContext.builder();

		// Asks for every match in one request, starting at offset 0 with Integer.MAX_VALUE as the
		// limit.
		SimplePageRequest pageRequest =
			new SimplePageRequest(0, Integer.MAX_VALUE);

		ConfluenceUser user = Confluence.getConfluenceUser(getJobUsername());
		// A missing or unknown user is only logged; the search below still runs without a user
		// being set.
		if (user == null) {
			BravelixLog.logError("Can't find user for " + getJobUsername() +
				" to run Google events indexer. " +
					"Check the Admin > Bravelix Google Calendars > " +
						"Configure panel to ensure the Run Job As User field " +
							"has a valid username specified.");
		}
		else {
			Confluence.setUser(user);
		}

		// CQL restricted to pages and blog posts; the macro name is placed inside the quoted list.
		PageResponse<Content> response = Confluence.getSearchService().
			searchContent(
				"type in ('page','blogpost') and macro in ('" +
					GoogleEventsBrowserMacro.MACRO_NAME + "')",
				contextBuilder.build(), pageRequest, new Expansion[] { });

		BravelixLog.log("Found pages with google calendar macros:");
		final BravelixList<Long> pageIds = new BravelixList<Long>();
		for (Content result : response.getResults()) {
			BravelixLog.log(String.valueOf(result.getId().asLong()));
			pageIds.add(result.getId().asLong());
		}
		reindex(pageIds);
	}

	protected void reindex(final BravelixList<Long> pageIds) {
		// All lookups and index calls share one transaction; ids that no longer resolve to a page
		// or blog post return null and are skipped.
		getTransactionTemplate().execute(new TransactionCallback() {
			public Object doInTransaction() {
				for (Long pageId : pageIds) {
					AbstractPage abstractPage = Confluence.getPageOrBlogPost(
						pageId);
					if (abstractPage != null) {
						getIndexer().index(abstractPage);
					}
				}
				return null;
			}
		});
	}

	public TransactionTemplate getTransactionTemplate() {
		return transactionTemplate;
	}

	public ConfluenceIndexer getIndexer() {
		return indexer;
	}

}
