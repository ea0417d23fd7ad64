/*
 * Shows the home layout, then one second later pulls three online-setting keys on a timer thread
 * and opens DemobileActivity, finishing itself. Page timing is reported by hand to the analytics
 * agent in onResume and onPause.
 */
package com.obbetia.lafite.demobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyOnlineSettings;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */

public class HomeActivity extends Activity {

    /**
     * Delay in milliseconds passed to Timer.schedule.
     */
    private static final int INTENT_DELAY_TIME = 1000;//首页延迟跳转时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setTimerIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeActivity");   //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeActivity"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }


    /**
     * 跳转到主界面
     */
    private void setTimerIntent() {

        // A new Timer per call, whose worker thread runs the settings pulls and the activity
        // switch off the main thread.
        final Timer timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                SkyOnlineSettings mOnlineSettings = new SkyOnlineSettings(HomeActivity.this);
                mOnlineSettings.pullOnlineSettings(MyApplication.SKY_QQ);
                mOnlineSettings.pullOnlineSettings(MyApplication.SKY_SUGGEST);
                mOnlineSettings.pullOnlineSettings(MyApplication.SKY_HELP);

                Intent intent = new Intent(HomeActivity.this, DemobileActivity.class);
                startActivity(intent);
                // Finishing removes the home screen from the back stack, so Back from
                // DemobileActivity does not return here.
                finish();
                // The task runs once; cancelling ends the Timer's thread.
                timer.cancel();
            }
        };
        // One-shot schedule; each time the activity is created, onCreate calls this again and
        // starts another timer.
        timer.schedule(task, INTENT_DELAY_TIME);

    }


}
