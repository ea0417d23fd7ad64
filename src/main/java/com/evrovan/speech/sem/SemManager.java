/*
 * Turns a text query into a structured semantic result by sending it to an online service, then
 * reports the outcome through a SemUserListener. The Builder gathers the listener, context, city,
 * history flag, last intent and coordinates. The constructor then reads device info and the app's
 * metadata credentials, so those fields stay fixed for the manager's life. Each queryOnlineSemRes
 * call checks the text and the network, builds a SemRequest wrapped in a SemRetryExecutor with a
 * limit of 1, and hands the text to a SemQueryRunner. The results come back through the three
 * SemResultCallback methods below, which forward them to the listener.
 */
package com.evrovan.speech.sem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrovan.speech.net.NetworkInfoHelper;
import com.evrovan.speech.entity.SemResult;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.listener.SemUserListener;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.SogouSpeechUUID;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.INetworkType;

public class SemManager implements SemResultCallback {

    /**
     * Filled from the application's manifest metadata by loadAppMetaData; they stay null when the
     * metadata or its keys are absent, and are then passed to SemRequest as null.
     */
    String packageName,appId,accessKey;
    private Context context;
    private int readTimeout;
    private String cityName,lastIntent;
    private int clearHistory;
    /**
     * startTime is the construction time in epoch milliseconds and is set once, so every request
     * from this manager carries the same value; imei comes from SogouSpeechUUID.
     */
    private String startTime, phoneInfo, imei;
    //查询执行器
    private volatile SemQueryRunner semQueryRunner;
    private SemUserListener listener;
    /**
     * Order matters: context must be assigned before initDeviceInfo, which reads this.context for
     * the device id. The coordinates go to CustomizeSetting's static setters rather than being
     * kept on this instance.
     */
    public SemManager(Builder builder) {
        this.listener=builder.listener;
        this.context=builder.context;
        this.clearHistory=builder.clearHistory;
        this.cityName=builder.cityName;
        this.lastIntent=builder.lastIntent;
        this.initDeviceInfo(context);
        CustomizeSetting.setLatitude(builder.latitude);
        CustomizeSetting.setLongitude(builder.longitude);
        this.loadAppMetaData(context);
    }

