// Stand-in for Atlassian SAL (not to be had here).
package com.atlassian.sal.api.transaction;

public interface TransactionCallback<T> {
	T doInTransaction();
}
