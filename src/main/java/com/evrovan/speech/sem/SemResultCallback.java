package com.evrovan.speech.sem;

public interface SemResultCallback {

    /**
     * @return true when the result is taken; false asks the executor to query again
     */
    boolean onSuccess(OnlineSemQuery query, int responseCode, String responseString);

    void onFailure(OnlineSemQuery query, int responseCode, int errorCode, Exception e);

    /**
     * @return true to stop retrying at once
     */
    boolean onReportError(OnlineSemQuery query, int retry, int responseCode, int errorCode, Exception e);
}
