/*
 * Application subclass that keeps a static reference to itself for getContext. At startup it sets
 * the analytics scenario and turns off automatic activity duration tracking, so activities report
 * page start and end themselves.
 */
package com.obbetia.lafite.demobile;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Demobile
 */

public class MyApplication extends Application {
    private static MyApplication mApplication;
    /**
     * Online-setting keys that HomeActivity pulls before opening the main screen.
     */
    public final static String SKY_QQ = "lafiteqq";
    public final static String SKY_SUGGEST = "suggest_phone";
    public final static String SKY_HELP = "help_key";

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;

        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);//此方法为友盟统计提供应用场景的参数
        MobclickAgent.openActivityDurationTrack(false);//关闭默认的Activity页面统计，改为手动统计
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mApplication;
    }

}
