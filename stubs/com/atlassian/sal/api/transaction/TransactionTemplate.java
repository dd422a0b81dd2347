// Stand-in for Atlassian SAL (not to be had here): the stand-in has no database, so a transaction is just the callback's run.
package com.atlassian.sal.api.transaction;

public class TransactionTemplate {
	public <T> T execute(TransactionCallback<T> callback) {
		return callback.doInTransaction();
	}
}
