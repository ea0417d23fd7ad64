/*
 * The one operation SemQueryRunner's worker thread calls for each submitted query.
 */
package com.evrovan.speech.sem;

public interface SemQueryExecutor {

    void executeWithRetry(OnlineSemQuery query, SemResultCallback callback);
}