    /**
     * 文本转结构化 Json的接口
     * @param text 转换的文本
     */
    public void queryOnlineSemRes(String text) {
        // Null or empty text is dropped with only a log entry; the listener gets no callback in
        // that case.
        if (TextUtils.isEmpty(text)) {
            LogUtil.loge("SogouAsrSemEngine # empty query text, return");
            return;
        }
        // With no network the listener gets error code -111 at once, and no request is built.
        if (!NetworkInfoHelper.isNetworkAvailable((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            this.listener.onSemError(new SpeechError(-111,"network is not available"));
        }else {
            //发送一个请求，请求最大次数为1
            //初始化语义请求对象
            SemRequest request =new SemRequest("https://semantic-api.example/opensem",
                    this.context,this.appId,accessKey,this.cityName,this.clearHistory,
                    this.packageName, this.imei,this.startTime,this.lastIntent);

            //通过HttpClient 重新封装成重试的查询
            SemRetryExecutor executor = new SemRetryExecutor(request, 1);
            //如果查询执行器为空，则重新创建
            if (semQueryRunner == null) {
                // Created once, wrapping the executor from the first query that reaches this
                // point; later calls reuse it and only pass their text through submit.
                semQueryRunner = new SemQueryRunner(executor);
            }
            //开始执行查询
            semQueryRunner.submit(this, text);
        }
    }


    /**
     * With a null context nothing here runs, so phoneInfo, imei and startTime stay null and
     * readTimeout stays 0.
     */
    private void initDeviceInfo(Context context) {
        if (null != context) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfoHelper networkInfoHelper = new NetworkInfoHelper(mTelephonyManager, mConnectivityManager, context);
            String phoneInfo = networkInfoHelper.getPhoneInfo();
            setPhoneInfo(phoneInfo);
            // The network type is derived from the phone info string just read, and only the
            // timeout depends on it.
            int networkType = networkInfoHelper.getNetworkType(phoneInfo);
            setReadTimeout(networkType);

            imei = SogouSpeechUUID.id(this.context);
            startTime = String.valueOf(System.currentTimeMillis());
            LogUtil.log(String.format("startTime:%s, imeiNo:%s, readTimeout:%d", startTime, imei, readTimeout));
        }
    }

    /**
     * Sets appId and accessKey from the two metadata keys and packageName from the context. Each
     * early return, and a NameNotFoundException thrown by getApplicationInfo, leaves all three
     * null.
     */
    private void loadAppMetaData(Context context) {
        if (context == null) {
            LogUtil.loge("CoreControl # context is null, cannot getApplicationMetaData");
            return;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                LogUtil.loge("CoreControl # appInfo is null");
                return;
            }

            Bundle applicationMetaData = appInfo.metaData;
            if (applicationMetaData == null) {
                LogUtil.loge("CoreControl # applicationMetaData is null");
                return;
            }

            appId = applicationMetaData.getString("com.evrovan.speech.appid");
            accessKey = applicationMetaData.getString("com.evrovan.speech.accesskey");
            packageName = context.getPackageName();

            LogUtil.log(String.format("CoreControl # appid=%s, mPackageName:%s",
                    appId, packageName));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    /**
     * Example: an unknown network gives 8000, 2G or 3G give 9000, and any other type gives 10000.
     */
    private void setReadTimeout(int networkType) {
        switch (networkType) {
            case INetworkType.NETWORK_UNKNOWN:
                this.readTimeout = 8000;
                break;
            case INetworkType.NETWORK_2G:
            case INetworkType.NETWORK_3G:
                this.readTimeout = 9000;
                break;
            default:
                this.readTimeout = 10000;
        }
    }


    /**
     * 查询结果(语义结果)回调(请求成功的情况下会回调)
     *
     * @param query          请求
     * @param responseCode   响应码
     * @param responseString 请求结果（SEM结果）
     * @return true 证明请求成功，否则会进行重试查询
     */
    @Override
    public boolean onSuccess(OnlineSemQuery query, int responseCode, String responseString) {
        try {
            // If building the SemResult or the listener's onSemResult throws, the listener gets
            // error code -1 with the exception's message.
            SemResult result=new SemResult(query.getInput(), responseCode, responseString);
            listener.onSemResult(result);
        }catch (Exception e){
            listener.onSemError(new SpeechError(-1,e.getMessage()));
        }
        // Always true, so SemRetryExecutor stops after the first successful response and never
        // sends it again.
        return true;
    }

    /**
     * 查询错误回调(查询重试次数完毕或不再重试之后依然请求失败的情况下回调)
     *
     * @param query        请求
     * @param responseCode 响应码
     * @param errorCode    错误码
     * @param e            异常
     */
    @Override
    public void onFailure(OnlineSemQuery query, int responseCode, int errorCode, Exception e) {
        try {
            // A null exception gives an empty message. Anything the listener throws here is
            // swallowed, so it cannot escape into the executor's loop.
            String msg="";
            if (e!=null)            {
                msg=e.getMessage();
            }
            listener.onSemError(new SpeechError(errorCode, msg));
        } catch (Exception ex) {
        }
    }

    /**
     * 请求失败时回调，决定是否停止重试
     *
     * @param query        请求
     * @param retry        已经进行重试查询的次数
     * @param responseCode HTTP响应码
     * @param errorCode    错误码
     * @param e            异常
     * @return true 不再重试，直接回调 {@link #onFailure(OnlineSemQuery, int, int, Exception)}
     */
    @Override
    public boolean onReportError(OnlineSemQuery query, int retry, int responseCode, int errorCode, Exception e) {
        // Never asks to stop early. With the limit of 1 used above, the executor gives up on the
        // count alone, and the short-circuit means this method is not reached.
        return false;
    }

    /**
     * Only context is checked for null; the listener is stored as given, so a null listener fails
     * when the first callback fires.
     */
    public static class Builder {
        /**
         * Defaults apply when the setters are not called: the city string below, clearHistory 1,
         * longitude 116.46 and latitude 39.92.
         */
        private String  cityName="北京";
        private int clearHistory=1;
        private double longitude=116.46;
        private double latitude=39.92;
        private String lastIntent="";
        private final Context context;
        private final SemUserListener listener;
        public Builder(Context context, SemUserListener listener) {
            if (context == null) {
                throw new IllegalArgumentException("null context");
            }
            this.listener = listener;
            this.context = context;
        }

        public Builder clearHistory(int clearHistory) {
            this.clearHistory = clearHistory;
            return this;
        }

        public Builder city(String cityName) {
            this.cityName=cityName;
            return this;
        }

        /**
         * Takes longitude first, then latitude.
         */
        public Builder longitudeAndLatitude(double longitude, double latitude) {
            this.longitude=longitude;
            this.latitude=latitude;
            return this;
        }

        public Builder lastIntent(String lastIntent) {
            this.lastIntent=lastIntent;
            return this;
        }

        /**
         * Each call creates a new manager, which reads device info and metadata again and pushes
         * this builder's coordinates to CustomizeSetting.
         */
        public SemManager build() {
            return new SemManager(this);
        }
    }
}
