/*
 * Menu screen with three buttons: shutdown and screenshot each open their own activity, and cancel
 * closes this one. initView sizes and places the buttons in proportion to the screen, scaling a
 * 1080×1920 reference layout. It also registers the activity as the single click handler.
 * Analytics page timing is reported manually in onResume and onPause.
 */
package com.obbetia.lafite.demobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

/**
 * 其他功能：关机、截图、取消
 */
public class MoreInfoActivity extends Activity implements View.OnClickListener {

    private static final String TAG = MoreInfoActivity.class.getSimpleName();

    /**
     * Button fields are assigned once in initView and stay null until onCreate has run it.
     */
    Button btn_shutdown;
    Button btn_screenshot;
    Button btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreinfo);
        initView();
    }

    private void initView() {
        btn_shutdown = (Button) findViewById(R.id.btn_shutdown);
        btn_screenshot = (Button) findViewById(R.id.btn_screenshot);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        // Pixel size of the default display, used as the base for every size below.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int w = metric.widthPixels;//当前屏幕的的宽度
        int h = metric.heightPixels;//当前屏幕的高度

        // Width is 918/1080 of screen width and height is 155/1920 of screen height, with integer
        // division. On a 720×1280 screen: 720*918/1080 = 612 and 1280*155/1920 = 103.
        int layout_width = w * 918 / 1080;
        int layout_height = h * 155 / 1920;
        // Equal left margin centres the buttons across the screen width, e.g. (720 - 612) / 2 =
        // 54.
        int marginLeft = (w - layout_width) / 2;
        // Top gaps scale with screen height; only the cancel button also gets a bottom margin.
        int marginTop_shutdown = h * 37 / 1920;
        int marginTop_screenshot = h * 30 / 1920;
        int marginTop_cancel = h * 49 / 1920;
        int marginBottom_cancel = h * 36 / 1920;

        // Each button needs its own LayoutParams instance because each one gets different margins.
        LinearLayout.LayoutParams shutDownParams = new LinearLayout.LayoutParams(layout_width, layout_height);
        shutDownParams.setMargins(marginLeft, marginTop_shutdown, 0, 0);
        btn_shutdown.setLayoutParams(shutDownParams);

        LinearLayout.LayoutParams screenShotParams = new LinearLayout.LayoutParams(layout_width, layout_height);
        screenShotParams.setMargins(marginLeft, marginTop_screenshot, 0, 0);
        btn_screenshot.setLayoutParams(screenShotParams);

        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(layout_width, layout_height);
        cancelParams.setMargins(marginLeft, marginTop_cancel, 0, marginBottom_cancel);
        btn_cancel.setLayoutParams(cancelParams);

        // All three buttons share this listener, and onClick dispatches on the view id.
        btn_shutdown.setOnClickListener(this);
        btn_screenshot.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MoreInfoActivity");   //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        MobclickAgent.onPageEnd("MoreInfoActivity"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Shutdown and screenshot leave this menu on the back stack, so returning from them
            // comes back here.
            case R.id.btn_shutdown:
                intent = new Intent(MoreInfoActivity.this, ShutDownActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_screenshot:
                intent = new Intent(MoreInfoActivity.this, ScreenShotActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
}
