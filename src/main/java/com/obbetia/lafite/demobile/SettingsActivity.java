/*
 * Shows the settings screen with vibrate and ringtone check boxes backed by
 * CommonSharedPreference. It also has entries that request the microphone permission, open the
 * about screen, or open WebViewActivity on a chosen tab. initViews loads the stored check states
 * first, then attaches listeners that toast and persist each later change.
 */
package com.obbetia.lafite.demobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.obbetia.lafite.connect.CommonSharedPreference;
import com.obbetia.lafite.demobile.widget.AutoHideDialog;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends Activity {
    private static final String TAG = SettingsActivity.class.getSimpleName();

    private CheckBox vibrate;
    private CheckBox ringtone;

    /**
     * Defaults that hold only until initViews overwrites them with the stored settings.
     */
    private boolean isvibrate = true;
    private boolean isringtone = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initViews();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the same page name SettingsAboutActivity uses.
        MobclickAgent.onPageStart("SettingsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingsActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        vibrate = (CheckBox) findViewById(R.id.btn_vibrate);
        ringtone = (CheckBox) findViewById(R.id.btn_ringtone);

        isvibrate = CommonSharedPreference.getVibrateSetting(this);
        isringtone = CommonSharedPreference.getringtoneSetting(this);
        // Checked states are applied before the listeners below are attached, so restoring them
        // neither shows a toast nor writes the value back.
        if (isvibrate) {
            vibrate.setChecked(true);
        } else {
            vibrate.setChecked(false);
        }
        if (isringtone) {
            ringtone.setChecked(true);
        } else {
            ringtone.setChecked(false);
        }
        // Each toggle shows its on or off notice and persists the new state immediately, writing
        // through the application context.
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AutoHideDialog toast = AutoHideDialog.makeText(SettingsActivity.this, getString(R.string.setting_item_vibrate1), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    CommonSharedPreference.setVibrateSetting(getApplicationContext(), true);
                } else {
                    AutoHideDialog toast = AutoHideDialog.makeText(SettingsActivity.this, getString(R.string.setting_item_vibrate2), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    CommonSharedPreference.setVibrateSetting(getApplicationContext(), false);
                }
            }
        });
        ringtone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AutoHideDialog toast = AutoHideDialog.makeText(SettingsActivity.this, getString(R.string.setting_item_ringtone1), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    CommonSharedPreference.setringtoneSetting(getApplicationContext(), true);
                } else {
                    AutoHideDialog toast = AutoHideDialog.makeText(SettingsActivity.this, getString(R.string.setting_item_ringtone2), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    CommonSharedPreference.setringtoneSetting(getApplicationContext(), false);
                }
            }
        });
    }

    public void onCheckPermission(View view) {
        // Requests RECORD_AUDIO with request code 1 only when it is not yet granted; if it is
        // already granted, tapping does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    public void onAbout(View view) {
        // Opens the about screen from the application context with the new-task flag; the View
        // argument is not read.
        Intent intent = new Intent(getApplicationContext(), SettingsAboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onWenTi(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // Opens WebViewActivity on tab 3; onGoneLue below differs only in passing tab 4.
        intent.putExtra(WebViewActivity.WEB_TAB, 3);
        startActivity(intent);
    }

    public void onGoneLue(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEB_TAB, 4);
        startActivity(intent);
    }

}
