/*
 * Sends one semantic query through a SemHttpClient in a loop and lets the SemResultCallback see
 * every outcome and decide when to stop. A failed send counts toward maxRetryCount and ends with
 * onFailure once the count is reached or onReportError returns true. A successful send ends the
 * loop when onSuccess returns true and otherwise sends again. All of this runs on the calling
 * thread, which stays in the loop until it breaks.
 */
package com.evrovan.speech.sem;

import com.evrovan.speech.utils.LogUtil;

/**
 * 带重试查询的Http Client接口实现类
 * <p>
 * Http请求发送失败的时候，自动重试指定次数
 */

public class SemRetryExecutor implements SemQueryExecutor {

    private final SemHttpClient httpClient;
    private final int maxRetryCount;

    /**
     * maxRetryCount limits total failed attempts. With 1, as SemManager passes, a failed request
     * is not sent again.
     */
    public SemRetryExecutor(SemHttpClient queryHttpClient, int maxRetryCount) {
        this.httpClient = queryHttpClient;
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * 发送HTTP请求，请求失败的时候，自动重试指定次数
     *
     * @param query    请求
     * @param callback 回调
     */
    @Override
    public void executeWithRetry(OnlineSemQuery query, SemResultCallback callback) {
        // Both branches increment this counter, so a resend after an unaccepted success also
        // counts toward the failure cap.
        int retryCount = 0;
        while (true) {
            //发送请求
            SemResponse semResponse = httpClient.execute(query);

            //获得返回的数据，responseCode, errorCode, response, succeed, exception
            String semContent = semResponse.content;
            int responseCode = semResponse.responseCode;
            int errorCode = semResponse.errorCode;
            Exception exception = semResponse.exception;
            boolean succeed = semResponse.succeed;
            //输出请求的log
            LogUtil.log(String.format("responseCode:%d,errorCode:%d," +
                            "semContent:%s, succeed:%b, exception:%s",
                    responseCode, errorCode,
                    semContent, succeed, exception));
            // Example with maxRetryCount 1: the first failure raises retryCount to 1, and since 1
            // >= 1 the short-circuit skips onReportError and onFailure fires. A limit of 0 or
            // below also gives up on the first failure.
            if (!succeed) {//如果返回是失败的
                //更新重试次数
                retryCount++;
                //如果重试次数小于最大重试次数并且onReportError回调返回了false，重新发送请求
                boolean giveUp = retryCount >= maxRetryCount ||
                        callback.onReportError(query, retryCount, responseCode, errorCode, exception);
                LogUtil.log("sem request failed, retryCount:" + retryCount
                        + ",mMaxRetryCount:" + maxRetryCount
                        + ", in?:" + giveUp);
                if (giveUp) {
                    callback.onFailure(query, responseCode, errorCode, exception);
                    break;
                }
            } else { //请求成功
                //请求成功回调onSuccess方法
                if (callback.onSuccess(query, responseCode, semContent)) {
                    break;
                }
                // The success path never checks maxRetryCount, so the loop ends only when some
                // onSuccess returns true or a later failure reaches the cap.
                retryCount++;
            }
        }
    }

}
