/*
 * Wraps each submitted text in an OnlineSemQuery and hands it, with its callback, to the
 * SemQueryExecutor on a single background thread, so queries run in submission order and never
 * overlap.
 */
package com.evrovan.speech.sem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queries one after another on a background thread.
 */
public class SemQueryRunner {

    private final SemQueryExecutor queryExecutor;
    /**
     * One worker thread: each task finishes before the next starts, so a slow query holds up every
     * later submission.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SemQueryRunner(SemQueryExecutor queryExecutor) {
        this.queryExecutor = queryExecutor;
    }

    public void submit(final SemResultCallback callback, String text) {
        final OnlineSemQuery query = new OnlineSemQuery(text);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                queryExecutor.executeWithRetry(query, callback);
            }
        });
    }
}
